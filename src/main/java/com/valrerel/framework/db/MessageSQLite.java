/*
 * Stores and pages messages in the message table of the DatabaseHelper connection. Columns are
 * read back by position, in the table's create order.
 */
package com.valrerel.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valrerel.framework.bean.MessageBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageSQLite {

    /**
     * Leaves id out so SQLite assigns it, and stores time as epoch milliseconds. Returns the new
     * row id, or -1 on error. getTime() must not be null.
     */
    public static long insert(MessageBean entity) {
        ContentValues values = new ContentValues();
        values.put("type", entity.getType());
        values.put("subseries", entity.getSubseries());
        values.put("title", entity.getTitle());
        values.put("info", entity.getInfo());
        values.put("data", entity.getData());
        values.put("time", entity.getTime().getTime());
        values.put("read", entity.getRead());
        return DatabaseHelper.getInstance().insert("message", null,values);
    }

    /**
     * page is zero-based. Page 2 with pageSize 20 gives LIMIT 40, 20, which returns the 41st to
     * 60th newest messages of that type.
     */
    public static List<MessageBean> getMessages(int type, int page, int pageSize) {
        Cursor cursor = DatabaseHelper.getInstance().rawQuery("SELECT * FROM message WHERE type=? ORDER BY time DESC LIMIT ?, ?",
                new String[] { String.valueOf(type), String.valueOf(page * pageSize), String.valueOf(pageSize) });
        List<MessageBean> entitys = new ArrayList<MessageBean>();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageBean m = new MessageBean().setId(cursor.getInt(0)).setType(cursor.getInt(1)).setSubseries(cursor.getInt(2))
                        .setTitle(cursor.getString(3)).setInfo(cursor.getString(4)).setData(cursor.getString(5))
                        .setTime(new Date(cursor.getLong(6))).setRead(cursor.getInt(7));
                entitys.add(m);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return entitys;
    }

    /**
     * Marks the row with the bean's id as read. Returns the number of rows changed, which is 0 if
     * that id is absent.
     */
    public static int updateRead(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("read", MessageBean.READ_YES);
        return DatabaseHelper.getInstance().update("message", values, "id=?", new String[] {String.valueOf(bean.getId())});
    }
}
