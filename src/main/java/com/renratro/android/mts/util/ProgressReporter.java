/*
 * Maps a sub-task's progress onto the parent steps from baseStep toward endStep of a wrapped
 * listener. onProgress must be called first with the sub-task's total, since totalSteps starts at
 * 0. Each later step becomes a whole percent and is forwarded as baseStep + percent / stepSize,
 * only when that value rises. For example, baseStep 2 and endStep 6 give stepSize 25, and step 4
 * of 8 is 50 percent, reported to the parent as 4.
 */
package com.renratro.android.mts.util;

public class ProgressReporter implements ProgressListener {

    private int baseStep;

    private ProgressListener listener;

    private int totalSteps;

    private int stepSize;

    private int lastReportedStep = 0;

    private int lastPercent = 0;

    public ProgressReporter(ProgressListener listener, int baseStep, int endStep) {
        this.listener = listener;
        this.baseStep = baseStep;
        this.stepSize = (int) Math.ceil((double) 100 / (endStep - baseStep));
        lastReportedStep = baseStep;
    }

    @Override
    public void onProgress(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public void onProgressWithData(int step, Object data) {
        int percentComplete = 100 * step / totalSteps;
        if (percentComplete > lastPercent) {
            lastPercent = percentComplete;
            int reportedStep = baseStep + lastPercent / stepSize;
            if (lastReportedStep < reportedStep) {
                listener.onProgressWithData(reportedStep, data);
                lastReportedStep = reportedStep;
            }
        }
    }

    @Override
    public void onComplete() {
        // Nothing to report
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
