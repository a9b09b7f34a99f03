/*
 * Gives the app one entry point for login, password change, contact, media and location sync,
 * property exchange, app flow download and server acknowledgements, each delegated to one of three
 * modules. init must run before any do method, because it builds the modules and stores them in
 * static fields. Being static, the modules are shared by every instance, and each init call
 * replaces them for all callers. getSyncModule is the hook a subclass overrides to supply a
 * different sync module. setJabberServiceDao pushes a replacement DAO into all three modules at
 * once.
 */
package com.renratro.android.sync.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.domain.Location;
import com.renratro.android.sync.ProgressUpdater;
import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.ApplicationFlow;
import com.renratro.android.sync.domain.LoginResults;
import com.renratro.android.sync.domain.SyncResults;
import com.renratro.android.sync.exception.AppFlowDownloadException;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.exception.PropertyExchangeException;
import com.renratro.android.sync.exception.SyncException;
import com.renratro.android.sync.resources.SyncResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class JabberService {
    protected Context mContext;
    /**
     * Static and null until init, so a do method called first throws NullPointerException.
     */
    protected static AccountModule sAccountModule = null;
    protected static BaseSyncModule sSyncModule = null;
    protected static ConfigurationModule sConfigurationModule = null;
    private static final Logger s_logger = LoggerFactory.getLogger(JabberService.class);

    public void init(Context context, JabberServiceDao jabberServiceDao, SyncResourceBundle resourceBundle) {

        mContext = context;
        // The locale comes from the device's current resource configuration and goes only to the
        // sync module; the account and configuration modules read the locale from the DAO when
        // writing headers.
        Locale locale = mContext.getResources().getConfiguration().locale;

        sAccountModule = new AccountModule(jabberServiceDao, resourceBundle);
        sSyncModule = getSyncModule(context, jabberServiceDao, locale, resourceBundle);
        sConfigurationModule = new ConfigurationModule(jabberServiceDao, resourceBundle);
    }

    /**
     * Called from init, so an override takes effect on the next init.
     */
    protected BaseSyncModule getSyncModule(Context context, JabberServiceDao jabberServiceDao, Locale locale,
            SyncResourceBundle resourceBundle) {
        return new SyncModule(context, jabberServiceDao, locale, resourceBundle);
    }

    public SyncResults doContactSync(boolean fullSync, SharedPreferences preferences, ISyncCallback progressCallback,
            boolean isAutomatic) throws SyncException {

        s_logger.info("Starting contact sync: [Full?: " + fullSync + "]");
        SyncResults retVal;

        // The true branch runs the full sync; any other value runs the differential sync.
        if (true == fullSync) {
            retVal = sSyncModule.performFullContactSync(progressCallback, isAutomatic);
        } else {
            retVal = sSyncModule.performDifferntialContactSync(progressCallback, isAutomatic);
        }
        return retVal;
    }

    public SyncResults doFileSync(ISyncCallback progressCallback, ArrayList<Uri> mediaUris, boolean isAutomatic) throws SyncException {
        return sSyncModule.performMediaSync(progressCallback, mediaUris, isAutomatic);
    }

    public void doLocationSync(ProgressUpdater progressCallback, boolean isAutomatic, Location currentLocation) throws SyncException {
        s_logger.info("Starting location sync with a location");
        sSyncModule.performLocationSync(progressCallback, isAutomatic, currentLocation);
    }

    public LoginResults doLogin(boolean provision, HashMap<String, String> additionalHeaders) throws LoginException {
        // performLogin lets LoginException propagate, including errors reported by the server in
        // the response body.
        return sAccountModule.performLogin(provision, additionalHeaders);
    }

    public void doChangePassword(String oldPassword, String newPassword, ProgressUpdater progressCallback) throws LoginException {
        sAccountModule.performChangePassword(oldPassword, newPassword);
    }

    public void doPropertyExchange(boolean anonymous, SharedPreferences preferences, ProgressUpdater progressCallback, boolean isAutomatic,
            boolean replaceProperties, Map<String, ?> replacementProperties) throws PropertyExchangeException {
        s_logger.info("Starting property exchange");
        sConfigurationModule.performPropertyExchange(anonymous, isAutomatic, preferences, progressCallback, replaceProperties, replacementProperties);
    }

    public ApplicationFlow doAppFlowDownload(ProgressUpdater progressCallback, String appFlowName) throws AppFlowDownloadException {
        s_logger.info("Starting AppFlow download: " + appFlowName);
        return sConfigurationModule.performAppFlowDownload(progressCallback, appFlowName);
    }

    public void doServerAck(String theReqType, String theResp, String ackCode, long vid, boolean isAutomatic) throws SyncException {
        sSyncModule.performSmsAck(theReqType, theResp, ackCode, vid, isAutomatic);
    }

    /**
     * Works only after init, because it calls through all three static modules.
     */
    public void setJabberServiceDao(JabberServiceDao jabberServiceDao) {
        sAccountModule.setJabberServiceDao(jabberServiceDao);
        sSyncModule.setJabberServiceDao(jabberServiceDao);
        sConfigurationModule.setJabberServiceDao(jabberServiceDao);
    }
}
