/*
 * Relays WiFi state, connection and supplicant broadcasts to the AppEventServiceBean service while
 * the app-assist feature level is on. The forwarded intent is a new one that copies only the
 * action, data, type and two extras. onScheduleConsultation works separately: it reads the
 * connection state from the broadcast itself and, when flag 256 is pending, schedules a
 * consultation two minutes out.
 */
package com.renratro.android.app_assist.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.security.notification.CloudConsultationScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.FlagUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ConnectivityReceiver {
	
	private static final Logger log = LoggerFactory.a(ConnectivityReceiver.class);
	
	/**
	 * Protected hook. Each public handler checks it, and forwardIntent checks it again before
	 * starting the service.
	 */
	protected boolean isWifiFeatureEnabled(Context context) {
		return new FeatureLevels(context).isAppAssistEnabled();
	}
	
	public void onWifiStateChanged(Context context, Intent intent) {
		if (isWifiFeatureEnabled(context)) {
			// Forward to service
			forwardIntent(context, intent);
		}
	}
	
	public void onConnectionChanged(Context context, Intent intent) {
		if (isWifiFeatureEnabled(context)) {
			// Forward to service
			forwardIntent(context, intent);
		}
	}
	
	public void onSupplicantChanged(Context context, Intent intent) {
		if (isWifiFeatureEnabled(context)) {
			// Forward to service
			forwardIntent(context, intent);
		}
	}
	
	/**
	 * The service class is resolved through ImplementationRegistry on each call. setAction repeats
	 * the value buildForwardIntent already set.
	 */
	private void forwardIntent(Context context, Intent intent) {
		if (isWifiFeatureEnabled(context)) {
			Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(AppEventServiceBean.class);
			Intent serviceIntent = buildForwardIntent(context, intent, serviceClass);
			serviceIntent.setAction(intent.getAction());
			context.startService(serviceIntent);
		}
	}
	
	/**
	 * Only the listed fields are copied, and all other extras of the broadcast are dropped. A
	 * missing action-id becomes null, and a missing EXTRA_REPLACING becomes false.
	 */
	private Intent buildForwardIntent(Context context, Intent intent, Class<?> intentClass) {
		Intent ret = new Intent(context, intentClass);
		ret.setAction(intent.getAction());
		// setDataAndType is used because calling setData or setType on its own clears the other
		// value.
		ret.setDataAndType(intent.getData(), intent.getType());
		ret.putExtra("com.renratro.android.extra.intent.actionid", 
				intent.getStringExtra("com.renratro.android.extra.intent.actionid"));
		ret.putExtra(Intent.EXTRA_REPLACING,
				intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
		return ret;
	}
	
	/**
	 * All three conditions must hold. 120000 ms is two minutes after now.
	 */
	public void onScheduleConsultation(Context context, Intent intent) {
		boolean connected = isWifiConnected(intent);
		boolean isConsultationPending = isConsultationPending(context);
		
		if (connected && isWifiFeatureEnabled(context) && isConsultationPending) {
			log.a("Connected to WIFI, scheduling cloud consultation in 2 minutes. Cloud Consultation Pending? " + isConsultationPending, new Object[0]);
			
			CloudConsultationScheduler.scheduleCloudConsultation(context, System.currentTimeMillis() + 120000L);
		}
	}

    /**
     * Only two actions are recognised. The supplicant action reads the boolean "connected" extra,
     * and the state action reads the NetworkInfo extra. Any other action yields false.
     */
    private boolean isWifiConnected(Intent intent) {
        boolean connected = false;
        final String action = intent.getAction();
        if ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action)) {
        	connected = intent.getBooleanExtra("connected", false);
        }
        else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
        	final NetworkInfo network = (NetworkInfo)intent.getParcelableExtra("networkInfo");
        	connected = network.isConnected();
        }
        
        return connected;
    }
    
    /**
     * Tests bit 256 of the stored pending-operation mask, the value that CloudConsultationAction
     * records.
     */
    private boolean isConsultationPending(Context context) {
    	int operation = AppPrefs.getInstance(context).getApplicationPendingOperation();
    	return FlagUtils.hasFlag(operation, 256);
    }
    
}
