/*
 * Maps queued action commands to service starts: startScan launches the threat-scan service with
 * an all-apps and an all-media scan, stopScan sends it a stop action, and checkFiles starts the
 * file-management service. Service classes are looked up in ImplementationRegistry on each call.
 */
package com.renratro.android.threat_scan.service2;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Handles queued scan commands.
 */
public class ScanCommandHandler extends ActionHandler {
  @Override
  public boolean processAction(ActionQueueObject action, Context context) {
    boolean handled = true;
    String command = action.getCommand();
    // Matching is exact and case-sensitive, and a null command throws NullPointerException from
    // the String switch.
    switch (command) {
    case "startScan":
      startScan(context, action.getId());
      break;
    case "stopScan":
      stopScan(context, action.getId());
      break;
    case "checkFiles":
      startFileCheckService(context, action.getId());
      break;
    // Any other command returns false, marking the action as not handled.
    default:
      handled = false;
      break;
    }
    return handled;
  }

  protected void startFileCheckService(Context context, String actionId) {
    Class serviceClass =
        ImplementationRegistry.getInstance().getImplementationClass(FileManagementServiceBean.class);
    Intent i = new Intent(context, serviceClass);
    context.startService(i);
  }

  /**
   * Both scans travel as serializable extras under separate keys, apps first and media second; the
   * action id is not put on the intent.
   */
  public void startScan(Context context, String id) {
    Class scanServiceClass =
        ImplementationRegistry.getInstance().getImplementationClass(ThreatScanServiceBean.class);
    Intent startScan = new Intent(context, scanServiceClass);
    AllAppScan appToScan = new AllAppScan();
    startScan.putExtra("scan_to_add_extra", appToScan);
    AllMediaScan mediaToScan = new AllMediaScan();
    startScan.putExtra("second_scan_to_add_extra", mediaToScan);
    context.startService(startScan);
  }

  /**
   * Only the action is set; the stop request carries no scan extras.
   */
  public void stopScan(Context context, String id) {
    Class scanServiceClass =
        ImplementationRegistry.getInstance().getImplementationClass(ThreatScanServiceBean.class);
    Intent pauseScan = new Intent(context, scanServiceClass);
    pauseScan.setAction("stopScan");
    context.startService(pauseScan);
  }
}
