/*
 * Long-running service that watches storage for finished file writes and keeps the global security
 * notification current. onCreate builds the handler and Messenger, collects the storage roots that
 * are available, and creates one FileObserver per root and per configured subfolder under each
 * root. Each observer queues its watched directory on the DirectoryScanQueue. The observers are
 * started in onStartCommand and stopped in onDestroy, and each start command also posts message 0
 * so the handler refreshes the notification. A start intent can announce updated virus
 * definitions; the update time is then recorded, and a notification is shown when protection is
 * enabled.
 */
package com.renratro.android.threat_scan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.security.event.EventHandlerService;
import com.renratro.android.security.notification.GlobalNotificationController;
import com.renratro.android.security.notification.NotificationHelper;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.service2.DirectoryScanQueue;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class GlobalSecurityService extends Service {

	private static final Logger LOG = LoggerFactory.a(GlobalSecurityService.class);
	
	private GlobalNotificationController securityAlertManager;

	private DirectoryScanQueue fileChangeScanner;
	private Handler handler;
	private Set<FileObserver> fileObservers;
	private Messenger messenger;

	/**
	 * Looked up from the instance registry on first use and kept afterwards.
	 */
	private GlobalNotificationController getSecurityAlertManager() {
		if (securityAlertManager == null)
			securityAlertManager = InstanceRegistry.getInstance().get(GlobalNotificationController.class);
		return securityAlertManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The handler is created first because the Messenger wraps it. Bound clients send messages
		// through messenger.getBinder(), and this handler receives them.
		handler = new GlobalSecurityHandler(this);
		messenger = new Messenger(handler);

		// Created before any observer exists, because the observer callbacks call queueDirectory
		// on it.
		fileChangeScanner = new DirectoryScanQueue(getApplicationContext());

		List<String> pathsToWatchForChanges = new ArrayList<String>();

		//if the sd card is mounted, add it to the list of paths to monitor
		if(StorageUtil.hasStorageSpace(getApplicationContext())) {
			// Roots end with "/" so that subfolder names can be appended directly: root "R/" and
			// subfolder "S" give "R/S".
			pathsToWatchForChanges.add(StorageUtil.getStoragePath(getApplicationContext()) + "/");
		} else {
			LOG.a("Cannot enable file observers on sd card");
		}

		//if the internal phone memory is mounted, add it to paths to monitor
		if(StorageUtil.isExternalStorageMounted()) {
			pathsToWatchForChanges.add(StorageUtil.getDefaultStoragePath() + "/");
		} else {
			LOG.a("Cannot enable file observers for internal phone memory");
		}

		// With two available roots and two configured subfolders, this creates six observers: each
		// root, plus each subfolder under each root.
		String[] watchSubfolders = SecurityPrefs.getInstance(this).getThreatScanSdcardDirectories();
		for(String pathToWatchForChanges	 : pathsToWatchForChanges) {
			watchDirectory(pathToWatchForChanges); //always watch the root folder 
			for(String watchSubfolder : watchSubfolders) {
				watchDirectory(pathToWatchForChanges + watchSubfolder);
			}
		}

		// EventHandlerService is started with the startup action each time this service is
		// created.
		startEventService(this);
	}

	private void startEventService(Context ctx)
	{
		Intent eventService = new Intent(ctx, EventHandlerService.class);
		eventService.setAction("event_service_startup_action");
		// Start the event handling service
		ctx.startService(eventService);
	}

	@Override
	public IBinder onBind(Intent bindIntent) {
		return messenger.getBinder();
	}

	private void watchDirectory(final String path) {
		LOG.a("Monitoring file changes in directory " + path);
		// Only CLOSE_WRITE is observed, so nothing is queued until a writer closes the file. The
		// watched directory is queued, not the single file named in fileName.
		FileObserver fileObserver = new FileObserver(path,FileObserver.CLOSE_WRITE) { 
			@Override
			public void onEvent(int event, String fileName) {
				//A file in the directory was written, so queue the directory to be scanned
				fileChangeScanner.queueDirectory(path);
			}
		};
		// The set is created lazily. If no root was available it stays null, and startWatching and
		// stopWatching then do nothing.
		if(fileObservers == null) {
			fileObservers = new HashSet<FileObserver>();
		}
		// Observers are only registered here. None of them reports events until startWatching runs
		// from onStartCommand.
		fileObservers.add(fileObserver);
	}


	@Override
	public void onDestroy() {
		stopWatching();
		// Removes this service's foreground notification, if it has one, as the service shuts
		// down.
		stopForeground(true);

		super.onDestroy();
	}

	private void stopWatching() {
		if(fileObservers != null) {
			for (FileObserver fileObserver : fileObservers) {
				fileObserver.stopWatching();
			}
		}
	}

	private void startWatching() {
	    if(fileObservers != null) {
	        for (FileObserver fileObserver : fileObservers) {
	            fileObserver.startWatching();
	        }
	    }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Message 0 makes the handler call resetNotification on the main thread, whose looper the
		// handler took in onCreate.
		handler.sendEmptyMessage(0);
		// Runs on every start command, so the observers are started again whenever the service is
		// started.
		startWatching();

		/*
		 * For the case when there are no actions (i.e. just started the 
		 * service) just force an update to the notification.
		 */
		if (intent == null) {
			// A null intent also arrives when the system restarts this sticky service. The
			// notification is refreshed only when the tray-icon preference is on.
			if (isEnabled())
				getSecurityAlertManager().updateGlobalNotification(this);
		}
		else {
			// The update time is saved whether or not protection is enabled. Only the notification
			// depends on the preference.
			if (intent.getAction() != null && intent.getAction().equals("virusDefUpdated")) {
				
				if (isEnabled()) {
					// Show notification for when virus definitions are updated
					Class<?> activityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
					// The notification's intent targets the class registered as the ActivityStack
					// implementation.
					Intent ntfIntent = new Intent(this, activityClass);
					NotificationHelper notificationHelper = new NotificationHelper();
					notificationHelper.showNotificationWithIntent(this, ntfIntent, getGlobalNotificationTitle(), getVirusDefUpdatedTitle(), 1001);
				}
				
				saveVirusDefUpdateDate(new Date());
			}
			
			// This extra refreshes the notification without checking isEnabled.
			if (intent.getBooleanExtra("com.renratro.android.reset_notification", false)) {
				getSecurityAlertManager().updateGlobalNotification(this);
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, and the restart
		// delivers a null intent.
		return START_STICKY;
	}

	/**
	 * Protection counts as enabled when the security tray-icon preference is set.
	 */
	public boolean isEnabled() {
		return isProtectionEnabled();
	}

	public void resetNotification() {
		getSecurityAlertManager().updateGlobalNotification(this);
	}
	
	private boolean isProtectionEnabled() {
		return SecurityPrefs.getInstance(getApplicationContext()).isSecurityTrayicon();
	}
	
	private void saveVirusDefUpdateDate(Date updateDate) {
		SecurityPrefs.getInstance(getApplicationContext()).setSecurityVirusDefsLastUpdateTime(updateDate);
	}

	protected int getGlobalNotificationTitle() {
		return R.string.global_notification_title;
	}

	protected int getVirusDefUpdatedTitle() {
		return R.string.notification_virus_def_updated;
	}

	// Static handler that holds only a weak reference to the service
	static class GlobalSecurityHandler extends Handler {
		private WeakReference<GlobalSecurityService> serviceRef;
		
		public GlobalSecurityHandler(GlobalSecurityService service) {
			serviceRef = new WeakReference<GlobalSecurityService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				GlobalSecurityService service = serviceRef.get();		
				// Once the service has been garbage collected, the message is dropped.
				if (service == null || msg == null)
					return;		

				// Only what == 0 is handled. Any other code is only logged.
				switch (msg.what) {
				case 0: // update notification
					service.resetNotification();
					break;
				default:
					LOG.a(String.format("Unhandled Message type {%d} in Message {%s}", msg.what, msg.toString()));
				}
			} catch (Exception e) {
				LOG.a("Updating notification failed", e);
			}
		}		
	}
}
