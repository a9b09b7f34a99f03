/*
 * Watches the content URI of one media type. A scan counts that type's pending files only when the
 * detector reports new media, and returns 0 otherwise. All MediaObserver instances, whatever their
 * type, share one single-thread executor, so their scans never overlap.
 */
package com.renratro.android.sync.observer;

import android.content.Context;
import android.net.Uri;

import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.service.MediaChangeDetector;
import com.renratro.android.sync.util.PendingCountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MediaObserver extends SyncObserver {
  private final MediaChangeDetector serviceHelper;
  private final MediaType mediaType;
  private static final Executor executor = Executors.newSingleThreadExecutor();

  public MediaObserver(Context context, MediaType mediaType) {
    super(context);

    this.mediaType = mediaType;
    // Built once per observer for its own type and reused on every scan.
    this.serviceHelper = new MediaChangeDetector(context, mediaType);
  }

  @Override
  protected int runSync() {
    int result = 0;
    // Only count pending files when the detector reports new media
    if (serviceHelper.hasNewMedia()) {
      // The list holds only this observer's type, so the count covers that type alone.
      List<MediaType> fileTypes = new ArrayList<MediaType>();
      fileTypes.add(mediaType);

      result = PendingCountHelper.countPendingFiles(context, fileTypes, true);
    }
    return result;
  }

  @Override
  public Uri getContentUri() {
    return mediaType.getUri();
  }

  @Override
  protected Executor getExecutor() {
    return executor;
  }
}
