/*
 * Streams a sync request body that lists the device's media items as hash records, for an HTTP
 * entity that pulls its content through writeTo. writeTo writes the opening tags, then handles
 * either one collection URI or each URI in a list. For each URI it queries the media provider,
 * hashes every item (reusing hashes cached in SyncDatabase) and writes one record per item,
 * reporting progress through the callback. It then writes the closing tags and closes both the
 * stream and the database. Per-type item totals, and counts of cached ids not seen in this pass,
 * are written into the shared SyncResults.
 */
package com.renratro.android.sync.service.http;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.database.SyncDatabase;
import com.renratro.android.sync.domain.SyncResults;
import com.renratro.android.util.SHA256Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.entity.ContentProducer;

/**
 * Used to push hash records of media content to an output stream using the content provider.
 * 
 */
public class ContentSyncContentProducerHelper implements ContentProducer, ProtocolConstants {
    private static final Logger s_logger = LoggerFactory.getLogger(ContentSyncContentProducerHelper.class);

    /**
     * The *_COLUMN indices below are positions in this projection, so reordering it means updating
     * them too.
     */
    private static final String[] MEDIA_QUERY = { BaseColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.DATA,
            MediaColumns.MIME_TYPE, MediaColumns.SIZE };
    private static final int ID_COLUMN = 0;
    private static final int DISPLAY_NAME_COLUMN = 1;
    private static final int DATA_COLUMN = 2;
    private static final int MIMETYPE_COLUMN = 3;
    private static final int SIZE_COLUMN = 4;

    protected final Context mContext;
    private final SyncDatabase mDatabase;
    private final ContentResolver mResolver;
    private final ISyncCallback mCallback;

    /**
     * Only one of mMediaUri and mMediaUris is set, depending on which constructor was used.
     */
    private SyncResults mSyncResults;
    private Uri mMediaUri;
    private ArrayList<Uri> mMediaUris;

    public ContentSyncContentProducerHelper(final Context context, final ISyncCallback callback,
            final SyncResults results, final ArrayList<Uri> uris) {
        mContext = context;
        // Each instance opens its own database, and writeTo closes it when it finishes.
        mDatabase = new SyncDatabase(context);
        mResolver = context.getContentResolver();
        mCallback = callback;
        mMediaUris = uris;
        mSyncResults = results;
    }

    public ContentSyncContentProducerHelper(final Context context, final ISyncCallback callback,
            final SyncResults results, final Uri uri) {
        mContext = context;
        mDatabase = new SyncDatabase(context);
        mResolver = context.getContentResolver();
        mCallback = callback;
        mMediaUri = uri;
        mSyncResults = results;
    }

    public void writeTo(final OutputStream syncPoststream) throws IOException {
        // write asyncml and header
        syncPoststream.write(TAG_ASYNCML);
        syncPoststream.write(TAG_REQUEST);

        // Write Sync headers
        syncPoststream.write(TAG_SYNC);

        // write data
        if (mMediaUris != null) {
            // The list takes precedence over the single URI. If neither is set, only the wrapper
            // tags are written.
            writeAllContent(syncPoststream);
        } else if (mMediaUri != null) {
            writeContent(mMediaUri, syncPoststream);
        }

        // write close the sync headers
        syncPoststream.write(TAG_SYNC_END);

        // write request and async ml end tags
        syncPoststream.write(TAG_REQUEST_END);
        syncPoststream.write(TAG_ASYNCML_END);

        // flush the stream and close
        syncPoststream.flush();
        // The caller's stream is closed here, so nothing more can be appended after writeTo
        // returns.
        syncPoststream.close();
        mDatabase.close();
    }

    protected void writeAllContent(final OutputStream syncPostStream) throws IOException {
        for (Uri u : mMediaUris) {
            writeContent(u, syncPostStream);
        }
    }

