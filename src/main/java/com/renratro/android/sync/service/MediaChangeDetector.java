package com.renratro.android.sync.service;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.HexByteFormatter;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.Md5Checksum;

import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Class that helps to determine whether a particular media type has been updated since the last time a sync was
 * performed. A hash of the display names is also used to determine whether items have been renamed or deleted
 * from the library.
 * </p>
 * <p>
 * The added and modified times are compared with the ones stored at the last check, and the display name hash is
 * compared with the one stored at the last check.
 * </p>
 */
public class MediaChangeDetector {
	private static final String DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED;
	private static final String DATE_MODIFIED = MediaStore.MediaColumns.DATE_MODIFIED;
    private static final String DISPLAY_NAME = MediaStore.MediaColumns.DISPLAY_NAME;
    public static final String[] DATE_PROJECTION = new String[] { DATE_ADDED, DATE_MODIFIED };
    public static final String[] DISPLAY_NAME_PROJECTION = new String[] { DISPLAY_NAME };
    /**
     * Aggregate projection: column 0 of the first row holds the number of items under the media
     * type URI.
     */
    public static final String[] COUNT_PROJECTION = new String[] { "COUNT(*)" };

	private MediaSyncPreferences prefs;
	private MediaType mediaType;
	private Context context;
    private String[] selectionArgs;

	/**
	 * Preferences are keyed by mediaType.name(), so detectors for different media types keep
	 * separate stored values.
	 */
	public MediaChangeDetector(Context context, MediaType mediaType) {
		this.mediaType = mediaType;
		this.context = context;
		this.prefs = new MediaSyncPreferences(context, mediaType);;
        // Reused on every call; slot 0 fills the DATE_ADDED placeholder and slot 1 the
        // DATE_MODIFIED one, matching the order of the two "?" in the selection.
        selectionArgs = new String[2];
    }

