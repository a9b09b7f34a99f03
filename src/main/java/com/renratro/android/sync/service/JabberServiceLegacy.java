package com.renratro.android.sync.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.SyncResults;
import com.renratro.android.sync.exception.SyncException;
import com.renratro.android.sync.resources.SyncResourceBundle;

import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class JabberServiceLegacy extends JabberService {
    private static final Logger s_logger = LoggerFactory.getLogger(JabberServiceLegacy.class);

    @Override
    protected BaseSyncModule getSyncModule(Context context, JabberServiceDao jabberServiceDao, Locale locale,
            SyncResourceBundle resourceBundle) {
        return new SyncModuleLegacy(context, jabberServiceDao, locale, resourceBundle);
    }

    /**
     * fullSync is ignored; every call runs a full contact sync.
     */
    @Override
    public SyncResults doContactSync(boolean fullSync, SharedPreferences preferences, ISyncCallback progressCallback,
            boolean isAutomatic) throws SyncException {

        ContentResolver resolver = mContext.getContentResolver();
        // Failures to cancel are logged and swallowed, so the contact sync runs even if cancelling
        // fails.
        try {
            resolver.cancelSync(Uri.parse("content://contacts"));
        } catch (Exception ex) {
            s_logger.info("Failed to cancel google sync", ex);
        }
        // If this throws SyncException, the restart below is skipped and the platform's contacts
        // sync is not started again.
        SyncResults retVal = sSyncModule.performFullContactSync(progressCallback, isAutomatic);
        try {
            // Starts the platform's contacts sync again with null extras; failures are only
            // logged, so the results are still returned.
            resolver.startSync(Uri.parse("content://contacts"), null);
        } catch (Exception ex) {
            s_logger.info("Failed to start google sync", ex);
        }
        return retVal;
    }
}
