/*
 * Syncs badge counts held in a map keyed by role id with the badge table, through the shared
 * DatabaseHelper connection.
 */
package com.valrerel.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valrerel.framework.bean.BadgeBean;

import java.util.Map;

public class BadgeSQLite {

    /**
     * Reads each row as (role_id, count) by column position. Rows with no bean in the map are
     * skipped, and beans with no row keep their count.
     */
    public static void query(Map<Integer, BadgeBean> map) {
        Cursor cursor = DatabaseHelper.getInstance().rawQuery("SELECT * FROM badge", null);
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int key = cursor.getInt(0);
                BadgeBean value = map.get(key);
                if (value != null) {
                    value.setCount(cursor.getInt(1));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Runs one UPDATE per entry inside a single transaction. A key with no seeded row changes
     * nothing, because no row is inserted.
     */
    public static void update(Map<Integer, BadgeBean> map) {
        String sql = "UPDATE 'main'.'badge' SET count=? WHERE role_id=?";
        DatabaseHelper.getInstance().beginTransaction();
        for (Map.Entry<Integer, BadgeBean> item : map.entrySet()) {
            SQLiteStatement sqLiteStatement = DatabaseHelper.getInstance().compileStatement(sql);
            sqLiteStatement.bindLong(1, item.getValue().getCount());
            sqLiteStatement.bindLong(2, item.getKey());
            sqLiteStatement.executeUpdateDelete();
        }
        DatabaseHelper.getInstance().setTransactionSuccessful();
        DatabaseHelper.getInstance().endTransaction();
    }
}
