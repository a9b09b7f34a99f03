package com.renratro.android.util.util;

import android.database.Cursor;

public final class CursorUtil {

    /** Closes the cursor when there is one. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
