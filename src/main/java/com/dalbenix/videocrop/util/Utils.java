/*
 * Turns a media-store video cursor into MediaObjects. Each takes its id through
 * ContentUtill.getLong, its path from the DATA column and its length through ContentUtill.getTime
 * on DURATION. The cursor is read from its first row and closed here, so callers must not use it
 * afterwards.
 */
package com.dalbenix.videocrop.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dalbenix.videocrop.model.MediaObject;
import com.dalbenix.videocrop.model.MediaType;

import java.util.ArrayList;

public class Utils {
    /**
     * A MediaObject for each row of the cursor, which is closed afterwards.
     */
    public static ArrayList<MediaObject> extractMediaList(Cursor cur, MediaType type) {
        ArrayList<MediaObject> list = new ArrayList<MediaObject>();
        // moveToFirst is false on an empty cursor, so an empty list is returned and the cursor is
        // still closed.
        if (cur.moveToFirst()) {
            do {
                list.add(new MediaObject(ContentUtill.getLong(cur),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        ContentUtill.getTime(cur, MediaStore.Video.Media.DURATION)));
            } while (cur.moveToNext());
        }
        cur.close();
        return list;
    }
}
