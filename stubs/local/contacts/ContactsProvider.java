/*
 * Stand-in: the phone's contacts provider (authority com.android.contacts), which Robolectric does not
 * have. It keeps raw contacts, their data rows and groups in SQLite: raw contacts, data and the
 * raw-contact entity view are queried and changed by the platform's column names, and every change to
 * a raw contact or its data raises the raw contact's version and notifies the resolver's observers, as the
 * platform's provider does. A delete from a caller that is no sync adapter (no caller_is_syncadapter=true
 * on the URI) only marks an account's raw contacts deleted = 1 and removes those of no account, as the
 * platform's provider does; a sync adapter's delete removes them. Tests register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package local.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.FileNotFoundException;

public class ContactsProvider extends ContentProvider {
    private static final int RAW = 1, RAW_ID = 2, ENTITY = 3, DATA = 4, DATA_ID = 5, GROUPS = 6, GROUP_ID = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#/entity", ENTITY);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups/#", GROUP_ID);
    }

    /** A raw contact of no account, which the phone's provider removes at once. */
    private static final String LOCAL = "account_name IS NULL AND account_type IS NULL";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER DEFAULT 1,"
                + " deleted INTEGER DEFAULT 0, account_type TEXT, account_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " BLOB" : "");
            columns.append(", d.data").append(i);
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE VIEW entity AS SELECT r._id AS _id, r.version AS version, r.deleted AS deleted, r.account_type AS account_type,"
                + " r.account_name AS account_name, d._id AS data_id, d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype"
                + columns + " FROM raw_contacts r JOIN data d ON d.raw_contact_id = r._id");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0,"
                + " group_visible INTEGER DEFAULT 1, title TEXT, notes TEXT, account_type TEXT, account_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case RAW: return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_ID: return db.query("raw_contacts", projection, byId(uri, selection), selectionArgs, null, null, sortOrder);
            case ENTITY: return db.query("entity", projection, and("_id = " + uri.getPathSegments().get(1), selection), selectionArgs, null, null, sortOrder);
            case DATA: return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ID: return db.query("data", projection, byId(uri, selection), selectionArgs, null, null, sortOrder);
            case GROUPS: return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
            case GROUP_ID: return db.query("groups", projection, byId(uri, selection), selectionArgs, null, null, sortOrder);
            default: return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = insertRow(uri, values);
        if (row != null) changed(uri);
        return row;
    }

    private Uri insertRow(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW: return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "account_type", values));
            case GROUPS: return ContentUris.withAppendedId(uri, db.insert("groups", "title", values));
            case DATA:
                long id = db.insert("data", null, values);
                touch("_id = " + values.getAsLong("raw_contact_id"));
                return ContentUris.withAppendedId(uri, id);
            default: return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = updateRows(uri, values, selection, selectionArgs);
        if (count > 0) changed(uri);
        return count;
    }

    private int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case DATA:
            case DATA_ID:
                String where = MATCHER.match(uri) == DATA ? selection : byId(uri, selection);
                touch("_id IN (SELECT raw_contact_id FROM data" + (where == null ? "" : " WHERE " + where) + ")", selectionArgs);
                return db.update("data", values, where, selectionArgs);
            case RAW:
            case RAW_ID:
                String rawWhere = MATCHER.match(uri) == RAW ? selection : byId(uri, selection);
                touch(rawWhere == null ? "1" : rawWhere, selectionArgs);
                return db.update("raw_contacts", values, rawWhere, selectionArgs);
            case GROUPS: return db.update("groups", values, selection, selectionArgs);
            default: return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = deleteRows(uri, selection, selectionArgs);
        if (count > 0) changed(uri);
        return count;
    }

    private int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case RAW:
            case RAW_ID:
                String where = MATCHER.match(uri) == RAW ? selection : byId(uri, selection);
                int marked = 0;
                if (!uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false)) {
                    // asked by no sync adapter: an account's raw contacts are only marked (its sync adapter removes them)
                    ContentValues mark = new ContentValues();
                    mark.put(ContactsContract.RawContacts.DELETED, 1);
                    marked = updateRows(ContactsContract.RawContacts.CONTENT_URI, mark, and("NOT (" + LOCAL + ")", where), selectionArgs);
                    where = and(LOCAL, where);
                }
                String raws = "SELECT _id FROM raw_contacts" + (where == null ? "" : " WHERE " + where);
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + raws + ")", selectionArgs == null ? new Object[0] : selectionArgs);
                return marked + db.delete("raw_contacts", where, selectionArgs);
            case DATA:
            case DATA_ID:
                String dataWhere = MATCHER.match(uri) == DATA ? selection : byId(uri, selection);
                touch("_id IN (SELECT raw_contact_id FROM data" + (dataWhere == null ? "" : " WHERE " + dataWhere) + ")", selectionArgs);
                return db.delete("data", dataWhere, selectionArgs);
            case GROUPS: return db.delete("groups", selection, selectionArgs);
            default: return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public android.content.res.AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("no display photos: " + uri);
    }

    /**
     * The platform's provider notifies its authority's URI, which reaches the observers of every URI under it;
     * Robolectric's resolver reaches only the observers of the URI notified: so the URI changed and the raw
     * contacts' (the one the app's real-time sync observes).
     */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (!uri.equals(ContactsContract.RawContacts.CONTENT_URI)) getContext().getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
    }

    private void touch(String where) {
        touch(where, null);
    }

    private void touch(String where, String[] args) {
        db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE " + where, args == null ? new Object[0] : args);
    }

    private static String byId(Uri uri, String selection) {
        return and("_id = " + ContentUris.parseId(uri), selection);
    }

    private static String and(String a, String b) {
        return b == null || b.isEmpty() ? a : a + " AND (" + b + ")";
    }
}
