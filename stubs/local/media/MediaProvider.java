/*
 * Stand-in: the phone's media store (authority media), which Robolectric does not have. It keeps the
 * rows of images, videos, audio and other files of each volume (external, internal) in one SQLite
 * table, queried and changed by the platform's column names under the platform's URIs
 * (content://media/<volume>/images/media[/<id>], .../video/media, .../audio/media, .../file).
 * A row's file opens through the resolver (openInputStream), the media scanner's call adds the row of
 * a file it scans, and deleting a row of the external volume deletes its file, as the platform does; each change
 * notifies the resolver's observers of its URI. Tests register it
 * with Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package local.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** Matches are the platform's media types (FileColumns.MEDIA_TYPE_*: 0 none, 1 image, 2 audio, 3 video), plus BY_ID for one row. */
    private static final int FILES = 0, BY_ID = 10;
    private static final String[] TYPES = {"vnd.android.cursor.dir/file", "vnd.android.cursor.dir/image",
            "vnd.android.cursor.dir/audio", "vnd.android.cursor.dir/video"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String[] paths = {"file", "images/media", "audio/media", "video/media"};
        for (int type = 0; type < paths.length; type++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[type], type);
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[type] + "/#", type + BY_ID);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, media_type INTEGER,"
                + " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = where(uri, selection);
        return where == null ? null : db.query("files", projection, where, args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match < 0 || match >= BY_ID) return null;
        ContentValues row = new ContentValues(values);
        row.put("volume_name", uri.getPathSegments().get(0));
        if (match != FILES || !row.containsKey(FileColumns.MEDIA_TYPE)) row.put(FileColumns.MEDIA_TYPE, match);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null && !row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        if (path != null && !row.containsKey(MediaStore.MediaColumns.SIZE)) row.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri inserted = ContentUris.withAppendedId(uri, db.insert("files", null, row));
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        int count = where == null ? 0 : db.update("files", values, where, args(uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        if (where == null) return 0;
        String[] args = args(uri, selectionArgs);
        List<String> paths = new ArrayList<>();
        try (Cursor c = db.query("files", new String[] {"_data", "volume_name"}, where, args, null, null, null)) {
            while (c.moveToNext()) if (c.getString(0) != null && "external".equals(c.getString(1))) paths.add(c.getString(0));
        }
        int count = db.delete("files", where, args);
        for (String path : paths) new File(path).delete();
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The media scanner's call (MediaScannerConnection, MediaStore.scanFile): the file at the path gets
     * its row in the external volume (kind by its MIME type), or loses it when it is gone.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) return super.call(method, arg, extras);
        File file = new File(arg);
        Bundle out = new Bundle();
        if (!file.exists()) {
            db.delete("files", "_data = ?", new String[] {arg});
            return out;
        }
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        String kind = mimeType == null ? "file" : mimeType.startsWith("image/") ? "images/media"
                : mimeType.startsWith("video/") ? "video/media" : mimeType.startsWith("audio/") ? "audio/media" : "file";
        Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + kind);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        try (Cursor c = db.query("files", new String[] {"_id"}, "_data = ?", new String[] {arg}, null, null, null)) {
            if (c.moveToFirst()) {
                db.update("files", values, "_id = ?", new String[] {c.getString(0)});
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(uri, c.getLong(0)));
                return out;
            }
        }
        values.put(MediaStore.MediaColumns.DATA, arg);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        out.putParcelable(Intent.EXTRA_STREAM, insert(uri, values));
        return out;
    }

    /** A row's file, as the platform opens it for openInputStream/openOutputStream. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (MATCHER.match(uri) >= BY_ID) {
            try (Cursor c = query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c.moveToFirst()) path = c.getString(0);
            }
        }
        if (path == null) throw new FileNotFoundException("no media file " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        return match < 0 ? null : match >= BY_ID ? TYPES[match - BY_ID].replace(".dir/", ".item/") : TYPES[match];
    }

    /** The rows a URI names (its volume, its kind, its id), with the caller's selection; null for other URIs. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match < 0) return null;
        StringBuilder where = new StringBuilder("volume_name = ?");
        if (match % BY_ID != FILES) where.append(" AND media_type = ?");
        if (match >= BY_ID) where.append(" AND _id = ?");
        if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(")");
        return where.toString();
    }

    /** The values of where's parameters, then the caller's. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        List<String> args = new ArrayList<>();
        args.add(uri.getPathSegments().get(0));
        if (match % BY_ID != FILES) args.add(Integer.toString(match % BY_ID));
        if (match >= BY_ID) args.add(Long.toString(ContentUris.parseId(uri)));
        if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }
}
