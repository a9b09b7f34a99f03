/*
 * Lists four MediaStore columns, ID, display name, data path and MIME type, as a query projection.
 */
package com.renratro.android.sync.media;

import android.provider.MediaStore;

public class MediaColumns {

	public static final String[] projection = {
								MediaStore.MediaColumns._ID,
								MediaStore.MediaColumns.DISPLAY_NAME,
								MediaStore.MediaColumns.DATA,
								MediaStore.MediaColumns.MIME_TYPE
	                };

}
