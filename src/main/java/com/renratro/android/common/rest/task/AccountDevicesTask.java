/*
 * Loads the account's devices off the UI thread while a progress dialog is shown, then gives the
 * result to the callback and closes the dialog. The task must be started on the UI thread so that
 * onPreExecute shows the dialog before doInBackground calls DeviceRestClient. onPostExecute runs
 * on the UI thread, so the callback may touch views.
 */
package com.renratro.android.common.rest.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.common.rest.DeviceRestClient;
import com.renratro.android.common.rest.callback.AccountDevicesCallback;
import com.renratro.android.common.rest.model.AccountDevices;
import com.renratro.android.util.exception.RequestFailedException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AccountDevicesTask extends AsyncTask<Object, Integer, AccountDevices> {
    private static final Logger logger = LoggerFactory.a(AccountDevicesTask.class);

    private Context context;
    private AccountDevicesCallback callback;
    private ProgressDialog progressDialog;

    public AccountDevicesTask(Context context, ProgressDialog progressDialog,
                              AccountDevicesCallback callback) {
        this.context = context;
        this.callback = callback;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected AccountDevices doInBackground(Object... params) {
        return loadAccountDevices(params);
    }

    /**
     * Returns null when the request fails, and that null reaches the callback unchanged, so
     * callbacks must handle it. The params are accepted but not used.
     */
    protected AccountDevices loadAccountDevices(Object... params) {
        AccountDevices accountDevices = null;
        try {
            accountDevices = DeviceRestClient.getInstance(context).fetchAccountDevices();
        } catch (RequestFailedException e) {
            logger.d("Error in sending Endpoint info to server", e);
        }
        return accountDevices;
    }

    @Override
    protected void onPostExecute(final AccountDevices result) {
        deliverAccountDevices(result);
    }

    /**
     * Final so subclasses keep this order: the callback runs first and the dialog is closed
     * afterwards. dismiss throws IllegalArgumentException when the dialog's window is no longer
     * attached, e.g. after its activity was destroyed, so that exception is logged instead of
     * crashing the app.
     */
    protected final void deliverAccountDevices(AccountDevices result) {
        callback.onAccountDevicesReceived(result);
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                logger.b("AsyncTask dialog was not attached to the while attempting dismiss()", e);
            }
        }
    }

}
