/*
 * Keeps a local SQLite record so a sync can compare device entries with what it stored last time.
 * Each raw contact id maps to its server id, last sync version and image fingerprint and size, and
 * each group id maps to its last sync version. One shared instance passes itself to DatabaseHelper
 * as the DatabaseSchema, so its onCreate and onUpgrade define the tables and migrations. Reads
 * build ContactVersionRecord and GroupVersionRecord objects from cursor rows, and each batch
 * delete or save runs in one transaction. As a SyncCallback it empties the contacts table when a
 * sync starts and the groups table when it finishes, and every method that touches rows is
 * synchronized on the instance.
 */
package com.renratro.android.sync.contact.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.sync.listener.SyncCallback;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Database keeping track of the sync version of each raw contact and group.
 * This database holds for each rawcontactsid properties :
 * - The source rawcontacts id
 * - A version number for syncing purpose provided by the last sync
 */
public class ContactDatabase implements SyncCallback, DatabaseSchema {
	private static final Logger logger = LoggerFactory.a(ContactDatabase.class);
	private static final String DATABASE_NAME = "ContactSyncDatabase";
    /**
     * Version 4 is the schema that onCreate builds. onUpgrade brings older files up to it, so a
     * schema change needs both a bump here and a matching step there.
     */
    private static final int DATABASE_VERSION = 4;

    public static final String TABLE_RAW_CONTACTS = "RawContactsVersion";
    public static final String KEY_RAW_CONTACTS_ID = "RawContactId";
    public static final String KEY_SERVER_ID = "ServerID";
    public static final String KEY_LAST_SYNC_VERSION = "LastSyncVersion";
    
    public static final String KEY_IMAGE_FINGERPRINT = "ImageFingerprint";
    public static final String KEY_IMAGE_SIZE = "ImageSize";

    public static final String TABLE_GROUPS = "GroupVersion";
    public static final String KEY_GROUP_ID = "GroupId";
    /**
     * Holds the same column name as KEY_LAST_SYNC_VERSION. The groups table is created with
     * KEY_LAST_SYNC_VERSION but read and written with KEY_VERSION, so the two strings must stay
     * equal.
     */
    public static final String KEY_VERSION = "LastSyncVersion";
    
    private final DatabaseHelper dbHelper;
    /**
     * Opened once in the constructor and used by every query for the life of the instance.
     */
    private SQLiteDatabase database;

    /** Singleton instance */
    private static ContactDatabase instance;

