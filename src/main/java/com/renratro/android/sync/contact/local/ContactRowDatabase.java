/*
 * Stores one row per contact for the REST contact sync. Each row holds the device raw contact id,
 * server id, sync version, image fingerprint and size, three name fields and three 0/1 flags:
 * download pending, on device and pending cloud delete. A single shared instance keeps a writable
 * connection. The query methods select rows by flag or by the presence of a server id and turn
 * each row into a ContactRow through readRow. save updates by server id and inserts only when no
 * row matched; the batch methods match by server id or by raw contact id, each in one transaction.
 * Every row is deleted when a sync starts, and the finish hook does nothing.
 */
package com.renratro.android.sync.contact.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.contact.rest.model.ContactRow;
import com.renratro.android.sync.listener.SyncCallback;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Contact sync database used by the REST contact sync.
 */
public class ContactRowDatabase implements SyncCallback, DatabaseSchema {
	private static final Logger logger = LoggerFactory.a(ContactRowDatabase.class);
	/**
	 * A separate file from ContactDatabase, although the table and shared column names are the
	 * same.
	 */
	private static final String DATABASE_NAME = "ContactSyncDatabase_REST";
    /**
     * onUpgrade acts only on versions below 3; the step from 3 to 4 changes nothing.
     */
    private static final int DATABASE_VERSION = 4;

    public static final String TABLE_RAW_CONTACTS = "RawContactsVersion";
    public static final String KEY_RAW_CONTACTS_ID = "RawContactId";
    public static final String KEY_SERVER_ID = "ServerID";
    public static final String KEY_LAST_SYNC_VERSION = "LastSyncVersion";
    
    public static final String KEY_IMAGE_FINGERPRINT = "ImageFingerprint";
    public static final String KEY_IMAGE_SIZE = "ImageSize";

	private static final String KEY_FULL_NAME = "FullName";
	private static final String KEY_FIRST_NAME = "FirstName";
	private static final String KEY_LAST_NAME = "LastName";
    
	private static final String KEY_DOWNLOAD_PENDING = "DownloadPending";
	private static final String KEY_ON_DEVICE = "Existing";
	/**
	 * The three flags are stored as integers 1 or 0.
	 */
	private static final String KEY_PENDING_CLOUD_DELETE = "PendingCloudDelete";
    
    /**
     * The order of these columns fixes the cursor indexes in readRow, so any change must be made
     * in both places.
     */
    private static final String[] COLUMNS = new String[] {
    	KEY_RAW_CONTACTS_ID, KEY_SERVER_ID, KEY_LAST_SYNC_VERSION,
    	KEY_IMAGE_FINGERPRINT, KEY_IMAGE_SIZE,
    	KEY_FIRST_NAME, KEY_LAST_NAME, KEY_FULL_NAME,
    	KEY_DOWNLOAD_PENDING, KEY_ON_DEVICE, KEY_PENDING_CLOUD_DELETE
    };
    
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /** Singleton instance */
    private static ContactRowDatabase instance;

