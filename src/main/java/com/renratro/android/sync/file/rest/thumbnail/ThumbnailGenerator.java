/*
 * Builds fixed 200x200 thumbnails for image and video files, encodes them as PNG and uploads the
 * bytes through a FileUploadTask to the file's thumbnail upload URL. It also deletes a stored
 * thumbnail by its derived name from app-private storage. Image thumbnails are decoded in two
 * passes: the first reads only the bounds to pick a sample size, and the second does a subsampled
 * decode that is then scaled. The create methods return null on any failure instead of throwing,
 * and uploadThumbnail reports success as a boolean, so callers must check results.
 */
package com.renratro.android.sync.file.rest.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.file.rest.download.FileUploadTask;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.util.util.Base64Codec;
import com.renratro.android.util.util.HashUtil;
import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ThumbnailGenerator {

	private static Logger LOG = LoggerFactory.a(ThumbnailGenerator.class);

	private Context context;
	/**
	 * Target size for every thumbnail; createScaledBitmap stretches to exactly this size, so the
	 * aspect ratio is not kept.
	 */
	private int thumbnailWidth = 200;
	private int thumbnailHeight = 200;

	public ThumbnailGenerator(Context context) {
		// Keeps the application context rather than the one passed in, so the generator does not
		// hold on to a shorter-lived context such as an activity.
		this.context = context.getApplicationContext();
	}

	public Bitmap createImageThumbnail(String path) {
		Bitmap thumbnail = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Calculate inSampleSize
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call fills only outWidth and outHeight without
			// allocating pixels, so its return value is ignored.
			BitmapFactory.decodeFile(path, options);

			// Set up thumbnail specific options
			options.inSampleSize = calculateInSampleSize(options.outWidth,
					options.outHeight, thumbnailWidth, thumbnailHeight);
			options.inJustDecodeBounds = false;

			// Decode the bitmap with inSampleSize set
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			// Any exception from decoding or scaling lands in the catch below, which leaves
			// thumbnail null.
			thumbnail = Bitmap.createScaledBitmap(bm, thumbnailWidth,
					thumbnailHeight, true);
		} catch (Exception e) {
			LOG.a("Failed to create Image Thumbnail", e);
		}
		return thumbnail;
	}

	public void deleteThumbnail(MediaFile file) {
		LOG.a("Deleting image file " + file.getThumbnailFilename()
				+ " of file serverId=" + file.getServerId());
		// Deletes from the app's private files directory; because the name is derived from the
		// server id, it matches only if the id is the same as when the thumbnail was stored.
		context.deleteFile(file.getThumbnailFilename());
	}

	public Bitmap createVideoThumbnail(String path) {
		Bitmap thumbnail = null;
		try {
			// ThumbnailUtils returns null for a video it cannot read, and the scaling step then
			// fails into the catch, so the method returns null.
			Bitmap bm = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND); // MINI_KIND = 512x384
			thumbnail = Bitmap.createScaledBitmap(bm, thumbnailWidth,
					thumbnailHeight, true);
		} catch (Exception e) {
			LOG.a("Failed to create Video Thumbnail", e);
		}
		return thumbnail;
	}

	/**
	 * Picks the smaller integer ratio of source size to target size, with a minimum of 1. E.g.
	 * 4000x3000 against 200x200 gives width ratio 20 and height ratio 15, so 15. A 150x300 image
	 * gives 0 and 1, so 0, which is raised to 1. The decoder rounds values that are not powers of
	 * two down to a power of two.
	 */
	private static int calculateInSampleSize(int outWidth, int outHeight,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		if (outHeight > reqHeight || outWidth > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			int heightRatio = (outHeight / reqHeight);
			int widthRatio = (outWidth / reqWidth);

			// Choose the smaller ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			if (inSampleSize < 1) {
				inSampleSize = 1;
			}
		}

		return inSampleSize;
	}

	/**
	 * Compresses the bitmap to PNG in memory, then sends it with a FileUploadTask that gets a hash
	 * of the file's encryption key, to the file's thumbnail upload URL. Returns true only if
	 * putContent returns without throwing. Every exception, including one from a null bitmap, is
	 * logged and yields false, and the finally block always closes the stream.
	 */
	public boolean uploadThumbnail(Bitmap thumbnail, MediaFile file,
			MediaFileApi mediaFileApi, SyncManagerCallback syncManagerCallback) {
		ByteArrayInputStream is = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect here.
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);

			byte[] bitmapdata = baos.toByteArray();
			is = new ByteArrayInputStream(bitmapdata);
			String encryptionkeyHash = computeKeyHash(file.getEncryptionKey());
			FileUploadTask uploadTask = new FileUploadTask(context, null, is,
					bitmapdata.length, encryptionkeyHash, mediaFileApi);

			SyncSettings syncSettings = SyncSettings.create(context);
			// The task is registered as the callback's completion listener only when this setting
			// is on and a callback was given, and this happens before the upload starts.
			if (syncSettings.isTriggerHttpHangFix() && syncManagerCallback != null){
				syncManagerCallback.setCompletionListener(uploadTask);
			}
			
			uploadTask.putContent(file.getThumbnailUploadUrl());
			LOG.a("ThumbnailUpload Successfully");
			return true;

		} catch (GeneralSecurityException gse) {
			LOG.d("GeneralSecurityException while transmitting Thumbnail for File : ["
					+ file.getName() + "].", gse);
		} catch (IOException e) {
			LOG.d("IOException while transmitting Thumbnail for File : ["
					+ file.getName() + "].", e);
		} catch (Exception e) {
			LOG.d("Exception while transmitting Thumbnail for File : ["
					+ file.getName() + "].", e);
		} finally {
			IoUtils.closeQuietly(is);
		}
		return false;
	}

	private String computeKeyHash(String key) {
		// Base64-decodes the key, takes its SHA-256 digest and Base64-encodes the result, so only
		// the hash, not the raw key, goes to the upload task.
		return Base64Codec.encode(HashUtil.sha256(Base64Codec.decode(key)));
	}
}
