/*
 * Maps MediaStore image and video types in two directions: a collection content type to a
 * file-type label, and an external collection URI to its content type. Any other input gives null.
 */
package com.renratro.android.util.web;

import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

public final class MediaTypes {

    public static String fileTypeFromMime(String mimeType) {
        String fileType = null;
        // Because equals is called on mimeType, a null argument throws NullPointerException
        // instead of returning null.
        if (mimeType.equals(Images.Media.CONTENT_TYPE)) {
            fileType = "file-image";
        }
        else if (mimeType.equals(Video.Media.CONTENT_TYPE)) {
            fileType = "file-video";
        }
        return fileType;
    }

    public static String mimeTypeFromUri(Uri contentUri) {
        String mimeType = null;
        if (contentUri.equals(Images.Media.EXTERNAL_CONTENT_URI)) {
            mimeType = Images.Media.CONTENT_TYPE;
        }
        else if (contentUri.equals(Video.Media.EXTERNAL_CONTENT_URI)) {
            mimeType = Video.Media.CONTENT_TYPE;
        }
        return mimeType;
    }
}