    private void writeContent(final Uri uri, final OutputStream syncPoststream) throws IOException {
        final String contentType = getContentType(uri);
        new ArrayList<String>();
        // These are the ids cached for this content type. Each id found in the cursor is removed,
        // so what remains after the loop are items no longer present on the device.
        final ArrayList<Long> hashesInDatabaseNotOnServer = mDatabase.getListForContentType(contentType);

        if (contentType != null) {
            // With no selection, the query returns every row of the collection.
            final Cursor cursor = mContext.getContentResolver().query(uri, MEDIA_QUERY, null, null, null);
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(ID_COLUMN);
                final String name = cursor.getString(DISPLAY_NAME_COLUMN);
                final String mimeType = cursor.getString(MIMETYPE_COLUMN);
                // On a cache miss, this reads and hashes the whole file before any progress is
                // reported for the item.
                final String hash = getHash(id, uri, contentType);
                final long size = cursor.getLong(SIZE_COLUMN);

                s_logger.debug("THe file hash for " + name + " is " + hash);

                try {
                    // Progress is reset to 0 of 100 before the record and set to 100 after it. A
                    // RemoteException is only printed, so a failing callback does not stop the
                    // sync.
                    mCallback.setProgressMax(100);
                    mCallback.onProgressUpdate(0);
                    mCallback.onEventTextChange("Preparing " + name + " for sending...");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                writeHash(hash, id, contentType, mimeType, name, size, syncPoststream);
                // This removes by value (the boxed id), not by index.
                hashesInDatabaseNotOnServer.remove(Long.valueOf(id));
                // Only the three types that getContentType produces are counted. Any other type
                // leaves the totals unchanged.
                if (contentType.equals("vnd.android.cursor.dir/image")) {
                    mSyncResults.mNumTotalImages++;
                }
                if (contentType.equals("vnd.android.cursor.dir/audio")) {
                    mSyncResults.mNumTotalAudios++;
                }
                if (contentType.equals("vnd.android.cursor.dir/video")) {
                    mSyncResults.mNumTotalVideos++;
                }

                try {
                    mCallback.onProgressUpdate(100);
                    mCallback.onEventTextChange("Preparing " + name + " for sending...");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // delete anything left in database which was not sent to the server during this sync
            for (Long l : hashesInDatabaseNotOnServer) {
                // Stale ids are dropped from the cache so they are not reported again in a later
                // sync.
                mDatabase.removeHash(l, contentType);
            }

            if (contentType.equals("vnd.android.cursor.dir/image")) {
                // The leftover count becomes the number of deletions for the server. For example,
                // 5 cached image ids with 3 of them found in the cursor gives mImageDeleteServer =
                // 2.
                mSyncResults.mImageDeleteServer = hashesInDatabaseNotOnServer.size();
            }
            if (contentType.equals("vnd.android.cursor.dir/audio")) {
                mSyncResults.mAudioDeleteServer = hashesInDatabaseNotOnServer.size();
            }
            if (contentType.equals("vnd.android.cursor.dir/video")) {
                mSyncResults.mVideoDeleteServer = hashesInDatabaseNotOnServer.size();
            }

            cursor.close();
        }
    }

    /**
     * Writes one self-closing content element wrapped in CDATA inside the record tags. The
     * attributes carry the id, the display name, the hash, the content and MIME types, and the
     * size.
     */
    public void writeHash(final String hashString, final long id, final String contentType,
            final String mimeType, final String name, final long size, final OutputStream syncPostStream)
            throws IOException {
        // Write Record start
        syncPostStream.write(TAG_RECORD_CONTENT);
        syncPostStream.write(CDATA);

        // the display name comes from the device and may contain XML special characters
        final String escapedName = name == null ? null : TextUtils.htmlEncode(name);

        // write hash record data
        syncPostStream.write(("<content xmlns=\"http://content.android.sync.ama.renratro.com\" id=\""
                + id
                + "\" name=\""
                + escapedName
                + "\" hash=\""
                + hashString
                + "\" content-type=\""
                + contentType
                + "\" mime-type=\""
                + mimeType
                + "\" size=\""
                + size
                + "\"/>").getBytes());

        // write record end
        syncPostStream.write(CDATA_END);
        // The element text was converted with getBytes(), which uses the platform default charset.
        syncPostStream.write(TAG_RECORD_CONTENT_END);
    }

    /**
     * Looks up the cached hash by id and content type. On a miss, it opens the item's own URI (the
     * collection URI with the id appended), computes a SHA-256 string from its bytes and stores it
     * in the cache. The input stream is closed in finally even if hashing throws, and the hash is
     * only cached after it succeeds.
     */
    private String getHash(final long id, final Uri uri, final String contentType) throws IOException {
        String result = mDatabase.retrieveHash(id, contentType);
        if (result == null) {
            final Uri u = ContentUris.withAppendedId(uri, id);
            final InputStream inputStream = mResolver.openInputStream(u);
            try {
                result = SHA256Util.generateSHA256HashString(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            mDatabase.setHash(id, contentType, result);
        }
        return result;
    }

    /**
     * Maps only the three external-storage media collection URIs. Any other URI yields null, and
     * writeContent then writes no records for it.
     */
    private String getContentType(final Uri uri) {
        String contentType = null;
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            contentType = "vnd.android.cursor.dir/image";
        } else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            contentType = "vnd.android.cursor.dir/audio";
        } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            contentType = "vnd.android.cursor.dir/video";
        }
        return contentType;
    }
}
