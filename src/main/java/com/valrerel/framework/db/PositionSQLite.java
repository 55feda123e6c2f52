/*
 * Reads rows of the geocode table from a database opened through AssetsUtils and turns them into
 * PositionBean objects. Results come either as lists filtered on the city flag or on the parent
 * code, or as a single row looked up by code or by bd_id. One lazily created instance holds the
 * open database handle, and every query method goes through it. Each row is mapped by column
 * position 0 to 8, so the table's column order must match the setter chains. getSuperior needs no
 * database and derives a parent code from the digits alone.
 */
package com.valrerel.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionSQLite {
    private String TAG = PositionSQLite.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused by every later call, so the database is
     * opened once.
     */
    private static PositionSQLite mInstance;
    private SQLiteDatabase mSQLiteDatabase;

    private PositionSQLite() {
        mSQLiteDatabase = AssetsUtils.getInstance().getSQLiteDatabase("Preinstall_v1.x.x.db");
    }

    public static PositionSQLite getInstance() {
        if (mInstance == null) {
            mInstance = new PositionSQLite();
        }
        return mInstance;
    }

    public List<PositionBean> getPositions() {
        List<PositionBean> entitys = new ArrayList<>();

        // Matches rows whose city column is 1. The same column becomes the boolean city field
        // through the comparison with 1 below, so any other stored value reads as false.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from geocode where city=?", new String[]{String.valueOf(1)});
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PositionBean p = new PositionBean();
                // Columns are read by index from select *, so adding or reordering columns in
                // geocode shifts every field. An empty result leaves the list empty rather than
                // null.
                p.setBdid(cursor.getInt(0))
                        .setCode(cursor.getInt(1))
                        .setSuperior(cursor.getInt(2))
                        .setName(cursor.getString(3))
                        .setType(cursor.getInt(4))
                        .setLon(cursor.getDouble(5))
                        .setLat(cursor.getDouble(6))
                        .setZoom(cursor.getInt(7))
                        .setCity(cursor.getInt(8) == 1);
                entitys.add(p);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entitys;
    }

    public List<PositionBean> getPositions(int superior) {
        List<PositionBean> entitys = new ArrayList<>();

        // Returns the rows whose superior equals the given code; a code with no such rows gives an
        // empty list.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from geocode where superior=?", new String[]{String.valueOf(superior)});
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PositionBean p = new PositionBean();
                p.setBdid(cursor.getInt(0))
                        .setCode(cursor.getInt(1))
                        .setSuperior(cursor.getInt(2))
                        .setName(cursor.getString(3))
                        .setType(cursor.getInt(4))
                        .setLon(cursor.getDouble(5))
                        .setLat(cursor.getDouble(6))
                        .setZoom(cursor.getInt(7))
                        .setCity(cursor.getInt(8) == 1);
                entitys.add(p);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return entitys;
    }

    public PositionBean getPositionForCode(int code) {
        PositionBean p = null;
        // Integer division drops the last two digits, so 110105 becomes 110100, and the row looked
        // up is that rounded code, not the exact one.
        int cityCode = code / 100 * 100;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from geocode where code=?", new String[]{String.valueOf(cityCode)});
        // Only the first matching row is read; with no match the method returns null, so callers
        // must check.
        if (cursor.moveToFirst()) {
            p = new PositionBean();
            p.setBdid(cursor.getInt(0))
                    .setCode(cursor.getInt(1))
                    .setSuperior(cursor.getInt(2))
                    .setName(cursor.getString(3))
                    .setType(cursor.getInt(4))
                    .setLon(cursor.getDouble(5))
                    .setLat(cursor.getDouble(6))
                    .setZoom(cursor.getInt(7))
                    .setCity(cursor.getInt(8) == 1);
        }
        cursor.close();
        return p;
    }

    public PositionBean getPositionForBDId(int id) {
        PositionBean p = null;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from geocode where bd_id=?", new String[]{String.valueOf(id)});
        // Same column mapping as above; null when no row has this bd_id.
        if (cursor.moveToFirst()) {
            p = new PositionBean();
            p.setBdid(cursor.getInt(0))
                    .setCode(cursor.getInt(1))
                    .setSuperior(cursor.getInt(2))
                    .setName(cursor.getString(3))
                    .setType(cursor.getInt(4))
                    .setLon(cursor.getDouble(5))
                    .setLat(cursor.getDouble(6))
                    .setZoom(cursor.getInt(7))
                    .setCity(cursor.getInt(8) == 1);
        }
        cursor.close();
        return p;
    }

    public int getSuperior(int code) {
        // Zero and any multiple of 10000 have no parent, e.g. 110000 gives 0.
        if (code == 0 || code % 10000 == 0) {
            return 0;
        }
        // A multiple of 100 that is not a multiple of 10000 keeps only the digits above the last
        // four: 110100 gives 110000.
        if (code % 100 == 0) {
            return code / 10000 * 10000;
        }
        // Any other code drops its last two digits: 110105 gives 110100. Negative codes follow
        // Java's truncating division.
        return code / 100 * 100;
    }
}
