/*
 * Runnable whose run shows the unblock dialog through the given AppUninstallingHandler; it is the
 * counterpart of HideDialogTask.
 */
package com.norsavia.core;

import com.norsavia.antivirus.AppUninstallingHandler;

class UnblockDialogTask implements Runnable {
    final AntivirusInstanceImpl antivirus;
    final AppUninstallingHandler uninstallHandler;

    UnblockDialogTask(AntivirusInstanceImpl antivirus, AppUninstallingHandler uninstallHandler) {
        this.antivirus = antivirus;
        this.uninstallHandler = uninstallHandler;
    }

    @Override
    public void run() {
        uninstallHandler.showUnblockDialog();
    }
}
