/*
 * Handles a queued "checkConsultation" command while the cloud-AV preference is on. It records a
 * pending consultation and starts CloudConsultationService right away only when the network state
 * is WIFI_CONNECTED.
 */
package com.renratro.android.app_assist.alarm;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.security.cloud.CloudConsultationService;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CloudConsultationAction extends ActionHandler {

	private static final Logger log = LoggerFactory.a(CloudConsultationAction.class);

	@Override
	public boolean processAction(ActionQueueObject command, Context context) {
		// Any other command, or the preference being off, returns false and changes nothing. An
		// accepted command returns true even when the service is not started.
		boolean processed = false;
		String actionAlias = command.getCommand();
		SecurityPrefs prefs = SecurityPrefs.getInstance(context);
		if (actionAlias.equals("checkConsultation") && prefs.isSecurityCloudav()) {
			log.a("Received command from Server to do Cloud Consultation.", new Object[0]);
			processed = true;
			// Mark a cloud consultation as pending.
			AppPrefs.getInstance(context).addApplicationPendingOperation(256);
			if (NetworkUtil.getNetworkConnectivity(context) == NetworkUtil.WIFI_CONNECTED) {
				log.b("WiFi connected starting cloud consultation ");
				startConsultationService(context);
			}
		}
		return processed;
	}

	/**
	 * Protected so that a subclass can change how the service is launched.
	 */
	protected void startConsultationService(Context context) {
		context.startService(new Intent(context, CloudConsultationService.class));
	}
}
