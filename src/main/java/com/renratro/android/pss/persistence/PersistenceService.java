/*
 * An IntentService that replays all persisted tasks when it is started and the active network is
 * connected. Each subdirectory of the private persistence directory is treated as one persistence
 * key. Its task handler and persister settings are looked up by that name, and a
 * DiskPersistedTaskRunner processes its files. When the
 * ShouldRunPersistedTasksWhenInternetConnectivityIsBackOn setting is true, the service disables
 * ConnectivityActionReceiver before running and completes the wakeful intent at the end.
 * clearAllPersistedTasks deletes the whole directory tree for every key.
 */
package com.renratro.android.pss.persistence;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.FileUtils;

public class PersistenceService extends IntentService {
	/**
	 * Name of the app-private root passed to getDir; DiskPersistedTaskRunner builds each key's
	 * directory under it.
	 */
	public final static String PERSISTENCE_DIR = "persistence";
    /**
     * Key strings; a key's value is the name of its subdirectory under PERSISTENCE_DIR and the
     * name that handlers and settings are looked up by.
     */
    public final static String TASK_PROCESSOR_KEY_OPTIN = "OptIn";
    public final static String TASK_PROCESSOR_KEY_REPORTS = "reports";
    public final static String TASK_PROCESSOR_KEY_ANALYTICS = "analytics";
    public final static String TASK_PROCESSOR_KEY_REGISTRATION = "RegistrationCompleted";
    private static final Logger logger = LoggerFactory.a(PersistenceService.class);

	public PersistenceService() {
		// IntentService uses this name for its worker thread.
		super(PersistenceService.class.getName());
	}

	/**
	 * Clear all persisted tasks.
	 */
	public static void clearAllPersistedTasks(Context context) {
		logger.a("Clearing all persisted tasks!");
		// Mode 0 equals Context.MODE_PRIVATE, and getDir creates the directory if it is missing,
		// so this resolves the same root the runners use.
		File persistRoot = context.getDir(PERSISTENCE_DIR, 0);
		logger.a("Persistence directory exists: %b", persistRoot.exists());
		if (persistRoot.exists()) {
			try	{
				// Removes every key subdirectory and its files; if this fails, part of the tree
				// may remain.
				FileUtils.forceDelete(persistRoot);
			} catch (Exception exception) {
				logger.c("Unable to delete the persistence directory.", exception);
			}
		}
	}

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the noConnectivity extra is treated as connected.
        boolean isConnected = !intent.getBooleanExtra("noConnectivity", false);

        // Verify if this service should run only when there is a connectivity
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        boolean shouldRunTasksWhenConnectivityIsBack = configurationManager.get("ShouldRunPersistedTasksWhenInternetConnectivityIsBackOn",
                Boolean.class, true);

        logger.a("Starting persistence service. connected[%b], shouldRunTasksWhenConnectivityIsBack[%b]",
                isConnected, shouldRunTasksWhenConnectivityIsBack);

        if (isConnected) {
            ConnectivityManager nw = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = nw.getActiveNetworkInfo();
            // Despite the name, this only checks that an active network exists and is connected,
            // of any type.
            boolean isWifiConnected = activeNetwork != null && activeNetwork.isConnected();

            logger.a("Active network connected: %b.", isWifiConnected);
            if (isWifiConnected) {
                logger.a("Running persistence service because we are connected.");
                runPersistors(shouldRunTasksWhenConnectivityIsBack);
            } else {
                logger.a("Not running persistence service because the active network is not connected.");
            }
        } else {
            logger.a("Not running persistence service because we are not connected.");
        }

        // Reached on every path, whether or not tasks ran.
        if (shouldRunTasksWhenConnectivityIsBack) {
            ConnectivityActionReceiver.completeWakefulIntent(intent);
        }
    }

    private void runPersistors(boolean shouldRunTasksWhenConnectivityIsBack) {
        synchronized (this) {
            synchronized (this) {
                if (shouldRunTasksWhenConnectivityIsBack) {
                    // Turns off the receiver component without killing the app; if this fails, the
                    // failure is logged and the replay still goes ahead.
                    disableConnectivityActionReceiver();
                }
                File persistenceRoot = getDir(PersistenceService.PERSISTENCE_DIR, 0);
                // Entries in the root are persistence keys; plain files and empty directories are
                // skipped.
                File[] persistenceFiles = persistenceRoot.listFiles();
                for (File file : persistenceFiles) {
                    boolean isDirectoryWithOneOrMoreFiles = file.isDirectory() && (file.listFiles().length > 0);
                    if (isDirectoryWithOneOrMoreFiles) {
                        String persistenceKey = file.getName();
                        logger.a("Running task processor %s.", persistenceKey);
                        // Each key runs in its own try, so one failing key does not stop the
                        // others.
                        try {
                            runPersister(persistenceKey, shouldRunTasksWhenConnectivityIsBack);
                        } catch (Exception exception) {
                            logger.d("Failed running task processor %s", exception, persistenceKey);
                        }
                    }
                }
            }
        }
    }

    private void runPersister(String persistenceKey, Boolean shouldRunTasksWhenConnectivityIsBack) {
        // This is the bare handler registered for the key, without the persistence wrapping that
        // PersistenceTaskHandlerFactory adds; retries come from DiskPersistedTaskRunner instead.
        TaskHandler taskHandler = TaskHandlersService.createTaskHandlerByKey(persistenceKey);
        if (taskHandler == null) {
            // Files for a key with no handler stay on disk untouched.
            logger.a("Not running task processor for %s because there is not one registered.", persistenceKey);
        } else {
            PersisterSettings persisterSettings = PersisterSettingsRepository.get(persistenceKey);
            IDiskPersister<Object> diskPersister = createPersister(persistenceKey, persisterSettings, shouldRunTasksWhenConnectivityIsBack);
            DiskPersistedTaskRunner<Object> persistedTaskRunner = new DiskPersistedTaskRunner<>(PersistenceService.this,
                taskHandler, persistenceKey, diskPersister);
            persistedTaskRunner.runTasks();
        }
    }

    /**
     * Items re-persisted by the runner go back into the same key directory with that key's own
     * size and count limits.
     */
    private IDiskPersister<Object> createPersister(String persistenceKey, PersisterSettings persisterSettings, boolean shouldRunTasksWhenConnectivityIsBack) {
        IDiskPersister<Object> persister = new DefaultDiskPersister<>(this, persistenceKey, persisterSettings);
        logger.a("Creating a DefaultDiskPersister with persistenceKey[%s], maxDataSizeInBytes[%d], maxElements[%d].",
                persistenceKey, persisterSettings.maxDataSizeInBytes, persisterSettings.maxElements);
        if (shouldRunTasksWhenConnectivityIsBack) {
            logger.a("Creating a ConnectivityAwareDiskPersister back by DefaultDiskPersister.");
            persister = new ConnectivityAwareDiskPersister<>(persister, this);
        }
        return persister;
    }

    private void disableConnectivityActionReceiver() {
        try {
			ComponentName component = new ComponentName(this, ConnectivityActionReceiver.class);
			getPackageManager().setComponentEnabledSetting(component,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		} catch(Exception exception) {
			logger.d("Failed disabling connectivity action receiver", exception);
		}
	}
}
