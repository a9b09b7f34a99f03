package com.norsavia.core;

/**
 * Runs on the UI handler to hide the dialog of the given wait task's uninstall handler.
 */
class HideDialogTask implements Runnable {
    final UnblockWaitTask task;

    HideDialogTask(UnblockWaitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.uninstallHandler.hideUnblockDialog();
    }
}
