/*
 * Reads a setting controller's state by registering a broadcast receiver and asking the controller
 * for its state. It then waits up to a minute for the receiver to complete a future with the state
 * parsed from the intent. On error or timeout it falls back to calling getState directly. In every
 * case it tries to unregister the receiver and close the controller.
 */
package com.renratro.android.pss.report.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renratro.android.pss.settingcontrollers.SettingController;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SettingsControllerResultRetriever {
    private static final Logger logger = LoggerFactory.a(SettingsControllerResultRetriever.class);

    /**
     * Returns null when extra settings collection is off, which is the default, or when the
     * controller reports itself unavailable.
     */
    public <T> T retrieve(final Context context, final SettingController controller, IntentFilter filter) {
        if (!ConfigurationManager.getInstance().get("allow_collecting_extra_settings_data", Boolean.class, false))
            return null;

        if (!controller.isAvailable())
            return null;

        final SettableFuture<T> settableFuture = SettableFuture.create();
        BroadcastReceiver receiver = null;

        try {
            receiver = new BroadcastReceiver() {
                @SuppressWarnings("unchecked")
                @Override
                public void onReceive(Context context, Intent intent) {
                    settableFuture.set((T) controller.getStateFromIntent(intent));
                }
            };

            // Registered before getState so that a broadcast sent in response is not missed.
            context.registerReceiver(receiver, filter);

            //result will be retrieved in broadcast receiver
            controller.getState();

            // A timeout or interruption lands in the catch, which returns getState's own value
            // instead.
            return settableFuture.get(1, TimeUnit.MINUTES);
        }
        catch (Exception exp) {
            logger.d("Error getting settings controller data: " + controller.getSettingName(), exp);
            return (T) controller.getState();
        }
        finally {
            try {
                context.unregisterReceiver(receiver);
                controller.close();
            }
            catch (Exception ignore) {
            }
        }
    }
}
