package com.renratro.android.util.database;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Provides a generic way to create copies of cursors
 * 
 *
 */
public class CursorUtils {
	public static Cursor copyCursor(Cursor from) {
		MatrixCursor to = new MatrixCursor(from.getColumnNames());
		int numCols = from.getColumnCount();

		// Leaves the source cursor on its last row; the caller still owns and closes it.
		if (from.moveToFirst()) {
			do {
				Object[] values = new Object[numCols];

				for (int i = 0; i < values.length; i++) {
					// Reads blob columns as byte arrays and every other column as a string, so the copy holds only strings, byte arrays or null.
					values[i] = from.getType(i) == Cursor.FIELD_TYPE_BLOB ? from.getBlob(i) : from.getString(i);
				}

				to.addRow(values);
			} while (from.moveToNext());
		}

		return to;
	}
}
