/*
 * Reads cargo price rows from the quantity table of the same preinstalled database file that
 * BankSQLite uses. It does this through its own lazily created instance and handle.
 */
package com.valrerel.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class CargoSQLite {

	private String TAG = "VehicleSQLite";

    private SQLiteDatabase mSQLiteDatabase;
	private static CargoSQLite mInstance; 
			
	/**
	 * Asks AssetsUtils for the database on the first getInstance call and keeps that handle for
	 * every later query.
	 */
	private CargoSQLite(){
		mSQLiteDatabase = AssetsUtils.getInstance().getSQLiteDatabase("Preinstall_v1.x.x.db");
	}
	
	public static CargoSQLite getInstance(){
		if(mInstance == null){
			mInstance = new CargoSQLite();
		}
		return mInstance;
	}
	
	/**
	 * Returns every row with the given type, with columns 0-4 mapped in order to id, scope,
	 * region, type and price. The list is empty when no row matches.
	 */
	public List<CargoBean> getCargos(int type){
        List<CargoBean> entitys = new ArrayList<CargoBean>();
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from quantity where type=?", new String[]{ String.valueOf( type ) } );

        if (cursor.moveToFirst()) {
        	cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	CargoBean c = new CargoBean();
            	c.setId( cursor.getInt(0) ).setScope( cursor.getString(1) ).setRegion( cursor.getInt(2) ).setType( cursor.getInt(3) ).setPrice( cursor.getDouble(4) );
            	entitys.add(c);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entitys;
    }

    /**
     * Looks up by the id column and returns the first match, or null when there is none.
     */
    public CargoBean getCargoForId( int quantity_id){
        CargoBean c = null;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from quantity where id=?", new String[]{ String.valueOf( quantity_id ) } );

        if (cursor.moveToFirst()) {
            c = new CargoBean();
            c.setId( cursor.getInt(0) ).setScope( cursor.getString(1) ).setRegion( cursor.getInt(2) ).setType( cursor.getInt(3) ).setPrice( cursor.getDouble(4) );
        }

        cursor.close();
        return c;
    }
}
