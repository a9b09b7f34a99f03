/*
 * Relays scan progress as local broadcasts whose action is the scan type's name, for example
 * "MemoryScan". Progress and completion each send one intent carrying the percent or a finished
 * flag, plus the last total size reported through onProgress.
 */
package com.renratro.android.common.ui.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.mts.util.ProgressListener;

public class FragmentScanListener implements ProgressListener {
	private Context context;
	private ScanType scanType;
	/**
	 * Stays -1 in every broadcast until onProgress reports a total.
	 */
	private int scanTotalSize = -1;

	public FragmentScanListener(Context context, ScanType scanType) {
		this.context = context;
		this.scanType = scanType;
	}

	@Override
	public void onProgressWithData(int percent, Object data) {
		Intent intent = createScanIntent();
		intent.putExtra("scan_progress", percent);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onComplete() {
		Intent intent = createScanIntent();
		intent.putExtra("extras_scan_finished", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onProgress(int totalSize) {
		scanTotalSize = totalSize;
	}
	
	@Override
	public boolean isCancellable() {
		// Always reports that the scan can be cancelled.
		return true;
	}

	private Intent createScanIntent() {
		Intent intent = new Intent(scanType.name());
		intent.putExtra("scan_total_size", scanTotalSize);
		return intent;
	}

	public static enum ScanType {
		AllScans, BatteryScan, MemoryScan, StorageScan
	}
}
