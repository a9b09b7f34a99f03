/*
 * Keeps per-file sync state for media files in a SQLite database with two tables. FileHash holds
 * one row per file, with status flags for synced, on device, update, create and permanent delete.
 * Part holds the uploaded chunks of a multipart upload, keyed by FileID. Callers save MediaFile
 * objects through an upsert that matches by internal id, then by server id, and otherwise inserts;
 * the finder methods rebuild MediaFile objects from rows. Upload progress is recorded with
 * setUploadId and insertPart and dropped by clearUpload or markSynced. onSyncComplete empties both
 * tables.
 */
package com.renratro.android.sync.file.rest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.PartRow;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.listener.SyncListener;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.util.Base64Codec;
import com.renratro.android.util.util.IoUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Acts as the schema callback for its own DatabaseHelper (the constructor passes this), supplying
 * onCreate and onUpgrade, and as a SyncListener whose onSyncComplete wipes all stored state.
 */
public class FileRecordStore
      implements SyncListener, DatabaseSchema {

   private static final Logger logger = LoggerFactory.a(FileRecordStore.class);

   /**
    * queryFiles reads these columns by position (0 to 17), so reordering this array silently
    * shifts every field read into MediaFile. ContentType is stored but never read back.
    */
   private static final String[] FILE_COLUMNS =
         new String[]
               { "FileID",
                 "ServerID",
                 "FilePath",
                 "FileName",
                 "MimeType",
                 "Hash",
                 "Fingerprint",
                 "FileSize",
                 "UploadID",
                 "Synced",
                 "Existing",
                 "ForUpdate",
                 "DateModified",
                 "ForCreate",
                 "ForPermanentDelete",
                 "FileUploadUrl",
                 "ThumbnailUploadUrl",
                 "EncryptionKey" };

   /**
    * getParts reads these by position: part number, size, ETag, then the Base64 block.
    */
   private static final String[] PART_COLUMNS =
         new String[] { "PartNumber",
                        "PartSize",
                        "ETag",
                        "LastBlock" };

   private DatabaseHelper dbHelper;

   /**
    * Lazily created by getInstance. The constructor is public, so other instances with their own
    * helper can still exist.
    */
   private static FileRecordStore instance;

   /**
    * Uses the application context so the singleton does not hold on to the caller's Activity or
    * Service context.
    */
   public static synchronized FileRecordStore getInstance(Context context) {
      if (instance == null) {
         instance = new FileRecordStore(context.getApplicationContext());
      }
      return instance;
   }

   /**
    * A null context leaves dbHelper null; after that only close copes, and every other database
    * method dereferences it. Version 20 is the schema that onUpgrade brings versions 14 to 19 up
    * to.
    */
   public FileRecordStore(Context context) {
      dbHelper =
            context == null
                  ? null
                  : new DatabaseHelper(context, "FileSyncDatabase",
                        20, this);
   }

   /**
    * Updates the record indicating that the record is completely synced. This also removes the
    * part records relating to it.
    */
   public synchronized void markSynced(long internalId) {
      // The flag reset and the Part deletion share one transaction, so they commit together or not
      // at all.
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         ContentValues values = new ContentValues();

         // Clearing UploadID means a later upload of this file starts a new multipart session
         // instead of resuming.
         values.putNull("UploadID");
         values.put("Synced", 1);
         values.put("ForUpdate", 0);
         values.put("ForCreate", 0);
         values.put("ForPermanentDelete", 0);

         String[] selectionArgs = new String[] { Long.toString(internalId) };

         db.update("FileHash", values, "FileID = ?",
               selectionArgs);

         db.delete("Part", "FileID = ?", selectionArgs);

         db.setTransactionSuccessful();
      } finally {
         // If an exception skips setTransactionSuccessful, ending the transaction here rolls back
         // both the update and the delete.
         db.endTransaction();
      }
   }

   /**
    * Sets the UPLOAD_ID of a particular file record.
    */
   public synchronized void setUploadId(long internalId, String uploadId) {
      ContentValues values = new ContentValues();

      values.put("UploadID", uploadId);

      // Not wrapped in a transaction. An unknown internalId updates zero rows with no error.
      dbHelper.getDatabase(true).update(
            "FileHash",
            values,
            "FileID = ?",
            new String[] { Long.toString(internalId) });
   }

   /**
    * Saves a list of file records. If the record exists, their entries will be updated according to
    * the in-memory record's data.
    */
   public synchronized void saveFiles(List<MediaFile> files) {
      // Every upsert runs in one transaction. An InvalidParameterException from validating any
      // inserted file rolls back the whole batch.
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         for (MediaFile file : files) {
            upsertFile(file, db);
         }

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   public synchronized void saveFile(MediaFile file) {
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         upsertFile(file, db);

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   /**
    * Match order: a positive internal id updates by FileID, even if no row matches. Otherwise a
    * server id updates every row with that ServerID. Otherwise the file is inserted. Example:
    * internalId 0 and serverId "a1" with an existing "a1" row updates that row, leaves the
    * object's internalId at 0, and never inserts.
    */
   private void upsertFile(MediaFile file, SQLiteDatabase db) {
      if (file.getInternalId() > 0L) {
         updateFile(
               file,
               db,
               "FileID = ?",
               new String[] { Long.toString(file.getInternalId()) });
         // The affected-row count is not checked on this branch, so this is logged even when no
         // row had that FileID.
         logger.a("File record matching internalId updated: " + file, new Object[0]);
      } else if (file.getServerId() != null && updateFile(file, db, "ServerID = ?", new String[] { file
          .getServerId() }) > 0) {
         logger.a("File record matching serverId updated: " + file, new Object[0]);
      } else {
         insertFile(file, db);
         logger.a("File record created: " + file, new Object[0]);
      }
   }

   /**
    * Only inserts validate the file; updates write whatever the object holds.
    */
   private void insertFile(MediaFile file, SQLiteDatabase db) {
      validateFile(file);

      ContentValues values = new ContentValues();

      putNullable(values, "ServerID", file.getServerId());
      values.put("FilePath", file.getPath());
      values.put("FileName", file.getName());
      values.put("MimeType", file.getMimeType());
      // ContentType is NOT NULL in the schema but has no source here, so a single space fills it.
      values.put("ContentType", " ");
      // Hash and Fingerprint are NOT NULL. Null or blank values are stored as a space, and
      // queryFiles turns that back into null through nullIfBlank.
      values.put("Hash", blankToSpace(file.getHash()));
      values.put("Fingerprint", blankToSpace(file.getFingerprint()));
      values.put("FileSize", file.getSize());
      values.put("DateModified", file.getLastModified());
      values.put("Synced", file.isPendingTransmit() ? 0 : 1);
      // A new row is always marked as on device, whatever isOnDevice returns; only updates take
      // that flag from the object.
      values.put("Existing", 1);
      values.put("ForUpdate", file.isForUpdate() ? 1 : 0);
      values.put("ForCreate", file.isPendingCreate() ? 1 : 0);
      values.put("ForPermanentDelete", file.isForPermanentDelete() ? 1 : 0);
      putIfNotNull(values, "FileUploadUrl", file.getMediaUploadUrl());
      putIfNotNull(values, "ThumbnailUploadUrl", file.getThumbnailUploadUrl());
      putIfNotNull(values, "EncryptionKey", file.getEncryptionKey());

      // SQLiteDatabase.insert returns -1 on failure. That id is then stored on the file, and since
      // it is not positive, the next upsert will try to insert again.
      long internalId = db.insert("FileHash", null, values);

      file.setInternalId(internalId);
   }

   /**
    * Returns the number of rows changed. MimeType, FileSize, UploadID and ContentType are not
    * written, so they keep their stored values. ServerID goes through putNullable, so a null
    * server id clears the column, while the URL and key columns use putIfNotNull and cannot be
    * cleared here.
    */
   private int updateFile(MediaFile file, SQLiteDatabase db, String whereClause, String[] whereArgs) {
      ContentValues values = new ContentValues();
      
      putNullable(values, "ServerID", file.getServerId());
      values.put("FilePath", file.getPath());
      values.put("FileName", file.getName());
      values.put("Hash", blankToSpace(file.getHash()));
      values.put("Fingerprint", blankToSpace(file.getFingerprint()));
      values.put("DateModified", file.getLastModified());
      values.put("Synced", file.isPendingTransmit() ? 0 : 1);
      values.put("Existing", file.isOnDevice() ? 1 : 0);
      values.put("ForUpdate", file.isForUpdate() ? 1 : 0);
      values.put("ForCreate", file.isPendingCreate() ? 1 : 0);
      values.put("ForPermanentDelete", file.isForPermanentDelete() ? 1 : 0);

      putIfNotNull(values, "FileUploadUrl", file.getMediaUploadUrl());
      putIfNotNull(values, "ThumbnailUploadUrl", file.getThumbnailUploadUrl());
      putIfNotNull(values, "EncryptionKey", file.getEncryptionKey());

      return db.update("FileHash", values, whereClause, whereArgs);
   }

   /**
    * Throws on the first failing check, before insertFile builds any values, so nothing is written
    * for an invalid file.
    */
   private void validateFile(MediaFile file) throws InvalidParameterException {
      String path = file.getPath();
      String name = file.getName();
      String mimeType = file.getMimeType();
      String hash = file.getHash();
      String fp = file.getFingerprint();
      long size = file.getSize();
      long dateModified = file.getLastModified();

      if (isBlank(path)) throw new InvalidParameterException("Path is null or empty!");
      // Reached only with a non-blank path, so this rejects exactly the one-character path "/".
      if (path.length() < 2 && path.startsWith("/"))
         throw new InvalidParameterException("Path is invalid: " + name);
      if (isBlank(name)) throw new InvalidParameterException("Name is null or empty!");
      if (name.length() < 1) throw new InvalidParameterException("Name is invalid: " + name);
      if (isBlank(mimeType)) throw new InvalidParameterException("MIME type is null or empty!");
      // Requires a type/subtype form: "image/jpeg" passes, "image" is rejected.
      if (mimeType.length() == 0 || !mimeType.contains("/"))
         throw new InvalidParameterException("MIME type is invalid: " + mimeType);
      // At least one of hash or fingerprint must carry text; the other may be blank and is then
      // stored as a space.
      if (isBlank(hash) && isBlank(fp))
         throw new InvalidParameterException("Hash and fingerprint cannot be both null or empty.");
      if (size < 0) throw new InvalidParameterException("Size is less than 0: " + size);
      if (dateModified < 0) throw new InvalidParameterException(
            "Last modified is less than 0: " + dateModified);
   }

   /**
    * Inserts data of an uploaded part.
    */
   public synchronized long insertPart(long internalId, int partNumber, long size, String eTag,
         byte[] block) {
      String blockB64 = Base64Codec.encode(block);

      ContentValues values = new ContentValues();

      values.put("FileID", internalId);
      values.put("PartNumber", partNumber);
      values.put("PartSize", size);
      values.put("ETag", eTag);
      values.put("LastBlock", blockB64);

      return insert("Part", values);
   }

   /**
    * Removes the records of the given files.
    */
   public synchronized void deleteFiles(List<MediaFile> mediaFiles) {
      // Only FileHash rows are deleted; Part rows with these FileIDs are left in place. All
      // deletions commit together.
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         for (MediaFile mediaFile : mediaFiles) {
            String[] selectionArgs = new String[] { Long.toString(mediaFile.getInternalId()) };
            db.delete("FileHash", "FileID = ?", selectionArgs);
         }

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   /**
    * Like deleteFiles for a single record; Part rows are likewise not touched.
    */
   public synchronized void deleteFile(MediaFile mediaFile) {
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         String[] selectionArgs = new String[] { Long.toString(mediaFile.getInternalId()) };
         db.delete("FileHash", "FileID = ?", selectionArgs);

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   /**
    * Clears the UPLOAD_ID of an existing file record and removes its part records.
    */
   public synchronized void clearUpload(long internalId) {
      // Same transaction pattern as markSynced, but the sync and pending flags keep their values.
      SQLiteDatabase db = dbHelper.getDatabase(true);

      try {
         db.beginTransaction();

         ContentValues values = new ContentValues();

         values.putNull("UploadID");

         String[] selectionArgs = new String[] { Long.toString(internalId) };

         db.update("FileHash", values, "FileID = ?",
               selectionArgs);

         db.delete("Part", "FileID = ?", selectionArgs);

         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   public synchronized List<MediaFile> findUnuploaded() {
      // Rows never given a server id, in FileID order.
      return queryFiles("ServerID IS NULL", new String[] {});
   }

   /**
    * Copies local id, path and on-device flag from the stored row into a file known by server id.
    * With no matching row, the file is left unchanged.
    */
   public synchronized void fillLocalInfo(MediaFile file) {
      String[] selectionArgs = new String[] { file.getServerId() };
      String selection = "ServerID = ?";
      String[] columns = new String[] { "FileID",
                                        "FilePath",
                                        "Existing" };
      // When several rows share the server id, sorting by Existing descending puts a row that is
      // on the device first, and only that first row is used.
      String orderBy = "Existing DESC";
      Cursor cursor = query("FileHash", columns, selection, selectionArgs, orderBy);

      try {
         if (cursor != null && cursor.moveToFirst()) {
            file.setInternalId(cursor.getLong(0));
            file.setPath(cursor.getString(1));
            file.setOnDevice(cursor.getInt(2) == 1);
         }
      } finally {
         IoUtils.closeQuietly(cursor);
      }
   }

   /**
    * Files on the device that already have a server id and whose MIME type starts with the media
    * type's main type.
    */
   public synchronized List<MediaFile> findExistingByType(MediaType mediaType) {
      String selection =
            "Existing = 1 AND ServerID IS NOT NULL AND MimeType LIKE ?";
      String[] selectionArgs = new String[] { toMimePattern(mediaType) };

      return queryFiles(selection, selectionArgs);
   }

   /**
    * Names of rows marked as on device. Equal names from different paths collapse into one set
    * entry.
    */
   public synchronized Set<String> findFileNames() {
      Cursor cursor = null;
      Set<String> fileNames = new HashSet<String>();

      try {
         String selection = "Existing = 1";
         String[] columns = new String[] { "FileName" };
         cursor = query("FileHash", columns, selection, null, null);

         while (cursor.moveToNext()) {
            fileNames.add(cursor.getString(0));
         }
      } finally {
         IoUtils.closeQuietly(cursor);
      }

      return fileNames;
   }

   /**
    * Rows flagged for permanent delete that have a server id, filtered by main MIME type.
    */
   public synchronized List<MediaFile> findDeletedByType(MediaType mediaType) {
      String selection =
            "ForPermanentDelete = 1 AND ServerID IS NOT NULL AND MimeType LIKE ?";
      String[] selectionArgs = new String[] { toMimePattern(mediaType) };

      return queryFiles(selection, selectionArgs);
   }

   /**
    * Rows that are synced and have a server id, are not on the device, and are flagged for create.
    */
   public synchronized List<MediaFile> findPendingCreateByType(MediaType mediaType) {
      String selection =
            "Synced = 1 AND Existing = 0 AND ForCreate = 1 AND ServerID IS NOT NULL AND MimeType LIKE ?";
      String[] selectionArgs = new String[] { toMimePattern(mediaType) };

      return queryFiles(selection, selectionArgs);
   }

   /**
    * Shared row-to-MediaFile mapping for the finders, in FileID ascending order. A null cursor or
    * no rows gives an empty list.
    */
   private List<MediaFile> queryFiles(String selection, String[] selectionArgs) {
      String orderBy = "FileID ASC";
      Cursor cursor =
            query("FileHash", FILE_COLUMNS, selection, selectionArgs, orderBy);
      List<MediaFile> files = new ArrayList<MediaFile>();

      try {
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  MediaFile file = new MediaFile();

                  file.setInternalId(cursor.getLong(0));
                  file.setServerId(cursor.getString(1));
                  file.setPath(cursor.getString(2));
                  file.setName(cursor.getString(3));
                  file.setMimeType(cursor.getString(4));
                  file.setHash(nullIfBlank(cursor.getString(5)));
                  file.setFingerprint(nullIfBlank(cursor.getString(6)));
                  file.setSize(cursor.getLong(7));
                  file.setUploadId(cursor.getString(8));
                  // Synced is stored inverted: 0 means the file is still pending transmit.
                  file.setPendingTransmit(cursor.getInt(9) == 0);
                  file.setOnDevice(cursor.getInt(10) == 1);
                  file.setForUpdate(cursor.getInt(11) == 1);
                  file.setLastModified(cursor.getLong(12));
                  file.setPendingCreate(cursor.getInt(13) == 1);
                  file.setForPermanentDelete(cursor.getInt(14) == 1);
                  file.setMediaUploadUrl(cursor.getString(15));
                  file.setThumbnailUploadUrl(cursor.getString(16));
                  file.setEncryptionKey(cursor.getString(17));

                  files.add(file);
               } while (cursor.moveToNext());
            }
         }
      } finally {
         IoUtils.closeQuietly(cursor);
      }

      return files;
   }

   /**
    * Retrieves the available parts of a file.
    */
   public synchronized List<PartRow> getParts(long internalId) {
      String selection = "FileID = ?";
      String[] selectionArgs = new String[] { Long.toString(internalId) };
      String orderBy = "PartNumber ASC";

      Cursor cursor = query("Part", PART_COLUMNS, selection, selectionArgs, orderBy);
      List<PartRow> parts = new ArrayList<PartRow>();

      try {
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  byte[] block = Base64Codec.decode(cursor.getString(3));

                  parts.add(new PartRow(cursor.getInt(0), cursor.getLong(1), cursor.getString(2),
                        block));
               } while (cursor.moveToNext());
            }
         }
      } finally {
         IoUtils.closeQuietly(cursor);
      }

      return parts;
   }

   /**
    * Not synchronized itself; the public callers hold the instance lock. Protected, so a subclass
    * can replace the query path.
    */
   protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
         String orderBy) {
      return dbHelper.getDatabase(false).query(table, columns, selection, selectionArgs, null,
            null, orderBy);
   }

   /**
    * Used only by insertPart, which returns this row id.
    */
   protected long insert(String table, ContentValues values) {
      return dbHelper.getDatabase(true).insert(table, null, values);
   }

   public synchronized void close() {
      // Tolerates the null helper left by a null context.
      if (dbHelper != null) {
         dbHelper.close();
      }
   }

   /**
    * Inverse of blankToSpace for Hash and Fingerprint.
    */
   private String nullIfBlank(String s) {
      return s == null || s.trim().isEmpty() ? null : s;
   }

   private String blankToSpace(String s) {
      return (s == null || s.trim().isEmpty()) ? " " : s;
   }

   /**
    * Writes an explicit SQL NULL so an update can clear the column.
    */
   private void putNullable(ContentValues values, String key, String value) {
      if (value == null) {
         values.putNull(key);
      } else {
         values.put(key, value);
      }
   }

   /**
    * Omits the key entirely, so an update keeps the stored value and an insert leaves the column
    * NULL.
    */
   private void putIfNotNull(ContentValues values, String key, String value) {
      if (value != null) {
         values.put(key, value);
      }
   }

   private boolean isBlank(String s) {
      return s == null || s.trim().isEmpty();
   }

   /**
    * Appends the SQL LIKE wildcard: a main type "image" gives "image%", which matches "image/png".
    * SQLite's LIKE ignores ASCII case.
    */
   private String toMimePattern(MediaType mediaType) {
      return mediaType.getMainType() + "%";
   }

   @Override
   public synchronized void onCreate(SQLiteDatabase db, Context context) {
      createFileTable(db);
      createPartTable(db);
   }

   /**
    * The column order here differs from FILE_COLUMNS; that is harmless because queries name their
    * columns.
    */
   private void createFileTable(SQLiteDatabase db) {
      StringBuilder sql = new StringBuilder();

      sql.append("CREATE TABLE IF NOT EXISTS ").append("FileHash").append(" (");
      sql.append("FileID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
      sql.append("ServerID").append(" TEXT, ");
      sql.append("FilePath").append(" TEXT NOT NULL, ");
      sql.append("FileName").append(" TEXT NOT NULL , ");
      sql.append("MimeType").append(" TEXT NOT NULL, ");
      sql.append("ContentType").append(" TEXT NOT NULL, ");
      sql.append("Hash").append(" TEXT NOT NULL, ");
      sql.append("Fingerprint").append(" TEXT NOT NULL, ");
      sql.append("FileSize").append(" INTEGER NOT NULL, ");
      sql.append("DateModified").append(" INTEGER NOT NULL, ");
      sql.append("UploadID").append(" TEXT, ");
      sql.append("Existing").append(" INTEGER NOT NULL, ");
      sql.append("Synced").append(" INTEGER NOT NULL, ");
      sql.append("ForUpdate").append(" INTEGER DEFAULT 0, ");
      sql.append("ForCreate").append(" INTEGER DEFAULT 0, ");
      sql.append("ForPermanentDelete").append(" INTEGER DEFAULT 0, ");
      sql.append("FileUploadUrl").append(" TEXT, ");
      sql.append("ThumbnailUploadUrl").append(" TEXT, ");
      sql.append("EncryptionKey").append(" TEXT );");

      db.execSQL(sql.toString());

      String createPathIndexSql =
            "CREATE INDEX IF NOT EXISTS FILE_TBL_FILE_PATH_IDX ON FileHash (FilePath ASC);";
      db.execSQL(createPathIndexSql);

      String createIdIndexSql =
            "CREATE INDEX IF NOT EXISTS FILE_TBL_SERVER_ID_IDX ON FileHash (ServerID ASC);";
      db.execSQL(createIdIndexSql);
   }

   /**
    * No primary key or unique constraint; parts are looked up by the FileID index only.
    */
   private void createPartTable(SQLiteDatabase db) {
      StringBuilder sql = new StringBuilder();

      sql.append("CREATE TABLE IF NOT EXISTS ").append("Part").append(" (");
      sql.append("FileID").append(" INTEGER NOT NULL, ");
      sql.append("PartNumber").append(" INTEGER NOT NULL, ");
      sql.append("PartSize").append(" INTEGER NOT NULL, ");
      sql.append("ETag").append(" TEXT NOT NULL, ");
      sql.append("LastBlock").append(" TEXT NOT NULL);");

      db.execSQL(sql.toString());

      String createIndexSql =
            "CREATE INDEX IF NOT EXISTS PART_TBL_FILE_ID_IDX ON Part (FileID ASC);";
      db.execSQL(createIndexSql);
   }

   @Override
   public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
         Context context) {
      // Known older schema versions get the missing columns; any other version is rebuilt.
      if (oldVersion == 14) {
         addForUpdateColumn(db);
         addForCreateColumn(db);
         addForPermanentDeleteColumn(db);
         addUploadUrlColumns(db);
         addServerIdColumn(db);
      } else if (oldVersion == 15) {
         addForUpdateColumn(db);
         addForCreateColumn(db);
         addForPermanentDeleteColumn(db);
         addUploadUrlColumns(db);
      } else if (oldVersion == 16) {
         addForCreateColumn(db);
         addForPermanentDeleteColumn(db);
         addUploadUrlColumns(db);
      } else if (oldVersion == 17) {
         addForCreateColumn(db);
         addForPermanentDeleteColumn(db);
         addUploadUrlColumns(db);
      } else if (oldVersion == 18) {
         addForPermanentDeleteColumn(db);
         addUploadUrlColumns(db);
      } else if (oldVersion == 19) {
         addUploadUrlColumns(db);
      } else {
         dropFileTable(db);
         dropPartTable(db);
      }

      // Runs after every branch, so a missing Part table or index is created even on the
      // column-only paths.
      onCreate(db, context);
   }

   private void dropFileTable(SQLiteDatabase db) {
      db.execSQL("DROP TABLE IF EXISTS FileHash");
   }

   private void dropPartTable(SQLiteDatabase db) {
      db.execSQL("DROP TABLE IF EXISTS Part");
   }

   private void addForUpdateColumn(SQLiteDatabase db) {
      logger.a("Adding ForUpdate column to FileHash table.", new Object[0]);
      try {
         // The catch lets a rerun continue when the column is already there. The ForCreate,
         // ForPermanentDelete and URL ALTERs have no catch, so a duplicate column there makes the
         // upgrade throw.
         db.execSQL("ALTER TABLE FileHash ADD COLUMN ForUpdate INTEGER DEFAULT 0");
      } catch (SQLiteException e) {
         logger.c("Field ForUpdate already exists.");
      }
   }

   private void addForCreateColumn(SQLiteDatabase db) {
      logger.a("Adding ForCreate column to FileHash table.", new Object[0]);
      db.execSQL("ALTER TABLE FileHash ADD COLUMN ForCreate INTEGER DEFAULT 0");
   }

   private void addForPermanentDeleteColumn(SQLiteDatabase db) {
      logger.a("Adding ForPermanentDelete column to FileHash table.", new Object[0]);
      db.execSQL("ALTER TABLE FileHash ADD COLUMN ForPermanentDelete INTEGER DEFAULT 0");
   }

   private void addUploadUrlColumns(SQLiteDatabase db) {
      logger.a("Adding FileUploadUrl column to FileHash table.", new Object[0]);
      db.execSQL("ALTER TABLE FileHash ADD COLUMN FileUploadUrl TEXT");
      logger.a("Adding FileUploadUrl column to FileHash table.", new Object[0]);
      db.execSQL("ALTER TABLE FileHash ADD COLUMN ThumbnailUploadUrl TEXT");
      logger.a("Adding EncryptionKey column to FileHash table.", new Object[0]);
      db.execSQL("ALTER TABLE FileHash ADD COLUMN EncryptionKey TEXT");
   }

   /**
    * Also adds Fingerprint for version 14. ALTER adds it as a nullable column, so older rows get
    * NULL there, which queryFiles reads as null.
    */
   private void addServerIdColumn(SQLiteDatabase db) {
      logger.a("Adding ServerID column to FileHash table.", new Object[0]);
      try {
         db.execSQL("ALTER TABLE FileHash ADD COLUMN ServerID TEXT");
         // No IF NOT EXISTS here, but a failure is caught by the same handler. onCreate creates
         // this index again later with IF NOT EXISTS if it is missing.
         String createIndexSql =
               "CREATE INDEX FILE_TBL_SERVER_ID_IDX ON FileHash (ServerID ASC);";
         db.execSQL(createIndexSql);
      } catch (SQLiteException e) {
         logger.c("Field ServerID already exists.");
      }

      try {
         db.execSQL("ALTER TABLE FileHash ADD COLUMN Fingerprint TEXT");
      } catch (SQLiteException e) {
         logger.c("Field Fingerprint already exists.");
      }
   }

   @Override
   public synchronized void onSyncComplete() {
      // The condition "1" matches every row. The two deletes are not in one transaction, so a
      // failure between them can leave Part rows behind.
      dbHelper.getDatabase(true).delete("FileHash", "1", null);
      dbHelper.getDatabase(true).delete("Part", "1", null);
   }
}
