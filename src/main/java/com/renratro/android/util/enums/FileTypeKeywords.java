package com.renratro.android.util.enums;

/**
 * Keywords in an auto sync SMS string that select {@code AutoSyncFileTypes} images.
 */
class FileTypeKeywords {

	/**
	 * These are matched as substrings of a lower-cased string, so each entry must stay lower-case.
	 */
	final static String[] IMAGE_KEYWORDS = {"pictures", "photos", "images"};

}
