/*
 * Queries the MediaStore external images table for file paths, newest modification first, and
 * copies them into a list capped by max.
 */
package com.valrerel.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库图片
 */
public class ImageUtils {

    /**
     * 媒体库中所有图片的绝对路径, 最新的在前
     *
     * @param max 最多返回的张数, 0 为不限
     */
    public static List<String> getAllImagePaths(Context context, int max) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // If the provider returns no cursor, the result is an empty list rather than null.
        if (cursor == null) return paths;
        try {
            // A max of 0 or less means no cap. Rows with a null or empty path are skipped and do
            // not count toward max.
            while (cursor.moveToNext() && (max <= 0 || paths.size() < max)) {
                String path = cursor.getString(0);
                if (path != null && !path.isEmpty()) paths.add(path);
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return paths;
    }
}
