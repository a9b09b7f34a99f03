/*
 * Keeps a SQLite record of local files for syncing, plus the stored parts of each file's multipart
 * upload. The FileHash table holds path, name, MIME type, content type, hash, size, modified date,
 * upload id and the Existing and Synced flags. The Part table holds part rows keyed by FileID.
 * Callers mark rows existing or synced as scans and uploads progress, then read unsynced or
 * existing rows back by content type. Every public method that touches the database synchronizes
 * on the instance, and onSyncComplete empties both tables. Schema creation and upgrades to version
 * 17 happen through the DatabaseSchema callbacks.
 */
package com.renratro.android.sync.file.asyncml.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renratro.android.sync.listener.SyncListener;
import com.renratro.android.sync.file.FullSyncPreferences;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.file.asyncml.model.PartRow;
import com.renratro.android.util.database.DatabaseHelper;
import com.renratro.android.util.database.DatabaseSchema;
import com.renratro.android.util.web.MediaTypes;
import com.renratro.android.util.util.Base64Codec;
import com.renratro.android.util.util.IoUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Each content-type filter compares the ContentType column with MediaTypes.mimeTypeFromUri for
 * each Uri, so one Uri selects every row of one content type.
 */
public class FileHashDatabase implements SyncListener, DatabaseSchema
{
	private static Logger logger = LoggerFactory.a(SyncListener.class);
	private static FileHashDatabase instance = null;
	
	/**
	 * The order must match the cursor indexes in queryFileHashes: index 0 is FileID and index 10
	 * is Synced. ServerID, Fingerprint, ForUpdate and EncryptedHash are left out, so FileHashRow
	 * never carries them.
	 */
	private static final String[] FILE_HASH_COLUMNS = { "FileID", "FilePath", "FileName", "MimeType", "ContentType", "Hash",
			"FileSize", "DateModified", "UploadID", "Existing", "Synced" };
	/**
	 * The order matches the indexes read in getParts, where index 3 is the Base64 text of
	 * LastBlock.
	 */
	private static final String[] PART_COLUMNS = { "PartNumber", "PartSize", "ETag", "LastBlock" };
	
