/*
 * Reads bank entries from a preinstalled database obtained from AssetsUtils. It goes through a
 * lazily created single instance that holds one handle for all queries.
 */
package com.valrerel.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrerel.framework.bean.BankCardBean;
import com.valrerel.framework.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class BankSQLite {

	private String TAG = BankSQLite.class.getSimpleName();

    private SQLiteDatabase mSQLiteDatabase;
	private static BankSQLite mInstance; 
			
	/**
	 * The handle is fetched once, on the first getInstance call.
	 */
	private BankSQLite(){
		mSQLiteDatabase = AssetsUtils.getInstance().getSQLiteDatabase("Preinstall_v1.x.x.db");
	}
	
	public static BankSQLite getInstance(){
		if(mInstance == null){
			mInstance = new BankSQLite();
		}
		return mInstance;
	}
	
	/**
	 * Maps columns 1-3 to bank, name and icon, skipping column 0. An empty table gives an empty
	 * list.
	 */
	public List<BankCardBean> getBanks(){
        List<BankCardBean> entitys = new ArrayList<BankCardBean>();
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from bank", null);

        if (cursor.moveToFirst()) {
        	cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	BankCardBean b = new BankCardBean();
            	b.setBank(cursor.getInt(1)).setBankname(cursor.getString(2)).setIcon(cursor.getString(3));
            	entitys.add(b);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entitys;
    }

    /**
     * Returns the first row whose type matches, or null when none does.
     */
    public BankCardBean getBankForType(int type){
        BankCardBean b = null;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from bank where type=?", new String[]{String.valueOf(type)} );

        if (cursor.moveToFirst()) {
            b = new BankCardBean();
            b.setBank(cursor.getInt(1)).setBankname(cursor.getString(2)).setIcon(cursor.getString(3));
        }

        cursor.close();
        return b;

    }
}
