package com.renratro.android.util.util;

import android.webkit.MimeTypeMap;

public class MimeTypeUtil{

	public static String getMimeType(String filename) {

		String mimeType = null;
		if (filename != null) {
			// Only the text after the last dot is used, trimmed and lower-cased; for example,
			// "report.PDF " gives "pdf". A null name or a name without a dot yields null.
			int lastDotIndex = filename.lastIndexOf('.');
			int filenameLength = filename.length();
			if ((lastDotIndex > -1) && (filenameLength >= lastDotIndex + 1)) {
				// TODO: this does not handle compound extensions, such as .tar.gz
				String ext = filename.substring(lastDotIndex + 1, filenameLength)
						.trim().toLowerCase();

				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						ext);

			}
		}
		return mimeType;
	}

}
