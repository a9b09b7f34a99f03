/*
 * Points the GCM library's broadcast receiver at whatever GCMIntentService implementation the
 * registry holds, returning that class's canonical name as the service to run.
 */
package com.renratro.android.common.receiver;

import android.content.Context;

import com.renratro.android.common.service.GCMIntentService;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		Class<?> clsGCMMessages = ImplementationRegistry.getInstance().getImplementationClass(GCMIntentService.class);
		return clsGCMMessages.getCanonicalName();
	}

}
