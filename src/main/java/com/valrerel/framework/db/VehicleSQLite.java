/*
 * Reads the vehicle table of the same asset database as the geocode lookups and builds VehicleBean
 * objects, either all vehicles of one region or one vehicle by id. A single lazily created
 * instance keeps the open database handle that both queries use. Columns are read by position, so
 * the setter chains depend on the table's column order.
 */
package com.valrerel.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class VehicleSQLite {
    private String TAG = VehicleSQLite.class.getSimpleName();
    private static VehicleSQLite mInstance;
    private SQLiteDatabase mSQLiteDatabase;

    private VehicleSQLite() {
        mSQLiteDatabase = AssetsUtils.getInstance().getSQLiteDatabase("Preinstall_v1.x.x.db");
    }

    public static VehicleSQLite getInstance() {
        if (mInstance == null) {
            mInstance = new VehicleSQLite();
        }
        return mInstance;
    }

    public List<VehicleBean> getVehicles(int region) {
        List<VehicleBean> entitys = new ArrayList<>();
        // A region with no rows yields an empty list rather than null.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from vehicle where region=?", new String[]{String.valueOf(region)});
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VehicleBean v = new VehicleBean();
                // Index 0 to 2 fill id, name and region; the six figures after them are read with
                // getFloat, so stored values with more precision than a float are rounded.
                v.setId(cursor.getInt(0))
                        .setName(cursor.getString(1))
                        .setRegion(cursor.getInt(2))
                        .setLength(cursor.getFloat(3))
                        .setWidth(cursor.getFloat(4))
                        .setHeight(cursor.getFloat(5))
                        .setWeight(cursor.getFloat(6))
                        .setStarting(cursor.getFloat(7))
                        .setPrice(cursor.getFloat(8));
                entitys.add(v);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entitys;
    }

    public VehicleBean getVehicleForId(int id) {
        VehicleBean v = null;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from vehicle where id=?", new String[]{String.valueOf(id)});
        // Only the first row with this id is used, and null is returned when none matches, so
        // callers must check.
        if (cursor.moveToFirst()) {
            v = new VehicleBean();
            v.setId(cursor.getInt(0))
                    .setName(cursor.getString(1))
                    .setRegion(cursor.getInt(2))
                    .setLength(cursor.getFloat(3))
                    .setWidth(cursor.getFloat(4))
                    .setHeight(cursor.getFloat(5))
                    .setWeight(cursor.getFloat(6))
                    .setStarting(cursor.getFloat(7))
                    .setPrice(cursor.getFloat(8));
        }
        cursor.close();
        return v;
    }
}
