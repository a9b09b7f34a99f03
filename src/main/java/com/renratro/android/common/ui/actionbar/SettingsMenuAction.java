/*
 * Opens account settings when the device is online, and otherwise sends the user to the network
 * connectivity screen.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.ui.activities.AccountSettingsActivity;
import com.renratro.android.pss.ui.NetworkConnectivityActivity;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SettingsMenuAction implements MenuAction {
    @Override
    public void launch(Context context) {

        // Connectivity is checked again on each click; the connectivity screen is started by its
        // own class, while settings go through the registry.
        if (!NetworkUtil.isConnected(context)) {
            context.startActivity(new Intent(context, NetworkConnectivityActivity.class));
        } else {
            Class<?> accountSettings =
                ImplementationRegistry.getInstance().getImplementationClass(AccountSettingsActivity.class);
            context.startActivity(new Intent(context, accountSettings));
        }

    }
}
