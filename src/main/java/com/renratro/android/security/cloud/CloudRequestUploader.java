/*
 * Processes a list of CloudRequest items on an AsyncTask and records the outcome as pending
 * operation 256 in AppPrefs. Requests are handled in order. A positive retry delay sets an alarm
 * that starts CloudConsultationService again, an item with a non-empty locator is uploaded through
 * ServerClient.uploadApp, and an item with an empty locator is skipped. The first upload exception
 * marks the operation pending and ends the loop, while reaching the end of the list removes the
 * mark.
 */
package com.renratro.android.security.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.security.http.ServerClient;
import com.renratro.android.security.notification.AlarmScheduler;
import com.renratro.android.util.exception.RequestFailedException;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.ClientProtocolException;

public class CloudRequestUploader {
	private static final Logger log = LoggerFactory.a(CloudRequestUploader.class);

	private Context context;
	private AppPrefs appState;

	public CloudRequestUploader(Context context) {
		// The application context is stored because the background task and the alarm intent use
		// it after the caller has returned.
		this.context = context.getApplicationContext();
		appState = AppPrefs.getInstance(context);
	}

	public void uploadConsultations(final List<CloudRequest> requests, final String deviceSecurityId, final String sessionId,
			final Class<?> globalMessengerService,
			final Class<?> alarmReceiver) {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// A null or empty list does nothing, and operation 256 is left as it was.
				if (requests != null && requests.size() > 0) {
					for (int i = 0; i < requests.size(); i++) {
						CloudRequest req = requests.get(i);
						// The delay arrives as a string. "30" schedules a retry, while "0" or a
						// negative value falls through to the upload branch.
						long retrySeconds = Long.parseLong(req.getRetrySeconds());
						if (retrySeconds > 0) {
							if (log.f()) {
								log.a("Retry " + retrySeconds + " seconds for " + req.getAppName());
							}
							scheduleRetry(retrySeconds);
						} else {
							try {
								if (!req.getLocator().isEmpty()) {
									log.d("QA: Starting " + (i + 1) + " of " + requests.size() + " APK uploads..."
											+ req.getAppName());
									ServerClient.getInstance(context).uploadApp(deviceSecurityId, sessionId, req);
								}
							} catch (RequestFailedException e) {
								log.d("Failed to upload consultation", e);
								appState.addApplicationPendingOperation(256);
								// Returning here ends the whole task, so later requests are not
								// attempted and 256 stays set.
								return null;
							} catch (ClientProtocolException e) {
								log.d("Failed to upload consultation", e);
								appState.addApplicationPendingOperation(256);
								return null;
							} catch (IOException e) {
								log.d("Failed to upload consultation", e);
								appState.addApplicationPendingOperation(256);
								return null;
							}
						}
					}
					log.a("All APK uploads completed.");
					// Reached only when no upload threw, and it also removes the mark added by any
					// scheduleRetry call in this pass.
					appState.removeApplicationPendingOperation(256);
				}
				return null;
			}
		}.execute((Object[]) null);
	}

	private void scheduleRetry(long retrySeconds) {
		Calendar time = Calendar.getInstance();
		long millis = System.currentTimeMillis();
		// For example, a delay of 30 seconds puts the alarm 30000 ms after the current time.
		millis += retrySeconds * 1000;
		time.setTimeInMillis(millis);

		Intent intent = new Intent(context, CloudConsultationService.class);

		appState.addApplicationPendingOperation(256);
		AlarmScheduler.scheduleAlarm(context, intent, time.getTime());
	}

}
