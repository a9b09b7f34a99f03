/*
 * Adapts the generic sync task interface to RestContactSync. createSession builds the session,
 * runSync builds exclusion options from sync settings and scans, and syncComponent transfers. The
 * options field is shared between calls, so syncComponent relies on runSync having run first on
 * the same factory instance.
 */
package com.renratro.android.sync.contact.rest;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.task.ContentSyncTask;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.util.device.KeyValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RestContactSyncFactory implements ContentSyncTask {

    private Map<String, Object> options;
    
    @Override
    public AbstractSyncTask createSession(Context context, boolean fromServer, SyncManagerCallback syncCallback) throws SyncException {
        // fromServer is not used.
        return new RestContactSync(context, syncCallback);
    }

    @Override
    public void runSync(Context context, AbstractSyncTask session, SyncDirection direction) throws SyncException, SyncCancelledException {
        // The session must be the RestContactSync made by createSession, otherwise the cast throws
        // ClassCastException.
        RestContactSync contactSession = (RestContactSync) session;
        options = buildOptions(context);
        contactSession.scan(direction, options);
    }

    @Override
    public void syncComponent(Context context, AbstractSyncTask session, SyncDirection direction, boolean immediate, boolean removeDeleted, ComponentSyncResults componentResults, boolean overwrite) throws IOException, BaseException {
        
        RestContactSync contactSession = (RestContactSync) session;
        ContactSyncResults syncResults = (ContactSyncResults) componentResults;
        // immediate and removeDeleted are passed on as transfer's fetch and commit arguments.
        contactSession.transfer(direction, immediate, removeDeleted, options, syncResults);
    }

    /**
     * Uses the same keys as ContactScanner.getCount. Only non-null settings are added, so a
     * missing setting leaves its key absent and that filter unused.
     */
    private Map<String, Object> buildOptions(Context context) {
        Map<String, Object> options = new HashMap<String, Object>();
        

        final SyncSettings syncSettings = SyncSettings.create(context);
        String excludeAccountTypes = syncSettings.getContactAccountTypesToExclude();
        if (excludeAccountTypes != null) {
            options.put("OptionKeyContactExcludeAccountTypes", excludeAccountTypes);
        }

        KeyValue simSetting = syncSettings.getSimContactAccountToExclude();
        if (simSetting != null) {
            options.put("OptionKeyContactSimContacts", simSetting);
        }
        
        return options;
    }

}
