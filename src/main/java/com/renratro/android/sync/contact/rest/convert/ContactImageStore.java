/*
 * Keeps contact images as private app files named from the contact's server id, and shrinks image
 * bytes before they are stored. saveImage and deleteThumbnail both derive the name through
 * thumbnailFileName, so a saved file can later be removed by id alone. compressImage decodes
 * twice, first for the size and then for the pixels, and re-encodes the result as PNG.
 */
package com.renratro.android.sync.contact.rest.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ContactImageStore {

	private static Logger log = LoggerFactory.a(ContactImageStore.class);

	private Context context;

	public ContactImageStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public void deleteThumbnail(String contactServerId) {
		String thumbnail = thumbnailFileName(contactServerId);
		log.a("Deleting contact thumbnail file " + thumbnail + " of contact serverId=" + contactServerId);

		context.deleteFile(thumbnail);
	}

	public void saveImage(String contactServerId, byte[] bytes) {
		FileOutputStream out = null;
		try {
			String thumbnail = thumbnailFileName(contactServerId);
			log.a("Saving image file " + thumbnail + " of contact serverId=" + contactServerId);

			out = context.openFileOutput(thumbnail, Context.MODE_PRIVATE);
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			log.c(e);
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	private String thumbnailFileName(String contactServerId) {
		return "contact-" + contactServerId + ".png";
	}

	public byte[] compressImage(byte[] bytes) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap contactBitmap = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		byte[] ret = null;
		opts.inJustDecodeBounds = true;

		try {
			// first pass only reads the image bounds
			BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, opts);

			if (opts.outHeight > 200 || opts.outWidth > 200) {
				int ratioy = opts.outHeight / 200;
				int ratiox = opts.outWidth / 200;

				// The smaller ratio is used so neither side is sampled far below the 200 limit: an
				// image 900 high and 450 wide gives ratioy 4 and ratiox 2, so inSampleSize is 2.
				int ratio = (ratioy < ratiox ? ratioy : ratiox);
				// A side under 200 yields 0, e.g. height 300 and width 150 give ratioy 1 and
				// ratiox 0, so the ratio is raised to 1.
				ratio = ratio < 1 ? 1 : ratio;
				opts.inSampleSize = ratio;
			} else {
				opts.inSampleSize = 1;
			}

			opts.inJustDecodeBounds = false;
			contactBitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, opts);
			contactBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			ret = bos.toByteArray();
		} catch (Exception e) {
			log.c(e);
		} finally {
			IoUtils.closeQuietly(bos);
		}

		// If decoding fails the bitmap is null, compress throws, and ret stays null, so callers
		// must handle a null result.
		return ret;
	}

}
