/*
 * Base activity that drives a fixed number of progress bars, one per index, from progress intents.
 * A subclass sets progressBarCount before onCreate and supplies each bar, an optional receiver per
 * bar, and the start, change and finish hooks. handleProgressIntent takes an intent with its bar's
 * index, updates the bar, then classifies the intent and keeps per-index completed and error flags
 * that allCompleted reads. Bar values and maxima survive recreation through the saved-state
 * bundle, and collected receivers are unregistered from the local broadcast manager on destroy.
 */
package com.renratro.android.common.ui.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.LinkedList;
import java.util.List;

public abstract class ProgressBarActivity extends Activity {

	protected boolean[] completedFlags;
	protected boolean[] errorFlags;
	protected List<ProgressBar> progressBars;
	protected List<BroadcastReceiver> receivers;
	protected int progressBarCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receivers = new LinkedList<BroadcastReceiver>();
		progressBars = new LinkedList<ProgressBar>();
		// Sized from progressBarCount, which must be set before this runs; with 0 the arrays are
		// empty and allCompleted returns true.
		completedFlags = new boolean[progressBarCount];
		errorFlags = new boolean[progressBarCount];

		// Stretches the window to full width; the cast holds because getAttributes returns
		// WindowManager.LayoutParams.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		for (int i = 0; i < progressBarCount; i++) {
			ProgressBar progressBar = createProgressBar(i);
			progressBars.add(progressBar);
			if (createReceiver(i) != null)
				receivers.add(createReceiver(i));
		}

		// Runs after all bars exist and before restoring, so saved values override whatever it
		// sets.
		initProgressBars();

		if (savedInstanceState != null) {
			restoreProgress(savedInstanceState);
		}
	}

	private void restoreProgress(Bundle savedInstanceState) {
		applyProgressState(savedInstanceState);
	}

	private void applyProgressState(Bundle savedInstanceState) {
		int[] vals = savedInstanceState.getIntArray("progressBarVals");
		int[] max = savedInstanceState.getIntArray("progressBarMaxes");

		// A bundle lacking either array restores nothing; each array is read for progressBarCount
		// entries, the length onSaveInstanceState wrote.
		if (max == null || vals == null) {
			return;
		}

		for (int i = 0; i < progressBarCount; i++) {
			ProgressBar progBar = progressBars.get(i);

			if (progBar != null) {
				progBar.setMax(max[i]);
				progBar.setProgress(vals[i]);
			}
		}
	}

	protected abstract ProgressBar createProgressBar(int i);

	protected abstract void initProgressBars();

	protected abstract BroadcastReceiver createReceiver(int i);

	protected abstract void onProgressStarted(int progressType, Intent intent);

	protected abstract void onProgressChanged(int progressType, Intent intent);

	protected void onProgressComplete(int progressType, Intent intent) {
		// Errors come through here too, so a failed bar also counts as completed.
		completedFlags[progressType] = true;
		onProgressFinished(progressType, intent);
	}

	protected abstract void onProgressFinished(int progressType, Intent intent);

	protected void resetProgress(int progressType, Intent intent) {
		completedFlags[progressType] = false;
		errorFlags[progressType] = false;
		onProgressStarted(progressType, intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int[] progressBarVals = new int[progressBarCount];
		int[] progressBarMaxes = new int[progressBarCount];
		for (int i = 0; i < progressBarCount; i++) {
			progressBarVals[i] = progressBars.get(i).getProgress();
			progressBarMaxes[i] = progressBars.get(i).getMax();
		}
		outState.putIntArray("progressBarMaxes", progressBarMaxes);
		outState.putIntArray("progressBarVals", progressBarVals);
	}

	protected boolean allCompleted() {
		for (boolean b : completedFlags) {
			if (!b) {
				return false;
			}
		}

		return true;
	}

	protected void handleProgressIntent(final Intent intent, final int type) {
		// The bar is updated before classifying. Precedence is error, then complete, then started,
		// else plain progress; e.g. an intent with both error and complete flags goes to
		// onProgressError, which sets both flags.
		updateProgressBar(intent, type);
		boolean error = intent.getBooleanExtra("com.renratro.android.extra.progress.error.boolean", false);
		if (error) {
			onProgressError(type, intent);
		} else {
			boolean complete = intent.getBooleanExtra("com.renratro.android.extra.progress.complete.boolean", false);
			if (complete) {
				onProgressComplete(type, intent);
			} else if (intent.getBooleanExtra("com.renratro.android.extra.progress.started", false)) {
				resetProgress(type, intent);
			} else {
				onProgressChanged(type, intent);
			}
		}
	}

	protected void onProgressError(int type, Intent intent) {
		errorFlags[type] = true;
		onProgressComplete(type, intent);
	}

	protected void updateProgressBar(final Intent intent, final int type) {
		ProgressBar progressBar = progressBars.get(type);
		// Indeterminate bars are left untouched. Missing extras read as 0; e.g. max 200 and
		// progress 50 fill a quarter of the bar.
		if (!progressBar.isIndeterminate()) {
			int max = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
			int progVal = progressBar.getMax();
			if (progVal != max) {
				progressBar.setMax(max);
			}
			progressBar.setProgress(intent.getIntExtra("com.renratro.android.extra.progress", 0));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters every collected receiver from the local broadcast manager.
		for (int i = 0; i < receivers.size(); i++) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receivers.get(i));
		}
	}
}