    private ContactDatabase(Context context) {
        dbHelper = new DatabaseHelper(context, DATABASE_NAME, DATABASE_VERSION, this);
        // Opening the writable database here means the first getInstance call creates or upgrades
        // the file before any query runs.
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * The context from the first call is the one used; later calls ignore their argument and
     * return the same instance.
     */
    public static ContactDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDatabase(context);
		}
		return instance;
	}

    /**
     * Return the local version of an entry
     *
     * @param contactId
     * @return the stored version, or null if there is none
     */
    public synchronized ContactVersion getContact(final long contactId) {
    	// The order of these columns fixes the cursor indexes 0 to 3 read below.
    	String[] columns = {KEY_SERVER_ID, KEY_LAST_SYNC_VERSION, KEY_IMAGE_FINGERPRINT, KEY_IMAGE_SIZE};
        String[] selectionArgs = {Long.toString(contactId)};
        String whereClause = KEY_RAW_CONTACTS_ID + " = ?";
        
        Cursor cursor = null;
        try {
        	// The id is bound through the ? placeholder and is not pasted into the SQL.
        	cursor = database.query(TABLE_RAW_CONTACTS, columns, whereClause, selectionArgs, null, null, null);
    		if (cursor == null)
    			return null;
    		
    		if (!cursor.moveToNext())
    			return null; // no rows matched
            
            // The server id is returned exactly as stored here. getContactsExcluding, by contrast,
            // turns a blank server id into null.
            String serverId = cursor.getString(0);
            // Read through getNullableInt so that a missing version stays null instead of becoming
            // 0.
            Integer version = getNullableInt(cursor, 1);
            String imageFingerprint = cursor.getString(2);
            long imageSize = cursor.getLong(3);
            return new ContactVersionRecord(contactId, serverId, version, imageFingerprint, imageSize);
    	} finally {
    		// Runs on every exit from the try block, including the two early returns.
    		IoUtils.closeQuietly(cursor);
    	}
    }

    /**
     * Returns null when no row matches; the returned version itself may also be null.
     */
    public synchronized GroupVersionRecord getGroup(long groupId) {
    	String[] columns = {KEY_VERSION};
    	String[] selectionArgs = {Long.toString(groupId)};
    	String whereClause = KEY_GROUP_ID + " = ?";
    	
    	Cursor cursor = null;
    	try {
    		cursor = database.query(TABLE_GROUPS, columns, whereClause, selectionArgs, null, null, null);
    		if (cursor == null)
    			return null;
    		
    		if (!cursor.moveToNext())
    			return null; // no rows matched
            
    		Integer version = getNullableInt(cursor, 0);
            return new GroupVersionRecord(groupId, version);
    	} finally {
    		IoUtils.closeQuietly(cursor);
    	}
    }

    public synchronized List<ContactVersion> getContactsExcluding(String excludePropertyNotIn) {
    	// The argument is placed as-is inside NOT IN(...), so it must already be a comma-separated
    	// list of ids. For example, "3,7" returns every stored contact except ids 3 and 7.
    	String whereClause = KEY_RAW_CONTACTS_ID + " NOT IN(" + excludePropertyNotIn + ")";
    	String[] columns = { KEY_RAW_CONTACTS_ID, KEY_SERVER_ID, KEY_LAST_SYNC_VERSION, KEY_IMAGE_FINGERPRINT, KEY_IMAGE_SIZE};
    	
    	List<ContactVersion> contacts = new ArrayList<ContactVersion>();
    	
    	Cursor cursor = null;
    	try {
        	cursor = database.query(TABLE_RAW_CONTACTS, columns, whereClause, null, null, null, null);
        	if (cursor != null) {
        		while (cursor.moveToNext()) { 
    				contacts.add(new ContactVersionRecord(
    				    cursor.getLong(0),
    				    nullIfBlank(cursor.getString(1)),
    				    getNullableInt(cursor, 2),
    				    cursor.getString(3),
    				    cursor.getLong(4)
    				));
    			}
    		}
        } finally {
        	IoUtils.closeQuietly(cursor);
        }

    	// The list is empty when no row matches or when the query gives no cursor.
    	return contacts;
    }

    public synchronized List<GroupVersionRecord> getGroupsExcluding(String excludePropertyNotIn) {
    	// Same NOT IN rule as getContactsExcluding, applied to group ids.
    	String whereClause = KEY_GROUP_ID + " NOT IN(" + excludePropertyNotIn + ")";
    	String[] columns = { KEY_GROUP_ID, KEY_VERSION };
    	
    	List<GroupVersionRecord> groups = new ArrayList<GroupVersionRecord>();
    	
    	Cursor cursor = null;
    	try {
        	cursor = database.query(TABLE_GROUPS, columns, whereClause, null, null, null, null);

        	if (cursor != null) {
				while (cursor.moveToNext()) {
					groups.add(new GroupVersionRecord(
		        		cursor.getLong(0),
		        		getNullableInt(cursor, 1)
		        	));
				}
            }
        } finally {
        	IoUtils.closeQuietly(cursor);
        }

    	return groups;
    }

    /**
     * Returns null for null or for any string that trims to nothing; "abc" comes back unchanged.
     */
    private String nullIfBlank(String s) {
    	return s == null || s.trim().isEmpty() ?
    			null :
    			s;
    }

    /**
     * putNull writes SQL NULL explicitly, so an update clears an old value instead of leaving it
     * in place.
     */
    private void putNullable(ContentValues values, String key, String value) {
    	if (value == null) {
    		values.putNull(key);
    	} else {
    		values.put(key, value);
    	}
    }

    /**
     * Each contact is deleted by its contact id. Ids with no stored row add 0 to the returned
     * total.
     */
    public synchronized int deleteContacts(List<? extends ContactVersion> contacts) {
        String whereClause = KEY_RAW_CONTACTS_ID + " = ?";
        int rowsAffected = 0;

        try {
          database.beginTransaction();

          for (ContactVersion contact : contacts) {
        	String[] whereArgs = { Long.toString(contact.getContactId()) };

        	int rows = database.delete(TABLE_RAW_CONTACTS, whereClause, whereArgs);
        	rowsAffected += rows;
          }

          // Reached only if every delete succeeded. endTransaction then commits; if an exception
          // skips this line, endTransaction rolls back the whole batch.
          database.setTransactionSuccessful();
        } finally {
        	database.endTransaction();
        }

        return rowsAffected;
    }

    public synchronized int deleteGroups(List<GroupVersionRecord> groups) {
    	 String whereClause = KEY_GROUP_ID + " = ?";
         int rowsAffected = 0;

         try {
           database.beginTransaction();

           for (GroupVersionRecord group : groups) {
         	String[] whereArgs = { Long.toString(group.getGroupId()) };

         	int rows = database.delete(TABLE_GROUPS, whereClause, whereArgs);
         	rowsAffected += rows;
           }

           database.setTransactionSuccessful();
         } finally {
         	database.endTransaction();
         }

         return rowsAffected;
    }

    /**
     * usedForUpdate chooses between updating existing rows by contact id and inserting new ones.
     * Only update counts are added, so insert mode returns 0.
     */
    public synchronized int saveContacts(List<? extends ContactVersion> contacts, boolean usedForUpdate) {
        int rowsAffected = 0;

        try {
            database.beginTransaction();

            for (ContactVersion contact : contacts) {
                // Contacts without a version are skipped so the stored version is not wiped
                if (contact.getVersion() == null) {
                    logger.c("Contact with ID " + contact.getContactId() + " has null version. Do something about this!: " + contact.getContactId());
                    continue;
                }

                logger.a("Saving contact: "
                    + "contactId=" + contact.getContactId()
                    + " serverId=" + contact.getServerId()
                    + " version=" + contact.getVersion()
                    + " imageFingerprint=" + contact.getImageFingerprint()
                    + " imageSize=" + contact.getImageSize(), new Object[0]
                );

                ContentValues values = new ContentValues();
                putNullable(values, KEY_SERVER_ID, contact.getServerId());
                // Safe to store directly, because the null-version check above has already
                // filtered out missing versions.
                values.put(KEY_LAST_SYNC_VERSION, contact.getVersion());
                putNullable(values, KEY_IMAGE_FINGERPRINT, contact.getImageFingerprint());
                values.put(KEY_IMAGE_SIZE, contact.getImageSize());
                if (usedForUpdate) {
                    String whereClause = KEY_RAW_CONTACTS_ID + " = ?";
                    String[] whereArgs = {Long.toString(contact.getContactId())};
                    int rows = database.update(TABLE_RAW_CONTACTS, values, whereClause, whereArgs);
                    rowsAffected += rows;
                } else {
                    // The id is written only on insert. On update it is the match key in the where
                    // clause.
                    values.put(KEY_RAW_CONTACTS_ID, contact.getContactId());
                    // insert returns -1 instead of throwing when a row cannot be added, for
                    // example when the id is already present as the primary key, so the loop
                    // carries on.
                    database.insert(TABLE_RAW_CONTACTS, null, values);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return rowsAffected;
    }

    /**
     * Same update-or-insert split as saveContacts, keyed by group id and writing only the version;
     * insert mode also returns 0.
     */
    public synchronized int saveGroups(List<GroupVersionRecord> group, boolean usedForUpdate) {
        int rowsAffected = 0;

        try {
            database.beginTransaction();

            for (GroupVersionRecord g : group) {
                // Groups without a version are skipped so the stored version is not wiped
                if (g.getVersion() == null) {
                    logger.c("Group with ID " + g.getGroupId() + " has null version. Do something about this!");
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put(KEY_VERSION, g.getVersion());

                if (usedForUpdate) {
                    String whereClause = KEY_GROUP_ID + " = ?";
                    String[] whereArgs = { Long.toString(g.getGroupId()) };

                    int rows = database.update(TABLE_GROUPS, values, whereClause, whereArgs);
                    rowsAffected += rows;
                } else {
                	values.put(KEY_GROUP_ID, g.getGroupId());
                    database.insert(TABLE_GROUPS, null, values);
                }
            }

            database.setTransactionSuccessful();
          } finally {
              database.endTransaction();
          }

          return rowsAffected;
    }

	@Override
	public synchronized void onSyncStarted() {
		// Deletes every row of the contacts table, so afterwards it holds only entries saved
		// during this sync.
		database.delete(TABLE_RAW_CONTACTS, "1", null);
	}

	@Override
	public synchronized void onSyncFinished() {
		// Group rows are cleared when a sync finishes, not when it starts.
		database.delete(TABLE_GROUPS, "1", null);
	}

    /**
     * isNull is checked first because getInt cannot return null for an SQL NULL.
     */
    private Integer getNullableInt(Cursor c, int colIndex) {
    	if (c.isNull(colIndex))
    		return null;

    	return c.getInt(colIndex);
    }

	@Override
	public void onCreate(SQLiteDatabase db, Context context) {
		// A fresh database gets the full version 4 layout at once, so onUpgrade never runs for it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RAW_CONTACTS + " ("
	            + KEY_RAW_CONTACTS_ID + " NUMBER PRIMARY KEY, "
	            + KEY_LAST_SYNC_VERSION + " INTEGER, "
	            + KEY_SERVER_ID + " TEXT, "
	            + KEY_IMAGE_FINGERPRINT + " TEXT, "
	            + KEY_IMAGE_SIZE + " INTEGER DEFAULT 0"
	        + ")");
		// Adds a separate index on the primary key column.
		db.execSQL("CREATE INDEX rawContactIDIndx ON " + TABLE_RAW_CONTACTS + "(" + KEY_RAW_CONTACTS_ID + ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS + " ("
	            + KEY_GROUP_ID + " NUMBER PRIMARY KEY, "
	            + KEY_LAST_SYNC_VERSION + " INTEGER"
	        + ")");
		db.execSQL("CREATE INDEX groupIDIndx ON " + TABLE_GROUPS + "(" + KEY_GROUP_ID + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion, Context context) {
		// Upgrade steps add up by starting version. From 1: create the groups table, add the
		// server id column and index, then the image columns. From 2: server id, then image
		// columns. From 3: image columns only.
		if (currentVersion == 1) {
			// version 1 has no group table
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS + " ("
                 + KEY_GROUP_ID + " NUMBER PRIMARY KEY, "
                 + KEY_LAST_SYNC_VERSION + " INTEGER"
			  + ")");
		}

		// versions before 3 have no server id column
		if (currentVersion < 3) {
			addServerIdColumn(db);
		}

		// Tests the target version, not the starting one, so every upgrade that ends at 4 adds
		// both image columns.
		if (newVersion == 4) {
			addImageColumns(db);
		}

	}

	private void addImageColumns(SQLiteDatabase db) {
		// Each ALTER TABLE adds one column, so the two image columns need two statements. Existing
		// rows get NULL fingerprints and an image size of 0.
		db.execSQL("ALTER TABLE " + TABLE_RAW_CONTACTS + " ADD COLUMN " + KEY_IMAGE_FINGERPRINT + " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_RAW_CONTACTS + " ADD COLUMN " + KEY_IMAGE_SIZE + " INTEGER DEFAULT 0");
	}

	private void addServerIdColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_RAW_CONTACTS + " ADD COLUMN "
				+ KEY_SERVER_ID + " TEXT");

		// Creates the server id index alongside the new column, because older files never ran the
		// onCreate path that this migration replaces.
		db.execSQL("CREATE INDEX " + "serverIDIndx ON " + ContactDatabase.TABLE_RAW_CONTACTS
				+ " (" + ContactDatabase.KEY_SERVER_ID + " ASC);");
	}
}