	/**
	 * Only the first call's context is used; later contexts are ignored. The constructor is
	 * public, so other instances with their own helper can exist, and synchronized only serializes
	 * calls on the same instance.
	 */
	public static synchronized FileHashDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new FileHashDatabase(context);
		}
		return instance;
	}
	
	// Database
	private DatabaseHelper helper;
	
	public FileHashDatabase(Context context)
	{
		// A null context leaves helper null; close is the only method that checks for that.
		helper = context == null ? null : new DatabaseHelper(context, "FileSyncDatabase", 17, this);
	}
	
	/**
	 * Flags every row of each Uri's content type as not existing, usually before a rescan marks
	 * the files it finds. The transaction makes the whole list apply or none of it.
	 */
	public synchronized void markNotExisting(List<Uri> uriList)
	{
		SQLiteDatabase conn = helper.getDatabase(true);
		try
		{
			ContentValues updateValues = new ContentValues();
			updateValues.put("Existing", 0);
			
			conn.beginTransaction();
			
			for (Uri uri : uriList)
			{
				conn.update("FileHash", updateValues, "ContentType = ?", new String[]{MediaTypes.mimeTypeFromUri(uri)});
			}
			
			conn.setTransactionSuccessful();
		}
		finally
		{
			conn.endTransaction();
		}
	}
	
	/**
	 * Ids with no matching row update nothing. All updates commit together or roll back together.
	 */
	public synchronized void markExisting(List<Long> fileIds)
	{
		SQLiteDatabase conn = helper.getDatabase(true);
		try
		{
			ContentValues updateValues = new ContentValues();
			updateValues.put("Existing", 1);
			
			conn.beginTransaction();
			
			for (Long fileId : fileIds)
			{
				conn.update("FileHash", updateValues, "FileID = ?", new String[]
					{ Long.toString(fileId) });
			}
			
			conn.setTransactionSuccessful();
		}
		finally
		{
			conn.endTransaction();
		}
	}
	
	/**
	 * A single update, so it needs no explicit transaction.
	 */
	public synchronized void markSynced(long fileId)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put("Synced", 1);
		helper.getDatabase(true).update("FileHash", updateValues, "FileID = ?", new String[]
			{ Long.toString(fileId) });
	}
	
	/**
	 * The batch form of markSynced, committed as one transaction.
	 */
	public synchronized void markAllSynced(List<Long> fileIds)
	{
		SQLiteDatabase conn = helper.getDatabase(true);
		try
		{
			ContentValues updateValues = new ContentValues();
			updateValues.put("Synced", 1);
			
			conn.beginTransaction();
			
			for (Long fileId : fileIds)
			{
				conn.update("FileHash", updateValues, "FileID = ?", new String[]
					{ Long.toString(fileId) });
			}
			
			conn.setTransactionSuccessful();
		}
		finally
		{
			conn.endTransaction();
		}
	}
	
	public synchronized void setUploadId(String uploadId, long fileId)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put("UploadID", uploadId);
		helper.getDatabase(true).update("FileHash", updateValues, "FileID = ?", new String[]{Long.toString(fileId)});
	}
	
	/**
	 * UploadID is not set, so it starts NULL. The returned value is SQLiteDatabase.insert's row
	 * id, which equals FileID because FileID is an INTEGER PRIMARY KEY, or -1 if the insert fails.
	 * When validate is false, bad values reach SQLite and only the NOT NULL constraints catch
	 * them.
	 */
	public synchronized long insertFileHash(String filePath, String fileName, String mimeType, String contentType, String fileHash,
			long fileSize, long dateModified, boolean exists, boolean synced, boolean validate)
	{
		if (validate)
		{
			validateFileHash(filePath, fileName, mimeType, contentType, fileHash, fileSize, dateModified);
		}
		
		ContentValues values = new ContentValues();
		values.put("FilePath", filePath);
		values.put("FileName", fileName);
		values.put("MimeType", mimeType);
		values.put("ContentType", contentType);
		values.put("Hash", fileHash);
		values.put("FileSize", fileSize);
		values.put("DateModified", dateModified);
		values.put("Existing", exists ? 1 : 0);
		values.put("Synced", synced ? 1 : 0);
		
		return insertRow("FileHash", values);
	}
	
	/**
	 * Each check throws on the first bad argument. Examples: filePath "/a" fails for being shorter
	 * than 3 characters, while "ab/" passes. contentType "a/b" fails because it needs both a slash
	 * and a dot, while "a/b.c" passes. fileSize 0 and dateModified 0 are allowed.
	 */
	private static void validateFileHash(String filePath, String fileName, String mimeType, String contentType, String fileHash, long fileSize, long dateModified)
		throws InvalidParameterException
	{
		if (filePath == null)
		{
			throw new InvalidParameterException("filePath is null!");
		}
		if (filePath.length() < 3 || !filePath.contains("/"))
		{
			throw new InvalidParameterException("filePath is invalid: " + filePath);
		}
		if (fileName == null)
		{
			throw new InvalidParameterException("fileName is null!");
		}
		if (fileName.length() < 1)
		{
			throw new InvalidParameterException("fileName is invalid: " + fileName);
		}
		if (mimeType == null)
		{
			throw new InvalidParameterException("mimeType is null!");
		}
		if (mimeType.length() == 0 || !mimeType.contains("/"))
		{
			throw new InvalidParameterException("mimeType is invalid: " + mimeType);
		}
		if (contentType == null)
		{
			throw new InvalidParameterException("contentType is null!");
		}
		if (contentType.length() == 0 || !contentType.contains("/") || !contentType.contains("."))
		{
			throw new InvalidParameterException("contentType is invalid: " + contentType);
		}
		if (fileHash == null)
		{
			throw new InvalidParameterException("fileHash is null!");
		}
		if (fileHash.length() == 0)
		{
			throw new InvalidParameterException("fileHash is invalid: " + fileHash);
		}
		if (fileSize < 0)
		{
			throw new InvalidParameterException("fileSize is less than 0: " + fileSize);
		}
		if (dateModified < 0)
		{
			throw new InvalidParameterException("dateModified is less than 0: " + dateModified);
		}
	}
	
	public synchronized long insertPart(long fileId, int partNumber, long partSize, String eTag, byte[] lastBlock)
	{
		// Stored as text because the LastBlock column is TEXT; getParts decodes it back to bytes.
		String encodedLastBlock = Base64Codec.encode(lastBlock);
		
		ContentValues values = new ContentValues();
		values.put("FileID", fileId);
		values.put("PartNumber", partNumber);
		values.put("PartSize", partSize);
		if (eTag != null)
		{
			values.put("ETag", eTag);
		}
		else
		{
			// ETag is NOT NULL, so a missing tag is written as -1. Through the TEXT column it
			// reads back from getParts as the string "-1".
			values.put("ETag", -1);
		}
		values.put("LastBlock", encodedLastBlock);
		return insertRow("Part", values);
	}
	
	/**
	 * Only the FileHash row goes. Part rows with the same FileID stay, because the Part table has
	 * no foreign key; resetUpload removes them.
	 */
	public synchronized int deleteFileHash(long fileId)
	{
		return helper.getDatabase(true).delete("FileHash", "FileID = ?", new String[]{Long.toString(fileId)});
	}
	
	/**
	 * Only rows already flagged Existing = 0, for example by markNotExisting, are removed. The
	 * counts are summed per Uri; if a second Uri maps to the same content type, its delete finds
	 * nothing left and adds 0.
	 */
	public synchronized int deleteNotExisting(List<Uri> uriList)
	{
		SQLiteDatabase conn = helper.getDatabase(true);
		try
		{
			conn.beginTransaction();
			
			int numRows = 0;
			
			for (Uri uri : uriList)
			{
				numRows += conn.delete("FileHash",
									   "Existing = 0 AND ContentType = ?",
									   new String[]{MediaTypes.mimeTypeFromUri(uri)});
			}
			
			conn.setTransactionSuccessful();
			
			return numRows;
		}
		finally
		{
			conn.endTransaction();
		}
	}
	
	/**
	 * Clearing UploadID and deleting the parts in one transaction means a file never keeps an
	 * upload id without its parts, or parts without the id. The result counts deleted parts only,
	 * not updated FileHash rows.
	 */
	public synchronized int resetUpload(long fileId)
	{
		SQLiteDatabase conn = helper.getDatabase(true);
		try
		{
			ContentValues updateValues = new ContentValues();
			updateValues.putNull("UploadID");
			String fileIdStr = Long.toString(fileId);
			
			conn.beginTransaction();
			
			conn.update("FileHash", updateValues, "FileID = ?", new String[]
				{ fileIdStr });
			int numPartsDeleted = conn.delete("Part", "FileID = ?", new String[]
				{ fileIdStr });
			
			conn.setTransactionSuccessful();
			
			return numPartsDeleted;
		}
		finally
		{
			conn.endTransaction();
		}
	}
	
	/**
	 * Keyed by FilePath. If a path repeats, the row read last wins: within one content type that
	 * is the highest FileID, because the query orders by FileID ascending, and across Uris it is
	 * the row from the later Uri.
	 */
	public synchronized Map<String, FileHashRow> getFileHashesByContentType(List<Uri> uriList)
	{
		Map<String, FileHashRow> fileHashMap = new HashMap<String, FileHashRow>();
		for (Uri uri : uriList)
		{
			List<FileHashRow> rowList = queryFileHashes("ContentType = ?", new String[]{MediaTypes.mimeTypeFromUri(uri)});
			for (FileHashRow row : rowList)
			{
				fileHashMap.put(row.getFilePath(), row);
			}
		}
		return fileHashMap;
	}
	
	/**
	 * Returns rows that are either gone from the device or not yet synced. A Uri listed twice adds
	 * its rows twice.
	 */
	public synchronized List<FileHashRow> getUnsyncedFileHashes(List<Uri> uriList)
	{
		List<FileHashRow> fileHashRowList = new ArrayList<FileHashRow>();
		for (Uri uri : uriList)
		{
			List<FileHashRow> rowList = queryFileHashes("(Existing = ? OR Synced = ?) AND ContentType = ?", new String[]
				{ "0", "0", MediaTypes.mimeTypeFromUri(uri) });
			fileHashRowList.addAll(rowList);
		}
		return fileHashRowList;
	}
	
	/**
	 * Rows are grouped in Uri order, and by ascending FileID within each Uri.
	 */
	public synchronized List<FileHashRow> getExistingFileHashes(List<Uri> uriList)
	{
		List<FileHashRow> fileHashRowList = new ArrayList<FileHashRow>();
		for (Uri uri : uriList)
		{
			List<FileHashRow> rowList = queryFileHashes("Existing = ? AND ContentType = ?", new String[]
				{ "1", MediaTypes.mimeTypeFromUri(uri) });
			fileHashRowList.addAll(rowList);
		}
		return fileHashRowList;
	}
	
	/**
	 * Returns null when no row matches.
	 */
	public synchronized FileHashRow getFileHashById(long fileId)
	{
		List<FileHashRow> rowList = queryFileHashes("FileID = ?", new String[]{Long.toString(fileId)});
		return rowList.isEmpty() ? null : rowList.get(0);
	}
	
	/**
	 * If several rows share a path, the one with the lowest FileID is returned.
	 */
	public synchronized FileHashRow getFileHashByPath(String path)
	{
		List<FileHashRow> rowList = queryFileHashes("FilePath = ?", new String[]{path});
		return rowList.isEmpty() ? null : rowList.get(0);
	}
	
	/**
	 * FileName is declared COLLATE NOCASE, so the name match ignores case; hash and size must
	 * match exactly. Size 1024 is bound as the string "1024", and SQLite's type affinity still
	 * compares it with the INTEGER column.
	 */
	public synchronized FileHashRow getFileHashByNameHashSize(String fileName, String hash, long size)
	{
		List<FileHashRow> rowList = queryFileHashes("FileName = ? AND Hash = ? AND FileSize = ?", new String[]
			{ fileName, hash, Long.toString(size) });
		return rowList.isEmpty() ? null : rowList.get(0);
	}
	
	/**
	 * Not synchronized itself; it is private and called only from synchronized methods. A null
	 * cursor gives an empty list, and the cursor is closed even if reading a row throws.
	 */
	private List<FileHashRow> queryFileHashes(String selection, String[] selectionArgs)
	{
		Cursor c = queryTable("FileHash", FILE_HASH_COLUMNS, selection, selectionArgs, "FileID ASC");
		List<FileHashRow> rowList = new ArrayList<FileHashRow>();
		try
		{
			if (c != null && c.moveToFirst())
			{
				do
				{
					rowList.add(new FileHashRow(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getLong(6),
							c.getLong(7), c.getString(8), c.getInt(9), c.getInt(10)));
				} while (c.moveToNext());
			}
		}
		finally
		{
			IoUtils.closeQuietly(c);
		}
		return rowList;
	}
	
	/**
	 * Uses the same selections as getUnsyncedFileHashes and getExistingFileHashes, but for one
	 * content type string rather than a Uri. Only FileID is fetched, because only the cursor's row
	 * count is used.
	 */
	public synchronized int countFileHashes(boolean unsynced, String contentType)
	{
		String selection;
		String[] selectionArgs;
		if (unsynced)
		{
			selection = "(Existing = ? OR Synced = ?) AND ContentType = ?";
			selectionArgs = new String[]{"0", "0", contentType};
		}
		else
		{
			selection = "Existing = ? AND ContentType = ?";
			selectionArgs = new String[]{"1", contentType};
		}
		Cursor c = queryTable("FileHash", new String[]{"FileID"}, selection, selectionArgs, "FileID ASC");
		int count = c != null ? c.getCount() : 0;
		IoUtils.closeQuietly(c);
		return count;
	}
	
	/**
	 * Parts come back in PartNumber order, so callers can rebuild the upload sequence. Nothing in
	 * the Part table stops duplicate part numbers for the same file.
	 */
	public synchronized List<PartRow> getParts(long fileId)
	{
		String[] selectionArgs = new String[]{Long.toString(fileId)};
		Cursor c = queryTable("Part", PART_COLUMNS, "FileID = ?", selectionArgs, "PartNumber ASC");
		List<PartRow> rowList = new ArrayList<PartRow>();
		try
		{
			if (c != null && c.moveToFirst())
			{
				do
				{
					byte[] lastBlock = Base64Codec.decode(c.getString(3));
					rowList.add(new PartRow(c.getInt(0), c.getLong(1), c.getString(2), lastBlock));
				} while (c.moveToNext());
			}
		}
		finally
		{
			IoUtils.closeQuietly(c);
		}
		return rowList;
	}
	
	/**
	 * Protected and not synchronized, so every read and insert goes through these two methods and
	 * they can be overridden.
	 */
	protected Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
	{
		return helper.getDatabase(false).query(table, columns, selection, selectionArgs, null, null, orderBy);
	}
	
	protected long insertRow(String table, ContentValues values)
	{
		return helper.getDatabase(true).insert(table, null, values);
	}
	
	/**
	 * The null check covers an instance built with a null context.
	 */
	public synchronized void close()
	{
		if (helper != null)
		{
			helper.close();
		}
	}
	
	/**
	 * onUpgrade also calls this. Every statement uses IF NOT EXISTS, so it only creates whatever
	 * tables or indexes are still missing.
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase conn, Context context)
	{
		createFileHashTable(conn);
		createPartTable(conn);
	}
	
	private void createFileHashTable(SQLiteDatabase conn)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE IF NOT EXISTS ").append("FileHash").append(" (");
		sb.append("FileID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("FilePath").append(" TEXT NOT NULL, ");
		sb.append("FileName").append(" TEXT NOT NULL COLLATE NOCASE, ");
		sb.append("MimeType").append(" TEXT NOT NULL, ");
		sb.append("ContentType").append(" TEXT NOT NULL, ");
		sb.append("Hash").append(" TEXT NOT NULL, ");
		sb.append("FileSize").append(" INTEGER NOT NULL, ");
		sb.append("DateModified").append(" INTEGER NOT NULL, ");
		sb.append("UploadID").append(" TEXT, ");
		sb.append("Existing").append(" INTEGER NOT NULL, ");
		// ServerID, Fingerprint, ForUpdate and EncryptedHash must match what the ALTER steps in
		// onUpgrade add. A fresh install and an upgraded database then end up with the same
		// columns.
		sb.append("ServerID").append(" TEXT, ");
		sb.append("Fingerprint").append(" TEXT, ");
		sb.append("ForUpdate").append(" INTEGER DEFAULT 0, ");
		sb.append("EncryptedHash").append(" TEXT DEFAULT 'UNUSED', ");
		sb.append("Synced").append(" INTEGER NOT NULL);");
		
		conn.execSQL(sb.toString());
		
		String filePathIndex = new StringBuilder().append("CREATE INDEX IF NOT EXISTS FILE_TBL_FILE_PATH_IDX ON ")
				.append("FileHash").append(" (").append("FilePath").append(" ASC);").toString();
		conn.execSQL(filePathIndex);
		
		// On an upgrade from version 14, this index can only be built after addServerIdColumns has
		// added the column. onUpgrade therefore calls onCreate after its ALTER steps, not before.
		String serverIdIndex = new StringBuilder().append("CREATE INDEX IF NOT EXISTS FILE_TBL_SERVER_ID_IDX ON ")
				.append("FileHash").append(" (").append("ServerID").append(" ASC);").toString();
		conn.execSQL(serverIdIndex);
	}
	
	private void createPartTable(SQLiteDatabase conn)
	{
		StringBuilder sb = new StringBuilder();
		
		// The table has no primary key or foreign key to FileHash; rows are tied to a file only by
		// a matching FileID.
		sb.append("CREATE TABLE IF NOT EXISTS ").append("Part").append(" (");
		sb.append("FileID").append(" INTEGER NOT NULL, ");
		sb.append("PartNumber").append(" INTEGER NOT NULL, ");
		sb.append("PartSize").append(" INTEGER NOT NULL, ");
		sb.append("ETag").append(" TEXT NOT NULL, ");
		sb.append("LastBlock").append(" TEXT NOT NULL);");
		
		conn.execSQL(sb.toString());
		
		StringBuilder fileIdIndexSB = new StringBuilder();
		fileIdIndexSB.append("CREATE INDEX IF NOT EXISTS PART_TBL_FILE_ID_IDX ON ").append("Part").append(" (").append("FileID").append(" ASC);");
		conn.execSQL(fileIdIndexSB.toString());
	}
	
	@Override
	public synchronized void onUpgrade(SQLiteDatabase conn, int oldVersion, int newVersion, Context context)
	{
		// Each branch applies the missing steps for a known old version. For example, 15 gets
		// ForUpdate and EncryptedHash, and 16 gets only EncryptedHash. Applying an ALTER to a
		// column that already exists would fail, so the branches must not overlap.
		if (oldVersion == 16)
		{
			addEncryptedHashColumn(conn);
		}
		else if (oldVersion == 15)
		{
			addForUpdateColumn(conn);
			addEncryptedHashColumn(conn);
		}
		else if (oldVersion == 14)
		{
			addServerIdColumns(conn);
			addForUpdateColumn(conn);
			addEncryptedHashColumn(conn);
		}
		else
		{
			// Any other old version: start over and force a full sync again
			FullSyncPreferences prefs = FullSyncPreferences.getInstance(context);
			// The tables are dropped below, so clearing these flags makes the next full sync
			// rebuild the data.
			prefs.setImageFullSyncDone(false);
			prefs.setVideoFullSyncDone(false);
			
			dropFileHashTable(conn);
			dropPartTable(conn);
		}
		
		onCreate(conn, context);
	}
	
	private void addServerIdColumns(SQLiteDatabase conn)
	{
		// The two log lines come before the ALTER statements, so they appear even if a statement
		// fails.
		logger.a("Adding ServerID column to FileHash table.");
		logger.a("Adding Fingerprint column to FileHash table.");
		
		conn.execSQL(new StringBuilder().append("ALTER TABLE ").append("FileHash").append(" ADD COLUMN ").append("ServerID")
				.append(" TEXT").toString());
		
		conn.execSQL(new StringBuilder().append("ALTER TABLE ").append("FileHash").append(" ADD COLUMN ").append("Fingerprint")
				.append(" TEXT").toString());
	}
	
	private void addForUpdateColumn(SQLiteDatabase conn)
	{
		logger.a("Adding ForUpdate column to FileHash table.");
		
		conn.execSQL(new StringBuilder().append("ALTER TABLE ").append("FileHash").append(" ADD COLUMN ").append("ForUpdate")
				.append(" INTEGER DEFAULT 0").toString());
	}
	
	private void addEncryptedHashColumn(SQLiteDatabase conn)
	{
		logger.a("Adding EncryptedHash column to FileHash table.");
		
		conn.execSQL(new StringBuilder().append("ALTER TABLE ").append("FileHash").append(" ADD COLUMN ").append("EncryptedHash")
				.append(" TEXT DEFAULT 'UNUSED'").toString());
	}
	
	private void dropFileHashTable(SQLiteDatabase conn)
	{
		conn.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ").append("FileHash").toString());
	}
	
	private void dropPartTable(SQLiteDatabase conn)
	{
		conn.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ").append("Part").toString());
	}
	
	/**
	 * A where clause of "1" matches every row, so both tables are emptied. The two deletes run
	 * separately, not in one transaction.
	 */
	@Override
	public synchronized void onSyncComplete()
	{
		helper.getDatabase(true).delete("FileHash", "1", null);
		helper.getDatabase(true).delete("Part", "1", null);
	}
	
	/**
	 * Kept apart from insertFileHash because EncryptedHash is not among FILE_HASH_COLUMNS.
	 */
	public synchronized void setEncryptedHash(String encryptedHash, long fileId)
	{
		ContentValues values = new ContentValues();
		values.put("EncryptedHash", encryptedHash);
		
		helper.getDatabase(true).update("FileHash", values, "FileID = ?", new String[]
			{ Long.toString(fileId) });
	}
	
	/**
	 * Returns null when no row has this FileID, and 'UNUSED', the column default, when the row
	 * exists but no hash was ever set.
	 */
	public synchronized String getEncryptedHash(long fileId)
	{
		String[] selectionArgs = new String[]
			{ Long.toString(fileId) };
		Cursor c = queryTable("FileHash", new String[]{"EncryptedHash"}, "FileID = ?", selectionArgs, null);
		String encryptedHash = null;
		try
		{
			if (c != null && c.moveToFirst())
			{
				encryptedHash = c.getString(0);
			}
		}
		finally
		{
			IoUtils.closeQuietly(c);
		}
		return encryptedHash;
	}
}
