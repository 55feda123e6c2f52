/*
 * Owns the app's writable SQLite database. initialize opens it once, and getInstance hands that
 * same connection to the SQLite helper classes. onCreate builds the waybill, message and badge
 * tables and seeds the badge rows that BadgeSQLite later reads and updates.
 */
package com.valrerel.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "Data_v1.x.x.db";

	private static final int VERSION_V1_X_X = 10000;
	private static final int VERSION_V2_X_X = 20000;

	private static DatabaseHelper mInstance;
	
	private SQLiteDatabase mSQLiteDatabase;
	
	/**
	 * Must run with a Context before any getInstance call. Later calls do nothing while a handle
	 * exists.
	 */
	public static void initialize( Context context ){
		if( mInstance == null || mInstance.mSQLiteDatabase == null ){
			mInstance = new DatabaseHelper( context );
			mInstance.mSQLiteDatabase = mInstance.getWritableDatabase();
		}
	}

	/**
	 * Returns the database, not the helper, and throws NullPointerException if initialize has not
	 * run.
	 */
	public static SQLiteDatabase getInstance(){
		if( mInstance == null || mInstance.mSQLiteDatabase == null )
			throw new NullPointerException( "Please call DatabaseHelper.initialize()" );
		return mInstance.mSQLiteDatabase;
	}
	
	private DatabaseHelper(Context context){
		// Opens with version 20000. SQLiteOpenHelper compares this with the stored version to
		// choose onCreate, onUpgrade or onDowngrade.
		super(context, DB_NAME, null, VERSION_V2_X_X);
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL( "CREATE TABLE 'main'.'waybill' (id INTEGER, type INTEGER, read INTEGER);" );
		db.execSQL( "CREATE TABLE 'main'.'message' (id INTEGER PRIMARY KEY, type INTEGER, subseries INTEGER, title TEXT, info TEXT, data TEXT, time INTEGER, read INTEGER);" );
		db.execSQL( "CREATE INDEX 'main'.'index_m' ON 'message' (id ASC, time ASC);" );
		db.execSQL( "CREATE TABLE 'main'.'badge' (role_id  INTEGER,count  INTEGER);" );
		db.execSQL( "CREATE INDEX 'main'.'index_b' ON 'badge' (role_id ASC);" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1000, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1010, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1020, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1030, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1040, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1050, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1060, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1070, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1080, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1090, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1100, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1110, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (1120, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2000, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2010, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2020, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2030, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2040, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2050, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2060, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2070, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2080, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2090, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2100, 0)" );
		db.execSQL( "INSERT INTO 'main'.'badge' VALUES (2110, 0)" );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
}
