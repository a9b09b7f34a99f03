/*
 * Redraws the edit field held by the CursorBlinkRunner that created it.
 */
package com.norsavia.core;

class InvalidateTask implements Runnable {
    final CursorBlinkRunner runner;

    InvalidateTask(CursorBlinkRunner cursorBlinkRunner) {
        this.runner = cursorBlinkRunner;
    }

    public void run() {
        this.runner.editText.invalidate();
    }
}