    private ContactRowDatabase(Context context) {
        dbHelper = new DatabaseHelper(context, DATABASE_NAME, DATABASE_VERSION, this);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * The context from the first call is kept; later calls ignore their argument and return the
     * same instance.
     */
    public static ContactRowDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ContactRowDatabase(context);
		}
		return instance;
	}

    public synchronized List<ContactRow> getOnDeviceRows() {
    	return queryRows(KEY_ON_DEVICE + " = 1", null);
    }
    
    public synchronized List<ContactRow> getPendingDownloads() {
    	// a pending download must have a server id
    	return queryRows(KEY_DOWNLOAD_PENDING + " = 1"
    		+ " AND " + KEY_SERVER_ID + " IS NOT NULL", null
    	);
    }

    /**
     * Returns every row that has a server id, whatever its flags.
     */
    public synchronized List<ContactRow> getWithServerId() {
    	return queryRows(KEY_SERVER_ID + " IS NOT NULL", null);
    }
    
    public synchronized List<ContactRow> getPendingCloudDeletes() {
		return queryRows(KEY_PENDING_CLOUD_DELETE + " = 1"
			+ " AND " + KEY_SERVER_ID + " IS NOT NULL", null
		);
    }
    
    /**
     * Returns an empty list when nothing matches.
     */
    private List<ContactRow> queryRows(String whereClause, String[] selectionArgs) {
        List<ContactRow> rows = new ArrayList<ContactRow>();
        
    	Cursor cursor = null;
    	try {
        	cursor = database.query(TABLE_RAW_CONTACTS, COLUMNS, whereClause, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				rows.add(readRow(cursor));
			}
        } finally {
        	IoUtils.closeQuietly(cursor);
        }

    	return rows;
    }
    
    private ContactRow readRow(Cursor cursor) {
		ContactRow row = new ContactRow();
		// A NULL raw contact id is read as 0.
		row.setSourceId(getNullableLong(cursor, 0));
		row.setServerId(cursor.getString(1));
		row.setVersion(cursor.getInt(2));
		row.setImageFingerprint(getNullableString(cursor, 3));
		row.setImageSize(cursor.getLong(4));
		row.setFirstName(getNullableString(cursor, 5));
		row.setLastName(getNullableString(cursor, 6));
		row.setFullName(getNullableString(cursor, 7));
        // Each flag is compared with 1, so any other stored value reads as false.
        row.setDownloadPending(cursor.getInt(8) == 1);
        row.setOnDevice(cursor.getInt(9) == 1);
        row.setPendingCloudDelete(cursor.getInt(10) == 1);
		return row;
	}
    
    /**
     * The table has no unique key, so every row that shares a given server id is removed.
     */
    public synchronized int deleteByServerId(List<ContactRow> rows) {
        String whereClause = KEY_SERVER_ID + " = ?";
        int rowsAffected = 0;

        try {
          database.beginTransaction();

          for (ContactRow row : rows) {
        	String[] whereArgs = { row.getServerId() };
        	int rowCount = database.delete(TABLE_RAW_CONTACTS, whereClause, whereArgs);
          	rowsAffected += rowCount;
          }

          database.setTransactionSuccessful();
        } finally {
        	database.endTransaction();
        }

        return rowsAffected;
    }
    
    /**
     * Matches rows by server id and writes only the server id and the three flags. Names, version
     * and image data keep their stored values.
     */
    public synchronized int updateRows(List<ContactRow> rows) {
        String whereClause = KEY_SERVER_ID + " = ?";
        int rowsAffected = 0;

        try {
          database.beginTransaction();

          for (ContactRow row : rows) {
            ContentValues values = new ContentValues();
            // Set to the same value it is matched on, so the server id does not change.
            values.put(KEY_SERVER_ID, row.getServerId());
            values.put(KEY_DOWNLOAD_PENDING, row.isDownloadPending() ? 1 : 0);
            values.put(KEY_ON_DEVICE, row.isOnDevice() ? 1 : 0);
            values.put(KEY_PENDING_CLOUD_DELETE, row.isPendingCloudDelete() ? 1 : 0);
        	String[] whereArgs = { row.getServerId() };
        	int rowCount = database.update(TABLE_RAW_CONTACTS, values, whereClause, whereArgs);
        	rowsAffected += rowCount;
          }

          database.setTransactionSuccessful();
        } finally {
        	database.endTransaction();
        }

        return rowsAffected;
    }
    
    /**
     * Deletes by raw contact id and removes every row that carries that id.
     */
    public synchronized int deleteBySourceId(List<ContactRow> rows) {
        String whereClause = KEY_RAW_CONTACTS_ID + " = ?";
        int rowsAffected = 0;

        try {
          database.beginTransaction();

          for (ContactRow row : rows) {
        	String[] whereArgs = { Long.toString(row.getSourceId()) };
        	int rowCount = database.delete(TABLE_RAW_CONTACTS, whereClause, whereArgs);
          	rowsAffected += rowCount;
          }

          database.setTransactionSuccessful();
        } finally {
        	database.endTransaction();
        }

        return rowsAffected;
    }

    /**
     * One transaction for the whole list; returns the number of rows saved. The nested call to save re-enters this object's monitor,
     * which Java allows on the same thread.
     */
    public synchronized int saveRows(List<ContactRow> rows) {
		try {
			database.beginTransaction();
			for (ContactRow row : rows) {
				save(row);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// Counts every list entry, whether save updated it or inserted it.
		return rows.size();
	}
    
    /**
     * Overwrites all columns of the rows that match each raw contact id. Nothing is inserted when
     * no row matches, and that entry adds 0 to the total.
     */
    public synchronized int updateBySourceId(List<ContactRow> rows) {
        int rowsAffected = 0;

        try {
            database.beginTransaction();
            for (ContactRow row : rows) {
        		String whereClause = KEY_RAW_CONTACTS_ID + " = ?";
            	String[] whereArgs = { Long.toString(row.getSourceId()) };
                rowsAffected += updateRow(row, whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return rowsAffected;
    }

	/**
	 * If an update by server id changes a row, nothing is inserted. Otherwise a new row is added,
	 * so saving server id "s1" twice leaves one row. Called on its own, outside saveRows, the
	 * update and the insert run without an enclosing transaction.
	 */
	public synchronized void save(ContactRow row) {
		String whereClause = KEY_SERVER_ID + " = ?";
		String[] whereArgs = { row.getServerId() };
		int rowsAffected = updateRow(row, whereClause, whereArgs);
		if (rowsAffected > 0) {
			logger.a("Contact record updated: " + row, new Object[0]);
		} else {
			insertRow(row);
			logger.a("Contact record created: " + row, new Object[0]);
		}
	}

	private void insertRow(ContactRow row) {
		ContentValues values = toContentValues(row);
		database.insert(TABLE_RAW_CONTACTS, null, values);
	}

	/**
	 * Writes every column from toContentValues, including the raw contact id and the server id.
	 */
	private int updateRow(ContactRow row, String whereClause, String[] whereArgs) {
		ContentValues values = toContentValues(row);
		return database.update(TABLE_RAW_CONTACTS, values, whereClause, whereArgs);
	}

	/**
	 * Every column in COLUMNS is set: nullable strings through putNullable and flags as 1 or 0.
	 */
	private ContentValues toContentValues(ContactRow row) {
		ContentValues values = new ContentValues();
		values.put(KEY_RAW_CONTACTS_ID, row.getSourceId());
		values.put(KEY_SERVER_ID, row.getServerId());
		values.put(KEY_LAST_SYNC_VERSION, row.getVersion());
		putNullable(values, KEY_IMAGE_FINGERPRINT, row.getImageFingerprint());
		values.put(KEY_IMAGE_SIZE, row.getImageSize());
		putNullable(values, KEY_FIRST_NAME, row.getFirstName());
		putNullable(values, KEY_LAST_NAME, row.getLastName());
		putNullable(values, KEY_FULL_NAME, row.getFullName());
		values.put(KEY_DOWNLOAD_PENDING, row.isDownloadPending() ? 1 : 0);
		values.put(KEY_ON_DEVICE, row.isOnDevice() ? 1 : 0);
		values.put(KEY_PENDING_CLOUD_DELETE, row.isPendingCloudDelete() ? 1 : 0);
		return values;
	}

	@Override
	public synchronized void onSyncStarted() {
		// Deletes every row at the start of each sync.
		database.delete(TABLE_RAW_CONTACTS, "1", null);
	}

	/**
	 * Nothing happens at the finish, so rows remain until the next sync starts.
	 */
	@Override
	public void onSyncFinished() {}
    
	private String getNullableString(Cursor cursor, int colIndex) {
		return cursor.isNull(colIndex) ?
			null :
			cursor.getString(colIndex);
	}
	
    /**
     * Gives 0 for NULL, not null, so callers never see a missing source id as null.
     */
    private Long getNullableLong(Cursor c, int colIndex) {
    	return c.isNull(colIndex) ?
    		0L :
    		c.getLong(colIndex);
    }
    
    private void putNullable(ContentValues values, String key, String value) {
    	if (value == null) {
    		values.putNull(key);
    	} else {
    		values.put(key, value);
    	}
    }

	@Override
	public void onCreate(SQLiteDatabase db, Context context) {
		// No column is a primary key. The on-device flag defaults to 1 and the other two flags
		// default to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RAW_CONTACTS + " ("
			+ KEY_RAW_CONTACTS_ID + " INTEGER, "
			+ KEY_LAST_SYNC_VERSION + " INTEGER, "
			+ KEY_SERVER_ID + " TEXT, "
			+ KEY_IMAGE_FINGERPRINT + " TEXT, "
			+ KEY_IMAGE_SIZE + " INTEGER DEFAULT 0, "
			+ KEY_FIRST_NAME + " TEXT, "
			+ KEY_LAST_NAME + " TEXT, "
			+ KEY_FULL_NAME + " TEXT, "
			+ KEY_DOWNLOAD_PENDING + " INTEGER DEFAULT 0, "
			+ KEY_ON_DEVICE + " INTEGER DEFAULT 1, "
			+ KEY_PENDING_CLOUD_DELETE + " INTEGER DEFAULT 0"
        + ")");
        // These two indexes cover the columns that the updates and deletes match on: raw contact
        // id and server id.
        db.execSQL("CREATE INDEX RawContactIdIndex ON "
        	+ TABLE_RAW_CONTACTS
        	+ " (" + KEY_RAW_CONTACTS_ID + ")"
        );
        db.execSQL("CREATE INDEX ServerIdIndex ON "
    		+ TABLE_RAW_CONTACTS
    		+ " (" + KEY_SERVER_ID + ")"
    	);
	}

	/**
	 * Only a starting version below 3 triggers any work, and no columns are added here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion, Context context) {
		// versions before 3: clear all rows and reset the setting
		if (currentVersion < 3) {
			db.execSQL("delete from " + TABLE_RAW_CONTACTS);
			// This is where the Context parameter is used: SyncSettings is created from it so the
			// flag change is stored.
			SyncSettings settings = SyncSettings.create(context);
			settings.setFirstContactRestoreCompleted(false);
		}
	}
}
