/*
 * Draws a storage usage bar across the whole view from the file storage figures in SyncSettings,
 * which are read again on every draw. onDraw fills the background, draws one segment for image,
 * video and trash usage combined against the limit, and then strokes a border on top. drawProgress
 * advances a shared offset, so any further segments would start where the last one ended.
 */
package com.renratro.android.sync.file.rest.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds;

public class SyncHomeFileSizeView extends View {
	private Paint mPainter;
	/**
	 * One-element array so drawProgress can move the start x of the next segment; onDraw resets it
	 * to 0 before drawing.
	 */
	private int[] mProgressOffset;
	
	public SyncHomeFileSizeView(Context context) {
		super(context);
		init();
	}
	
	public SyncHomeFileSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SyncHomeFileSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mPainter = new Paint();
		mProgressOffset = new int[1];
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		SyncSettings settings = SyncSettings.create(getContext());
		float totalLimit = settings.getFileStorageLimit();
		float imageUsed = settings.getFileStorageUsedImage();
		float videoUsed = settings.getFileStorageUsedVideo();
		float trashUsed = settings.getFileStorageUsedTrash();
		
		drawBox(canvas, true, ResourceIds.ColorIds.sync_file_size_background);
		
		// handle zero division error
		if(totalLimit > 0) {
			mProgressOffset[0] = 0;
			drawProgress(canvas, mProgressOffset, imageUsed + videoUsed + trashUsed, totalLimit, ResourceIds.ColorIds.sync_file_size_total_progress);
		}
		
		drawBox(canvas, false, ResourceIds.ColorIds.sync_file_size_border);
	}
	
	public void drawBox(Canvas canvas, boolean fill, int colorRes) {
		mPainter.setColor(getResources().getColor(colorRes));
		mPainter.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		mPainter.setStrokeWidth(2);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPainter);
	}
	
	public void drawProgress(Canvas canvas, int[] offset, float progressSize, float totalSize, int colorRes) {
		// Scales the width minus two pixels by used over limit; for example, width 202, used 50
		// and limit 200 give 200 × 0.25 = 50 px. A result of 0 or less becomes 1 px, so even zero
		// usage shows a sliver.
		int progress = Math.round((getWidth() - 2.0F) * (progressSize / totalSize));
		if(progress <= 0) {
			progress = 1;
		}
		// The style is not set here, so the fill style left by the drawBox call before it applies.
		mPainter.setColor(getResources().getColor(colorRes));
		canvas.drawRect(offset[0], 0, offset[0] + progress, getHeight() - 1, mPainter);
		
		offset[0] += progress;
	}
}
