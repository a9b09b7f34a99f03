/*
 * Background worker that, for each start intent, takes the shared AntivirusScanEngine from the
 * instance registry, initializes it and then updates its virus bases. A failed initialization,
 * whether a non-zero result or any exception, is logged and ends the intent with nothing else
 * done. A ScanTask is started only when the base update does not return 0, and it receives that
 * result code together with the intent.
 */
package com.renratro.android.threat_scan.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.threat_scan.task.ScanTask;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FileManagementService extends IntentService {

    private static final Logger LOG = LoggerFactory.a(FileManagementService.class);

    public FileManagementService() {
        super("BaseFileManagementService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        InstanceRegistry instanceRegistry = InstanceRegistry.getInstance();
        AntivirusScanEngine engine = instanceRegistry.get(AntivirusScanEngine.class);

        // Initialize engine.
        try  {
            int result = engine.initialize();
            // A non-zero result is turned into an exception, so both failure paths share the catch
            // below.
            if (result != 0) 
            	throw new Exception("Error initializing Kav SDK.");	
        } catch (Exception ex) {
            LOG.d("Error initializing Kav SDK. " + ex.getMessage());
            return;
        }

        int updateResult = engine.updateBases();

        // Update error.
        if (updateResult != 0) {
            ScanTask scan = new ScanTask(getApplicationContext(), intent, updateResult);
            scan.execute();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    } 
}
