package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Shows and hides the dialog that asks to unblock the uninstalling of a protected application.
 */
@PublicAPI
public interface AppUninstallingHandler {

    void showUnblockDialog();

    void hideUnblockDialog();

    boolean isBlockDisabled();
}
