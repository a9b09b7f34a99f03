package com.renratro.android.pss.communication.validators;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renratro.android.pss.constants.FlagConstants;
import com.renratro.android.pss.taskscompositions.Validator;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Passes unless the active network is roaming and sending while roaming is turned off (the
 * account settings' roaming row, which reads as on when nothing is stored).
 */
public class IsDataSendingAllowedOnCurrentNetworkValidator implements Validator {
    private final Context mContext;

    public IsDataSendingAllowedOnCurrentNetworkValidator(Context context) {
        mContext = context;
    }

    @Override
    public boolean validate() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isRoaming()) {
            return true;
        }
        return ConfigurationManager.getInstance().get(FlagConstants.ENABLE_DATA_SENDING_WHEN_ROAMING, Boolean.class, true);
    }
}
