/*
 * Sends system broadcast callbacks from BaseSystemReceiver to three helpers: a scan request
 * handler, a connectivity receiver and a PurchaseRefreshHandler. The helper that each callback
 * reaches comes from its body, not its name. Package added calls two helpers, and package removed
 * first adds an extra to the incoming intent.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app_assist.receiver.ConnectivityReceiver;
import com.renratro.android.common.managers.BaseSystemReceiver;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.threat_scan.launcher.ScanRequestHandler;

public class SystemReceiver extends BaseSystemReceiver
{
	/**
	 * Package-private fields are created with each receiver instance, so none of their state
	 * outlives that instance.
	 */
	ScanRequestHandler threatScanReceiver = new ScanRequestHandler();
	ConnectivityReceiver appAssistReceiver = new ConnectivityReceiver();
	PurchaseRefreshHandler purchaseRefreshHandler = new PurchaseRefreshHandler();

	@Override
	public void onMediaEvent(Context context, Intent intent)
	{
		threatScanReceiver.onMediaMounted(context);
	}

	@Override
	public void onPackageAdded(Context context, Intent intent)
	{
		threatScanReceiver.onAppInstalled(context, intent);
		// The scan handler runs first and the connectivity receiver second, both with the same
		// intent.
		appAssistReceiver.onWifiStateChanged(context, intent);
	}

	@Override
	public void onPackageRemoved(Context context, Intent intent)
	{
		// The incoming intent itself is changed, adding the registry's receiver name under the
		// action id key before the connectivity receiver reads it.
		intent.putExtra("com.renratro.android.extra.intent.actionid", ServiceRegistry.getInstance(context).getReceiverName());
		appAssistReceiver.onConnectionChanged(context, intent);
	}

	@Override
	public void onPackageChanged(Context context, Intent intent)
	{
		threatScanReceiver.onPackageChanged(context, intent);
	}

	@Override
	public void onOtherAction(Context context, Intent intent)
	{
		appAssistReceiver.onSupplicantChanged(context, intent);
	}

	@Override
	public void onWifiStateChanged(Context context, Intent intent)
	{
		appAssistReceiver.onScheduleConsultation(context, intent);
	}

	@Override
	public void onPackageReplaced(Context context, Intent intent)
	{
		// refreshForVersion acts only on intents from this app's own uid after setup is done. A
		// saved version starting with "1" resets the app, and any other version starts a setup
		// sync. For example, "2.0" syncs while "1.4" and "12.0" both reset.
		purchaseRefreshHandler.refreshForVersion(context,intent);
	}

}
