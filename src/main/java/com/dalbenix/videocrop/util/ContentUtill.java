/*
 * Reads values from the cursor's current row by column name, giving the video ID as a string and
 * an integer column as formatted time.
 */
package com.dalbenix.videocrop.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class ContentUtill {
    public static String getLong(Cursor cur) {
        int column_index = cur.getColumnIndexOrThrow(
                MediaStore.Video.Media._ID);
        return cur.getLong(column_index)+ "";
    }

    public static String getTime(Cursor cur, String columnName) {
        int time = getInt(cur, columnName);
        return TimeUtils.toFormattedTime(time);
    }

    public static int getInt(Cursor cur, String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, instead
        // of returning -1.
        int column_index = cur.getColumnIndexOrThrow(columnName);
        return cur.getInt(column_index);
    }
}
