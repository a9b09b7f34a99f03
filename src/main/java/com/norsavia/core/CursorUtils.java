/*
 * Closes a database cursor and swallows any exception from close, including the
 * NullPointerException a null cursor would raise.
 */
package com.norsavia.core;

import android.database.Cursor;

public final class CursorUtils {
	
	public static void closeQuietly(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}
}
