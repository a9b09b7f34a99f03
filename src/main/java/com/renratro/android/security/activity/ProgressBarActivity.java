/*
 * Base activity that shows one progress bar per background task and keeps per-task completed and
 * error flags in arrays indexed like the bars. A subclass must set progressBarCount before calling
 * onCreate, because the arrays and bars are sized from it there. onCreate builds each bar and
 * receiver through the abstract factories, then calls initViews, then restores bar values saved by
 * onSaveInstanceState. Receivers pass incoming intents to dispatchProgress, which updates the bar
 * and then sends the intent to the mark methods or the subclass hooks, depending on the status
 * extras. The receivers collected here are unregistered in onDestroy.
 */
package com.renratro.android.security.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.LinkedList;
import java.util.List;

public abstract class ProgressBarActivity extends Activity {

    // Variables
    protected int progressBarCount;
    /**
     * completed[i] and errors[i] belong to progress bar i. A task that errors is also counted as
     * completed.
     */
    protected boolean[] completed;
    protected boolean[] errors;
    protected List<BroadcastReceiver> receivers;
    protected List<ProgressBar> progressBars;

    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.receivers = new LinkedList<BroadcastReceiver>();
        progressBars = new LinkedList<ProgressBar>();

        // progressBarCount is read at this point. A subclass that sets it later gets zero-length
        // arrays and no bars.
        this.completed = new boolean[progressBarCount];
        this.errors = new boolean[progressBarCount];

        // The window's attributes object is a WindowManager.LayoutParams, which is why the cast
        // below succeeds. Setting the width to MATCH_PARENT makes the window fill the screen
        // width.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        for (int i = 0; i < progressBarCount; i++) {
            progressBars.add(createProgressBar(i));
            // Only non-null receivers are stored, and onDestroy unregisters exactly the stored
            // ones.
            if (createReceiver(i) != null) {
                receivers.add(createReceiver(i));
            }
        }
        // initViews runs after all bars exist and before saved values are restored, so restoring
        // writes to views that are already set up.
        initViews();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        restoreProgressBars(savedInstanceState);
    }

    private void restoreProgressBars(Bundle savedInstanceState) {
        // These keys match the ones written in onSaveInstanceState.
        int[] vals = savedInstanceState.getIntArray("progressBarVals");
        int[] maxes = savedInstanceState.getIntArray("progressBarMaxes");

        // If either array is missing, the bars keep the values initViews gave them. Both arrays
        // are assumed to hold at least progressBarCount entries.
        if (maxes != null && vals != null) {
            for (int i = 0; i < progressBarCount; i++) {
                ProgressBar bar = progressBars.get(i);
                if (bar != null) {
                    bar.setMax(maxes[i]);
                    bar.setProgress(vals[i]);
                }
            }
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
        for (int i = 0; i < this.receivers.size(); i++) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receivers.get(i));
        }
    }

    /**
     * Returns true when every tracked task has completed or errored out.
     */
    protected boolean allCompleted() {
        // With zero bars the loop never runs, so the result is true.
        boolean allDone = true;
        for (boolean b : completed) {
            if (!b) {
                allDone = false;
                break;
            }
        }
        return allDone;
    }

    protected void dispatchProgress(Intent intent, int index) {
        updateProgressBar(intent, index);
        // The checks go in priority order: error, then complete, then started, and anything else
        // is a plain progress update. For example, an intent with both the error and complete
        // flags set goes to markError, which also marks the task completed.
        if (intent.getBooleanExtra("com.renratro.android.extra.progress.error.boolean", false)) {
            markError(index, intent);
        } else if (intent.getBooleanExtra("com.renratro.android.extra.progress.complete.boolean", false)) {
            markCompleted(index, intent);
        } else if (intent.getBooleanExtra("com.renratro.android.extra.progress.started", false)) {
            markStarted(index, intent);
        } else {
            onProgressUpdated(index, intent);
        }
    }

    protected abstract ProgressBar createProgressBar(int index);

    protected abstract void initViews();

    protected abstract BroadcastReceiver createReceiver(int index);

    protected abstract void onProgressUpdated(int index, Intent intent);

    protected abstract void onProgressCompleted(int index, Intent intent);

    protected abstract void onProgressStarted(int index, Intent intent);

    protected void markError(int index, Intent intent) {
        // The error flag is set before markCompleted so that onProgressCompleted already sees the
        // failure.
        errors[index] = true;
        markCompleted(index, intent);
    }

    protected void markStarted(int index, Intent intent) {
        // Starting clears both flags, so a task that is retried counts as pending again for
        // allCompleted.
        completed[index] = false;
        errors[index] = false;
        onProgressStarted(index, intent);
    }

    protected void markCompleted(int index, Intent intent) {
        completed[index] = true;
        onProgressCompleted(index, intent);
    }

    protected void updateProgressBar(Intent intent, int index) {
        ProgressBar bar = progressBars.get(index);

        // There are some tasks where the total is unknown. These should be
        // marked as indeterminate in the progress bar.
        if (!bar.isIndeterminate()) {
            // A missing max extra gives 0. setMax is only called when the value actually changes.
            int max = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
            if (bar.getMax() != max) {
                bar.setMax(max);
            }
            // A missing progress extra sets the bar to 0.
            bar.setProgress(intent.getIntExtra("com.renratro.android.extra.progress", 0));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values are saved per index so that restoreProgressBars can put them back onto the
        // same bars.
        int[] progresses = new int[progressBarCount];
        int[] maxes = new int[progressBarCount];

        for (int i = 0; i < progressBarCount; i++) {
            progresses[i] = progressBars.get(i).getProgress();
            maxes[i] = progressBars.get(i).getMax();
        }

        outState.putIntArray("progressBarMaxes", maxes);
        outState.putIntArray("progressBarVals", progresses);
    }
}
