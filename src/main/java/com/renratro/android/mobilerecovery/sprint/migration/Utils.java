/*
 * Keeps the state of an account migration in app preferences and drives it through two REST calls
 * on the "migration_endpoint" base URL. migrate stores the SGA credentials, switches auto-sync off
 * through manageSyncSettings, posts the request and then, from the returned code, records
 * IN_PROGRESS with a transaction id, COMPLETE or ERROR, and opens the status or error screen.
 * pollStatus asks the server about that transaction id and re-posts itself every 5 seconds on the
 * given Handler while the answer is "1", starting migrate again on "3". The error paths of
 * migrate, and code "2" or an HTTP error seen by pollStatus outside a running migration, call
 * restoreSyncSettings to put back the auto-sync settings saved at the start.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationError;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationStatus;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Utils
{
    /**
     * Stored by name under "authentication_state"; getAuthenticationState falls back to NEW_USER
     * when nothing is stored yet.
     */
    public enum AuthenticationState
    {
        SIGN_IN,
        NEW_USER,
        FORGOT
    };
    
    /**
     * Holds the name of a MigrationState; getLastPolledMigrationStatus, savePolledMigrationData,
     * setMigrationState and setMigrationAsCompleted all read or write this one key.
     */
    public static final String PREFS_MIGRATION_STATUS_KEY = "migration_status";
    
    /**
     * The stored name is converted with valueOf; the empty default, or any name that is not a
     * MigrationState, makes valueOf throw IllegalArgumentException, so a fresh install reads as
     * NOT_STARTED.
     */
    public static MigrationState getLastPolledMigrationStatus(Context context)
    {
        MigrationState status;
        try
        {
            status = MigrationState.valueOf(AppPrefs.getInstance(context).get(PREFS_MIGRATION_STATUS_KEY, ""));
        }
        catch (IllegalArgumentException iae)
        {
           status = MigrationState.NOT_STARTED;
        }
        
        return status;
    }
    
    /**
     * Status and transaction id are written in one edit, so getMigrationTransactionId returns the
     * id that was saved together with this state.
     */
    public static void savePolledMigrationData(final Context context, MigrationState status, String transactionId)
    {
        AppPrefs.getInstance(context).edit().putString(PREFS_MIGRATION_STATUS_KEY, status.name())
        						.putString("migration_transactionId", transactionId).apply();
    }
    
    /**
     * Stays true until setDoNotShowMitrationLandingPage stores false; nothing in this class sets
     * it back to true.
     */
    public static boolean isShouldShowMigrationLandingPage(Context context)
    {
        return AppPrefs.getInstance(context).getBoolean("show_migration_landing_page", true);
    }
    
    public static void setDoNotShowMitrationLandingPage(Context context)
    {
        AppPrefs.getInstance(context).edit().putBoolean("show_migration_landing_page", false).apply();
    }
    
    /**
     * Returns an empty string until savePolledMigrationData has stored an id.
     */
    public static String getMigrationTransactionId(Context context)
    {
        return AppPrefs.getInstance(context).getString("migration_transactionId", "");
    }
    
    public static boolean isMigrationComplete(Context context)
    {
        return MigrationState.COMPLETE.equals(getLastPolledMigrationStatus(context));
    }
    
    /**
     * True only for IN_PROGRESS; INCOMPLETE, ERROR and NOT_STARTED all give false.
     */
    public static boolean isMigrationStarted(Context context)
    {
        return MigrationState.IN_PROGRESS.equals(getLastPolledMigrationStatus(context));
    }
    
    public static void setMigrationAsCompleted(Context context)
    {
        // the credentials are kept only for retries of the migration; without them a retry asks for them again
        AppPrefs.getInstance(context).edit().putString(PREFS_MIGRATION_STATUS_KEY, MigrationState.COMPLETE.name()).remove("sgaUsername").remove("sgaPassword").apply();
    }
    
    /**
     * Changes only the status; the transaction id and the stored credentials keep their values.
     */
    public static void setMigrationState(Context context, MigrationState state)
    {
    	AppPrefs.getInstance(context).edit().putString(PREFS_MIGRATION_STATUS_KEY, state.name()).apply();
    }
    
    /**
     * Both values are stored as given and read back by the getters below when pollStatus restarts
     * the migration on code "3".
     */
    public static void saveSGACredentials(Context context, String sgaUsername, String sgaPassword)
    {
        AppPrefs.getInstance(context).edit().putString("sgaUsername", sgaUsername)
                                          .putString("sgaPassword", sgaPassword).commit();
    }
    
    /**
     * Returns an empty string when nothing was stored or after setMigrationAsCompleted removed the
     * entry.
     */
    public static String getSGAUsername(Context context)
    {
        return AppPrefs.getInstance(context).get("sgaUsername", "");
    }
    
    public static String getSGAPassword(Context context)
    {
        return AppPrefs.getInstance(context).get("sgaPassword", "");
    }
    
    public static void setAuthenticationState(Context context, AuthenticationState state)
    {
        AppPrefs.getInstance(context).edit().putString("authentication_state", state.name()).apply(); 
    }
    
    /**
     * A stored value that is not an AuthenticationState name makes valueOf throw
     * IllegalArgumentException, which, unlike in getLastPolledMigrationStatus, is not caught here.
     */
    public static AuthenticationState getAuthenticationState(Context context)
    {
        return AuthenticationState.valueOf(AppPrefs.getInstance(context)
                .getString("authentication_state", AuthenticationState.NEW_USER.name())); 
    }
    
    /**
     * Same as the six-argument form with a null dialog, so no progress dialog is shown or
     * dismissed.
     */
    public static void migrate(final Activity activity, String upn, String mdn, String sgaUsername, final String sgaPassword)
    {
        migrate(activity, upn, mdn, sgaUsername, sgaPassword, null);
    }
    
    public static void migrate(final Activity activity, String upn, String mdn, String sgaUsername, final String sgaPassword, final Dialog progressDialog)
    {
        // Credentials are saved before the request so a later restart from pollStatus can send
        // them again.
        saveSGACredentials(activity, sgaUsername, sgaPassword);
        final AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
        // Current auto-sync settings are saved and auto-sync is switched off before the request is
        // sent; the error branches below call restoreSyncSettings to undo this.
        manageSyncSettings(activity);
        if(progressDialog != null &&  !progressDialog.isShowing())
        {
            progressDialog.show();
        }
        // A new client with 10-second connect and read timeouts is built on each call; enqueue
        // runs the request asynchronously and this method returns at once.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
        new Retrofit.Builder().baseUrl(config.getProperty("migration_endpoint")).client(okHttpClient)
                                                        .addConverterFactory(GsonConverterFactory.create()).build().create(MigrationRestService.class)
                                                        .migrate(new MigrationRestRequest(upn, mdn, sgaUsername, sgaPassword))
                                                        .enqueue(new Callback<Map<String, String>>()
        {
            // Retrofit on Android delivers these callbacks on the main thread by default, after
            // migrate has already returned, which is why activity and progressDialog are captured
            // as finals.
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response)
            {
                if(response.isSuccessful())
                {
                    // The body is a flat string map: "code" selects the outcome and "description"
                    // carries the transaction id that pollStatus polls with.
                    String errorCode = response.body().get("code");
                    String transactionId = response.body().get("description");
                    // Codes "0" and "6" both record IN_PROGRESS with the returned id, "5" marks
                    // the migration complete and removes the stored credentials, and any other
                    // code is recorded as ERROR.
                    switch(errorCode){
                    case "0":
                        savePolledMigrationData(activity, MigrationState.IN_PROGRESS, transactionId);
                        break;
                    case "5":
                        setMigrationAsCompleted(activity);
                        break;
                    case "6":
                        savePolledMigrationData(activity, MigrationState.IN_PROGRESS, transactionId);
                        break;
                    default: setMigrationState(activity, MigrationState.ERROR);
                    }
                    
                    // codes 0, 5 and 6 lead to the status screen, all others to the error screen
                    if("0".equals(errorCode) || "5".equals(errorCode) || "6".equals(errorCode))
                    {
                        if (activity != null)
                        {
                            Intent status = new Intent(activity, MigrationStatus.class);
                            // NEW_TASK together with CLEAR_TASK clears the task's existing
                            // activities, so going back does not return to the screen that started
                            // the migration.
                            status.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(status);
                            activity.finish();
                        }
                    }
                    else
                    {
                        if(activity != null)
                        {
                            restoreSyncSettings(activity);
                            Intent error = new Intent(activity, MigrationError.class);
                            // The raw server code is passed to MigrationError under "status_code";
                            // the HTTP-error and failure paths open the same screen without this
                            // extra.
                            error.putExtra("status_code", errorCode);
                            activity.startActivity(error);
                            activity.finish();
                        }
                    }
                }
                else
                {
                	// An HTTP error status restores sync and shows the error screen but does not
                	// change the stored migration state.
                	restoreSyncSettings(activity);
                    Intent error = new Intent(activity, MigrationError.class);                    
                    activity.startActivity(error);
                    activity.finish();
                }
                // The dialog is dismissed after the screen change on both the successful and the
                // HTTP-error response.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable throwable)
            {
                // A network or conversion failure restores sync and opens the error screen but,
                // unlike the default code branch, leaves the stored migration state as it was.
                if(activity!=null){
                	restoreSyncSettings(activity);
	                Intent error = new Intent(activity, MigrationError.class);                    
	                activity.startActivity(error);
	                activity.finish();
		            if (progressDialog != null && progressDialog.isShowing())
		            {
		                progressDialog.dismiss();
		            }
                }
            }
        });
    }

    /**
     * Sends one status request for transactionId; repetition comes only from the callback
     * re-posting this method on handler.
     */
    public static void pollStatus(Activity context, final Handler handler, final String transactionId)
    {
        final AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
        new Retrofit.Builder().client(okHttpClient)
                       .baseUrl(config.getProperty("migration_endpoint"))
                       .addConverterFactory(GsonConverterFactory.create())
                       .build()
                       .create(MigrationRestService.class)
                       .poll(transactionId)
                       .enqueue(new Callback<MigrationStatusRestResponse>()
        {
            @Override
            public void onResponse(
                            Call<MigrationStatusRestResponse> call,
                            Response<MigrationStatusRestResponse> response)
            {
                if (response.isSuccessful())
                {
                    // The code is matched as a string; an unknown code leaves the state unchanged
                    // and ends polling, because nothing is re-posted.
                    switch (response.body().getCode())
                    {
                        case "0":
                        	// Code "0" ends polling with COMPLETE and removes the stored
                        	// credentials.
                        	setMigrationAsCompleted(context);
                            break;
                        case "1":
                        {
                            setMigrationState(context, MigrationState.IN_PROGRESS);
                            // Each "1" answer schedules exactly one new poll, so one request runs
                            // at a time until another code, an HTTP error or a failure arrives; an
                            // exception thrown while starting the next poll is swallowed, which
                            // also ends the loop.
                            final Runnable runnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        pollStatus(context, handler, transactionId);
                                    }
                                    catch (Exception e)
                                    {
                                        // ignore polling error
                                    }
                                }
                            };    
                            // The runnable runs after 5000 ms on the thread of the Handler's
                            // Looper.
                            handler.postDelayed(runnable, 5000);
                        }
                            break;
                        case "2":
                            // Code "2" records INCOMPLETE, puts back the saved auto-sync settings
                            // and ends polling.
                            setMigrationState(context, MigrationState.INCOMPLETE);
                            restoreSyncSettings(context);
                            break;
                        case "3":
                            // Code "3" resets the state and calls migrate again with the phone
                            // number as upn, the security session id in the mdn position and the
                            // stored credentials; no dialog is passed, and migrate's own callback
                            // replaces the current screen.
                            setMigrationState(context, MigrationState.NOT_STARTED);
                            migrate(context,
                                    AppHelper.getPhoneNumber(context),
                                    AppPrefs.getInstance(context).getSecuritySessionId(),
                                    getSGAUsername(context),
                                    getSGAPassword(context));
                            break;
                        default :
                            break;
                    }                    
                }
                else  if (!isMigrationComplete(context)  && !isMigrationStarted(context))
                {
                    // An HTTP error only becomes ERROR, with sync restored, when the stored state
                    // is neither COMPLETE nor IN_PROGRESS; while polling a running migration,
                    // whose state "1" has set to IN_PROGRESS, it just ends polling.
                    setMigrationState(context, MigrationState.ERROR);
                    restoreSyncSettings(context);
                }
            }

            @Override
            public void onFailure(Call<MigrationStatusRestResponse> call, Throwable throwable)
            {
                // Same guard as above, but a failed request sets ERROR without restoring the
                // auto-sync settings.
                if (!isMigrationComplete(context) && !isMigrationStarted(context))
                {
                    setMigrationState(context, MigrationState.ERROR);
                }
            }
        });
    }

    // Saves the current auto-sync settings and switches auto-sync off
    private static void manageSyncSettings(Context context)
    {
    	// The backup goes into the same SyncSettings store under MIGRATION_* keys and is committed
    	// before any setting changes, so restoreSyncSettings can read it back later.
    	SyncSettings syncPrefs = SyncSettings.create(context);        	
    	AutoSyncFileTypes fileTypes = syncPrefs.getAutoSyncFileTypes();
    	AutoSyncFrequency syncFrequency = syncPrefs.getAutoSyncFrequency();
    	AutoSyncConnectionTypes syncConnectionTypes =  syncPrefs.getAutoSyncConnectionTypes(null);
    	int syncContentTypes = syncPrefs.getSyncContent();
    	syncPrefs.edit().putString("MIGRATION_AUTOSYNC_FILE_TYPES", fileTypes.name()).
    					 putString("MIGRATION_AUTOSYNC_FREQUENCY", syncFrequency.name()).
    					 putString("MIGRATION_AUTOSYNC_CONNECTION_TYPES", syncConnectionTypes.name()).
    					 putInt("MIGRATION_SYNC_CONTENT_TYPES", syncContentTypes).commit();
    	// File types NONE, frequency NEVER, connections NONE and the content mask of NONE together
    	// turn off each part of auto-sync.
    	syncPrefs.setAutoSyncFileTypes(AutoSyncFileTypes.NONE);
    	syncPrefs.setAutoSyncFrequency(AutoSyncFrequency.NEVER);
    	syncPrefs.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.NONE);
    	syncPrefs.setSyncContent(SyncMaskUtil.getFileTypeMask(AutoSyncFileTypes.NONE));
    	// The sync service is started only after the new values are stored.
    	Intent syncService = new Intent(context, PropertyExchangeSyncService.class);
	  	context.startService(syncService);	    	
    }
    
    // Restores the auto-sync settings saved by manageSyncSettings
    private static void restoreSyncSettings(Context context)
    {
    	// Each saved name is turned back into its enum with valueOf; with no backup, the defaults
    	// keep auto-sync off but set the content mask to that of CONTACTS_IMAGES_VIDEOS.
    	SyncSettings syncPrefs = SyncSettings.create(context);    	
    	syncPrefs.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.valueOf(syncPrefs.getString("MIGRATION_AUTOSYNC_CONNECTION_TYPES", AutoSyncConnectionTypes.NONE.name())));
    	syncPrefs.setAutoSyncFileTypes(AutoSyncFileTypes.valueOf(syncPrefs.getString("MIGRATION_AUTOSYNC_FILE_TYPES", AutoSyncFileTypes.NONE.name())));
    	syncPrefs.setAutoSyncFrequency(AutoSyncFrequency.valueOf(syncPrefs.getString("MIGRATION_AUTOSYNC_FREQUENCY", AutoSyncFrequency.NEVER.name()))); 	
    	syncPrefs.setSyncContent(syncPrefs.getInt("MIGRATION_SYNC_CONTENT_TYPES", SyncMaskUtil.getFileTypeMask(AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS)));
	  	
    	// The backup keys are not removed, so a second call applies the same saved values again.
    	Intent syncService = new Intent(context, PropertyExchangeSyncService.class);
	  	context.startService(syncService);
    }
}
