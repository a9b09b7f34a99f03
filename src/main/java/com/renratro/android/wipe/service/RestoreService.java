/*
 * Undeletes raw contacts that belong to the device's accounts and then restores sync settings, as
 * a single-worker IntentService. onStart loads the settings, clears application-state bit 16 when
 * no installed service answers the service action, and then hands the intent to the worker thread.
 * On that thread, onHandleIntent calls deleteAccountContacts and a property sync, and always
 * releases the restore wake lock and stops the service. Account and contacts-provider classes are
 * reached through reflection, and failures there are logged rather than thrown.
 */
package com.renratro.android.wipe.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.ReflectionAccountUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RestoreService extends IntentService {

    private static final Logger logger = LoggerFactory.a(RestoreService.class);

    protected AppPrefs settings;

    public RestoreService() {
        super("RestoreCloudContactsThread");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Assigned before super.onStart queues the intent, so the worker thread that reads
        // settings in deleteAccountContacts finds it set.
        settings = AppPrefs.getInstance(getApplicationContext());
        Intent actionIntent = new Intent(AppConstants.SERVICE_ACTION);
        List<ResolveInfo> infos = getPackageManager().queryIntentServices(actionIntent, 0);
        if (infos == null || infos.size() == 0) {
            // no service handles the action
            settings.removeApplicationState(16);
        }

        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            deleteAccountContacts(intent);
            AppHelper.syncPropertiesIfNeeded(getApplicationContext());
        } finally {
            AppHelper.releaseWakeLock(AppConstants.RESTORE_WAKE_LOCK);
            stopSelf();
        }
    }

    protected void deleteAccountContacts(Intent intent) {
        String where = null;
        // account classes are looked up through reflection
        try {
            Class AccountManager = Class.forName("android.accounts.AccountManager");
            Class Account = Class.forName("android.accounts.Account");

            Method get = AccountManager.getMethod("get", Context.class);
            Method getAccounts = AccountManager.getMethod("getAccounts"); // return "public Account[]"
            Object manager = get.invoke(null, getApplicationContext()); // return AccountManager object

            // Passing null as the varargs array means the call takes no arguments. With zero
            // accounts the loop never runs and where stays null, so no update is made.
            Object[] array = (Object[]) getAccounts.invoke(manager, null); // return array of Account object
            Field name_f = Account.getField("name"); // return "public String name;"

            // Builds the account list as an SQL IN clause: accounts named x and o'k give " IN
            // ('x', 'o''k')". A null name becomes the text null through String.valueOf.
            for (int i = 0; i < array.length; i++) {
                if (i == 0) {
                    where = " IN (";
                }

                where += "'";
                // escape quotes for the SQL literal
                where += String.valueOf((String) name_f.get(array[i])).replace("'", "''");
                where += "'";
                where += ", ";

                // Each name adds a trailing ", ". On the last account those two characters are cut
                // and the list is closed, so a single account x yields " IN ('x')".
                if (i == array.length - 1) {
                    // remove the last comma and space
                    where = where.substring(0, where.length() - 2) + ")";
                }
            }
        } catch (Exception e) {
            logger.d("1. Having problem with reflection!", e);
            where = null;
        }

        // Runs only when at least one account name was collected and reflection succeeded. The
        // selection then reads deleted = 1 AND account_name IN (...).
        if (where != null) {
            if (where != null) {
                where = "deleted = 1 AND account_name" + where;
            } else {
                where = "deleted = 1";
            }
            try {
                ContentValues cv = new ContentValues();
                // Sets the deleted column back to 0 on the raw contacts that match the selection.
                // No selection-args array is passed because the names are already quoted inline.
                cv.put("deleted", 0);

                Class RawContacts = Class.forName("android.provider.ContactsContract$RawContacts");
                Field contentUri_f = RawContacts.getField("CONTENT_URI");
                Uri uri = (Uri) contentUri_f.get(null);
                uri = uri.buildUpon().build();
                getContentResolver().update(uri, cv, where, null);
            } catch (Exception e) {
                logger.d("2. Having problem with reflection!", e);
            }
        }

        // Master sync is restored whether the contacts update ran, was skipped or failed.
        if (settings.isEnableGlobalSyncSettings()) {
            try {
                ReflectionAccountUtil.restoreMasterSync(settings);
            } catch (Exception e) {
                logger.d("Error enabling master sync", e);
            }
        }
    }
}
