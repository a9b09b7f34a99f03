package com.renratro.android.locate.schedule;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.locate.service.LocationService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * ActionHandler which process the incoming request of remote-initiated LI.
 */
public final class GpsRefreshHandler extends ActionHandler {

    /**
     * Returns true only for a gpsrefresh command, matched case-insensitively; other commands are
     * ignored. A null command throws.
     */
    @Override
    public boolean processAction(ActionQueueObject action, Context context) {
        boolean saveAction = false;
        String cmd = action.getCommand();

        if (cmd.equalsIgnoreCase("gpsrefresh")) {
            saveAction = true;
            startLocationService(context);
        }

        return saveAction;
    }

    private void startLocationService(Context context) {
        // The setting defaults to false, so the service starts unless global location sync is
        // disabled.
        if (true != ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false)) {
            Intent intent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(LocationService.class));
            intent.putExtra("com.renratro.android.extra.sms.invoked", true);
            // The wake lock is taken before startService so the device stays awake until the
            // service is started.
            AppHelper.acquireWakeLock(context, AppConstants.LOCATION_WAKE_LOCK, 1);
            context.startService(intent);
        }
    }

}