    /**
     * Whether this particular media type has been written to or not. This does not guarantee the particular added media
     * items have been stored on an external device or any other status for that matter. Rather, it is a way to
     * determine if we should proceed with the sync process.
     *
     * @return true if this media type has been modified in ways described above
     */
    public boolean hasNewMedia() {
        // only perform additional checks if we have permission to read from the storage
        if (PermissionUtil.hasPermission(context, Manifest.permission_group.STORAGE)) {
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(
                        mediaType.getUri(), COUNT_PROJECTION, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    // Closed before the variable is reused for the date query, because the finally
                    // block only closes whichever cursor the variable holds last.
                    IoUtils.closeQuietly(cursor);
                    // True only when the count fell, e.g. 12 stored and 10 now gives -2. Removed
                    // items never appear in the newer-than query below, so a drop is the only sign
                    // of them. The stored count defaults to 0, so the first check never sets this.
                    boolean hasNewContent = count - prefs.getLastMediaCount() < 0;
                    // store the count
                    prefs.setLastMediaCount(count);

                    long mostRecentAddedTime = prefs.getLastAddedTime();
                    long mostRecentModifiedTime = prefs.getLastModifiedTime();
                    // Example: with systemTime 100,000 and a stored time above it, both local
                    // times become 70,000. Prefs are only updated if the query below finds newer
                    // rows.
                    long systemTime = System.currentTimeMillis();

                    // handle cases where a stored time lies in the future
                    if (mostRecentAddedTime > systemTime || mostRecentModifiedTime > systemTime) {
                        // push the last modified and added time back 30 seconds from now
                        mostRecentModifiedTime = mostRecentAddedTime = (systemTime - 30 * DateUtils.SECOND_IN_MILLIS);
                    }

                    // perform comparisons on the added or modified time and see if something is different
                    selectionArgs[0] = mostRecentAddedTime + "";
                    selectionArgs[1] = mostRecentModifiedTime + "";
                    // The stored times act as a high-water mark: only rows added or modified after
                    // them are returned.
                    cursor = context.getContentResolver().query(
                            mediaType.getUri(), DATE_PROJECTION,
                            DATE_ADDED + " > ?" + " OR " + DATE_MODIFIED + " > ?", selectionArgs, null);

                    if (cursor != null) {
                        // Zero rows means nothing was added or modified after the stored times, so
                        // only removals or renames can remain; the count and the name hash cover
                        // those.
                        if (cursor.getCount() == 0) {
                            // media items might have been deleted or renamed;
                            // compute a hash check to be sure names are the same and also handle changes in names
                            String hash = computeDisplayNameHash();
                            // Also stores the new hash, so the next call compares against this
                            // one.
                            boolean hasHashChange = hasDisplayNameChanged(hash);
                            return hasNewContent || hasHashChange;
                        } else {
                            // go through the items and find the most recent added and modified value
                            // there might be more than one that qualifies for either or
                            while (cursor.moveToNext()) {
                                // moveToNext from the initial position visits every row from the
                                // first. Local times are only raised, so the stored marks never
                                // move back.
                                long addedTime = cursor.getLong(cursor.getColumnIndex(DATE_ADDED));
                                long modifiedTime = cursor.getLong(cursor.getColumnIndex(DATE_MODIFIED));
                                if (addedTime > mostRecentAddedTime) {
                                    mostRecentAddedTime = addedTime;
                                }
                                if (modifiedTime > mostRecentModifiedTime) {
                                    mostRecentModifiedTime = modifiedTime;
                                }
                            }

                            // at this point, neither of the added or modified times are older than what we had
                            // previously, so store these values and return true
                            prefs.setDisplayNameHash(computeDisplayNameHash());
                            prefs.setLastAddedTime(mostRecentAddedTime);
                            prefs.setLastModifiedTime(mostRecentModifiedTime);
                            return true;
                        }
                    }
                    // Reached only when the date query gives no cursor.
                    return hasNewContent;
                }
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
		// Also reached when the count query gives no cursor or no row; the stored count is then
		// left as it was.
		return false;
	}

    // see if there was a change in the display hash string
    private boolean hasDisplayNameChanged(String currentDisplayHash) {
        String previousDisplayHash = prefs.getDisplayNameHash();
        prefs.setDisplayNameHash(currentDisplayHash);

        if (currentDisplayHash == null || previousDisplayHash == null) {
            return true;
        } else if (!previousDisplayHash.equals(currentDisplayHash)) {
            return true;
        } else {
            return false;
        }
    }

    // compute hash string from media
    private String computeDisplayNameHash() {
        Cursor cursor = null;
        String hashString = "";
        try {
            cursor = context.getContentResolver().query(
                    mediaType.getUri(), DISPLAY_NAME_PROJECTION, null, null,
                    MediaStore.MediaColumns._ID);
            Md5Checksum checksum = new Md5Checksum();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    // Null names are skipped and add nothing to the digest.
                    if (displayName != null) {
                        // this doesn't represent the actual String, but is enough to compute a hash string check
                        byte[] displayNameBytes = displayName.getBytes();
                        checksum.update(displayNameBytes, 0, displayNameBytes.length);
                    }
                }
                // With no rows this is still the digest of empty input, not an empty string.
                hashString = ByteConverter.formatBytes(checksum.getDigest(), HexByteFormatter.getInstance());
            }
        } catch (RuntimeException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return hashString;
    }

	/**
	 * Per-media-type storage in AppPrefs; every key has mediaType.name() appended.
	 */
	private class MediaSyncPreferences {

        private AppPrefs prefs;
		private MediaType mediaType;

		private MediaSyncPreferences(Context context, MediaType mediaType) {
			this.prefs = AppPrefs.getInstance(context);
			this.mediaType = mediaType;
		}

        private String prefixedKey(String key) {
            // For example "last_media_count_" followed by the type's name, so each media type
            // keeps its own values.
            return key + this.mediaType.name();
        }

        private long getLastAddedTime() {
            return prefs.getLong(prefixedKey("last_added_time_"), 0);
        }

        private void setLastAddedTime(long time) {
            prefs.set(prefixedKey("last_added_time_"), time);
        }

        private long getLastModifiedTime() {
            return prefs.getLong(prefixedKey("last_modified_time_"), 0);
        }

        private void setLastModifiedTime(long time) {
            prefs.set(prefixedKey("last_modified_time_"), time);
        }

        private int getLastMediaCount() {
            return prefs.getInt(prefixedKey("last_media_count_"), 0);
        }

        private void setLastMediaCount(int count) {
            prefs.set(prefixedKey("last_media_count_"), count);
        }

        private String getDisplayNameHash() {
            // Defaults to null, which hasDisplayNameChanged treats as a change.
            return prefs.getString(prefixedKey("last_display_name_hash_"), null);
        }

        private void setDisplayNameHash(String displayHash) {
            prefs.set(prefixedKey("last_display_name_hash_"), displayHash);
        }
    }
}
