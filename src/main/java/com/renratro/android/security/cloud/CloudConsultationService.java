/*
 * Runs a server consultation request in the background when the isSecurityCloudav preference is
 * on. Each intent starts at most one worker thread, guarded by the static started flag. That
 * thread looks up the registered receiver and messenger-service classes, calls
 * ServerClient.requestConsultations with two stored preference values and a new
 * CloudRequestUploader, and then stops the service. A successful request sets the stored
 * consultation time to -1, while a RequestFailedException records pending operation 256 in
 * AppPrefs instead.
 */
package com.renratro.android.security.cloud;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.security.http.ServerClient;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CloudConsultationService extends IntentService {
	private static final Logger log = LoggerFactory.a(CloudConsultationService.class);

	/**
	 * Keeps a second worker thread from starting while one runs. It is reset when the worker thread finishes.
	 */
	private static volatile boolean started;

	public CloudConsultationService() {
		super("CloudConsultationService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// If a thread from an earlier intent is still running, this intent is skipped entirely;
		// volatile makes the reset at the end of run visible here.
		if (!started) {
			started = true;
			// onHandleIntent returns at once, and the request itself runs on this separate thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					log.a("Cloud Consultation started..");
					if (isCloudConsultationEnabled()) {
						try {
							Class<? extends BaseAlarmReceiver> receiverClass = (Class<? extends BaseAlarmReceiver>) ImplementationRegistry.getInstance()
									.getImplementationClass(BaseAlarmReceiver.class);
							Class<? extends GlobalMessengerService> globalMessengerServiceClass = (Class<? extends GlobalMessengerService>) ImplementationRegistry
									.getInstance()
									.getImplementationClass(GlobalMessengerService.class);

							getHttpClient().requestConsultations(getStoredToken(),
									getDeviceToken(),
									globalMessengerServiceClass,
									receiverClass,
									createUploader());

							// -1 is written only after requestConsultations returns without
							// throwing.
							SecurityPrefs.getInstance(CloudConsultationService.this).setCloudConsultationTimeMillis(-1L);
						} catch (RequestFailedException e) {
							log.d("Failed to get cloud consultations from server", e);
							AppPrefs.getInstance(getApplicationContext()).addApplicationPendingOperation(256);
						}
					}
					// Reset before stopSelf so that the next intent can start a new thread.
					started = false;
					stopSelf();
				}
			}).start();
		}
	}

	private boolean isCloudConsultationEnabled() {
		boolean enabled = SecurityPrefs.getInstance(this).isSecurityCloudav();
		log.a("Cloud consultation enabled: " + enabled);
		return enabled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns the SecurityPrefs value from getAmaSecurityUrl, which is passed as the first
	 * argument of requestConsultations.
	 */
	private String getStoredToken() {
		return SecurityPrefs.getInstance(getApplicationContext()).getAmaSecurityUrl();
	}

	private String getDeviceToken() {
		return AppPrefs.getInstance(getApplicationContext()).getSecuritySessionId();
	}

	private ServerClient getHttpClient() {
		return ServerClient.getInstance(this);
	}

	private CloudRequestUploader createUploader() {
		return new CloudRequestUploader(this);
	}
}
