/*
 * Draws a horizontal bar of storage use: a filled background, then, when a limit is set, a
 * progress bar for image, video and trash use together against that limit, then a border on top.
 * Each draw reads fresh values from SyncSettings. One Paint is shared, so drawProgress draws with
 * whatever style drawBox last set, and the background call leaves it on FILL.
 */
package com.renratro.android.sync.file.asyncml.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds;

public class SyncHomeFileSizeView extends View {

  private Paint paint;
  private int[] drawOffset;

  public SyncHomeFileSizeView(Context context) {
    super(context);
    initPaint();
  }

  public SyncHomeFileSizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public SyncHomeFileSizeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    // Single-slot array so that drawProgress can advance the x position seen by the caller.
    drawOffset = new int[1];
  }

  @Override
  public void onDraw(Canvas canvas) {
    /* get settings */
    SyncSettings syncSettings = SyncSettings.create(getContext());
    float fileStorageLimit = syncSettings.getFileStorageLimit();
    float fileStorageUsedImage = syncSettings.getFileStorageUsedImage();
    float fileStorageUsedVideo = syncSettings.getFileStorageUsedVideo();
    float fileStorageUsedTrash = syncSettings.getFileStorageUsedTrash();

    /* create background */
    drawBox(canvas, true, ResourceIds.ColorIds.sync_file_size_background);

    // A zero or negative limit skips the bar, so drawProgress never divides by it.
    if (fileStorageLimit > 0) {
      /* show total file size */
      drawOffset[0] = 0;
      drawProgress(canvas, drawOffset,
        fileStorageUsedImage + fileStorageUsedVideo + fileStorageUsedTrash, fileStorageLimit,
        ResourceIds.ColorIds.sync_file_size_total_progress);
    }

    /* create outer border */
    drawBox(canvas, false, ResourceIds.ColorIds.sync_file_size_border);
  }

  public void drawBox(Canvas canvas, boolean isBackground, int color) {
    paint.setColor(getResources().getColor(color));
    paint.setStyle(isBackground ? Paint.Style.FILL : Paint.Style.STROKE);
    // The width only affects the STROKE border, and it stays set on the shared Paint.
    paint.setStrokeWidth(2);
    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
  }

  public void drawProgress(Canvas canvas, int[] offset, float usedSize, float totalSize, int color) {
    // Example: width 202, used 50 and total 200 give round(200 × 0.25) = 50 px. A result of 0 or
    // less is raised to 1, so the bar is at least one pixel wide.
    int progressWidth = Math.round((getWidth() - 2) * (usedSize / totalSize));
    if (progressWidth <= 0) {
      progressWidth = 1;
    }
    paint.setColor(getResources().getColor(color));
    canvas.drawRect(offset[0], 0, offset[0] + progressWidth, getHeight() - 1, paint);
    offset[0] += progressWidth;
  }
}
