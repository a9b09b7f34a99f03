/*
 * Deletes a file with File.delete and, when that fails on API level 11 or later, retries through
 * the MediaStore files table. delete calls deleteFromMediaStore, which asks findMediaUri for a
 * content URI for the absolute path. deleteFromMediaStore then updates one column on that row,
 * deletes the row and checks on disk whether the file is gone. Column names, the selection, the
 * sort order and the volume name come from decodeText, which rebuilds them from encodedText on
 * every use.
 */
package com.norsavia.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public final class MediaFileDeleter {
    private static final byte[] encodedText = {
            23, -95, -23, -104, -9, -16, -22, -9, -15, -38, -22, -8,
            -6, -36, -13, -2, -30, -13, -4, -28, -22, -14, -36, 2,
            48, -46, 12, -48, 14, -27, -12, -22, -14, -36, 2
    };

    private static int mediaTypeSelector = 131;

    /**
     * Success is judged only by the file being absent afterwards, not by the row count the
     * resolver returns. Any Throwable counts as failure.
     */
    private static boolean deleteFromMediaStore(Context context, File file) {
        Uri contentFileUri = findMediaUri(context, file.getAbsolutePath());
        boolean deleted = false;
        if (contentFileUri != null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(decodeText(7, 0, 0), 4);
                resolver.update(contentFileUri, values, null, null);
                resolver.delete(contentFileUri, null, null);
                if (!file.exists()) {
                    deleted = true;
                }
            } catch (Throwable ignored) {
            }
        }

        return deleted;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressLint({"NewApi", "NewApi"})
    private static Uri findMediaUri(Context context, String path) {
        Cursor c = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            // mediaTypeSelector & 15 is 131 & 15 = 3, and the other two arguments evaluate to 2
            // and 9. So this name is 8 bytes long and is read from table entry 13 onward.
            android.net.Uri uri = MediaStore.Files.getContentUri(decodeText(mediaTypeSelector & 15, encodedText[23], -encodedText[4]));
            c = resolver.query(
                    uri,
                    new String[]{decodeText(0, 7, 25), decodeText(0, 5, -encodedText[29])},
                    decodeText(0, 0, -encodedText[5]),
                    new String[]{path},
                    decodeText(0, 7, 25));
            if (c != null) {
                // No entry for the path yet: register it to obtain a content URI
                if (c.getCount() <= 0) {
                    ContentValues values =  new ContentValues();
                    values.put(decodeText(0, 5, -encodedText[29]), path);
                    return resolver.insert(uri, values);
                }

                // Only the first row is inspected, and its path column must equal the requested
                // path exactly. Otherwise null is returned and no delete is attempted.
                c.moveToFirst();
                int columnIndex1 = c.getColumnIndex(decodeText(0, 5, -encodedText[29]));
                int columnIndex2 = c.getColumnIndex(decodeText(0, 7, 25));

                String actualPath = c.getString(columnIndex1);
                if (TextUtils.equals(actualPath, path)) {
                    long id = c.getLong(columnIndex2);
                    return MediaStore.Files.getContentUri(decodeText(mediaTypeSelector & 15, encodedText[23], -encodedText[4]), id);
                } else {
                    return null;
                }
            }

            // A null cursor or any Throwable also yields null. The finally block closes the cursor
            // on every path, including the insert return above.
            return null;
        } catch (Throwable ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Each byte after the first is the previous byte minus the next table entry minus 17, reading
     * length-1 entries from position 4+offsetIndex. For example, (0, 5, 27) gives length 5 and
     * reads entries 31 to 34, the last four of the 35-entry table.
     */
    private static String decodeText(int seedIndex, int lengthIndex, int offsetIndex) {
        int length = 10 - lengthIndex;
        int current = seedIndex * 2 + 95;
        int offset = 4 + offsetIndex;
        byte[] data = encodedText;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (data == null) {
            current = -last + offset + -17;
            ++offset;
        }

        while (true) {
            result[index] = (byte) current;
            if (index == last) {
                return (new String(result, 0)).intern();
            }

            current = current + -data[offset] + -17;
            ++offset;
            ++index;
        }
    }

    /**
     * Deletes the file, falling back to the media store when a plain delete fails.
     *
     * @param context context for resolving
     * @param toDelete file to delete
     * @return true if file is not exist in the system
     */
    public static boolean delete(Context context, File toDelete) {
        boolean deleted = toDelete.delete();
        if (!deleted) {
            // MediaStore.Files exists only from API level 11, so older devices just report the
            // plain delete result.
            if (getSdkVersion() < 11) {
                return deleted;
            }

            deleted = deleteFromMediaStore(context, toDelete);
        }

        return deleted;
    }
}
