/*
 * Pairs each media kind with a MIME type prefix such as "image/" and the MediaStore external
 * content URI to query for it.
 */
package com.renratro.android.sync.models;

import android.net.Uri;
import android.provider.MediaStore;

public enum MediaType { 
	IMAGE("image/", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
	VIDEO("video/", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	
	private String mainType;
	private Uri uri;
	
	MediaType(String mainType, Uri uri) {
		this.mainType = mainType;
		this.uri = uri;
	}
	
	public String getMainType() {
		return mainType;
	}
	
	public Uri getUri() {
		return uri;
	}
}
