package com.renratro.android.pss.communication.validators;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renratro.android.pss.taskscompositions.Validator;

/**
 * Passes while the active network is connected.
 */
public class ConnectivityValidator implements Validator {
    private final Context mContext;

    public ConnectivityValidator(Context context) {
        mContext = context;
    }

    @Override
    public boolean validate() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
