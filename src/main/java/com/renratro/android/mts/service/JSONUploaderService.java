/*
 * Receives start commands for scan, stop, uninstall and snapshot actions, maps each action string
 * to a message code in onStartCommand, and hands the intent extras to ActionHandler, which runs
 * them one at a time on a HandlerThread started in onCreate. The handler turns each code either
 * into an event XML string, which enqueueEvent adds to the shared EventQueue, or into a package
 * stop done on a new worker thread. Stops requested with an action id end in an ordered broadcast
 * whose final result UploadResultReceiver turns into a remediation performed or failed report.
 * onCreate must run before onStartCommand, because the handler it builds is used there.
 */
package com.renratro.android.mts.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.reporting.AppStatusReporter;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;

public class JSONUploaderService extends Service {

	private static final Logger logger = LoggerFactory.a(JSONUploaderService.class);
	
	/**
	 * Written by UploadResultReceiver from the broadcast's action_id extra; it is separate from
	 * the actionId parameters and locals used by the other methods.
	 */
	protected String actionId;
	/**
	 * Created in onCreate around the HandlerThread's looper; onDestroy quits that looper.
	 */
	private ActionHandler handler;
	/**
	 * Set during construction through createStore, which subclasses can override; the handler and
	 * worker threads read packages from it and remove them.
	 */
	private final PackageCache appStore = createStore();
	/**
	 * Stays null if EventQueue.getInstance throws in onCreate; enqueueEvent checks for that and
	 * drops the event.
	 */
	private EventQueue eventQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
        	eventQueue = EventQueue.getInstance(JSONUploaderService.this);
        } catch (IOException e) {
        	logger.d("Failed to initialize event queue due to unexpected IO exception.  Stopping service.", e);
        	// stopSelf only requests the stop, so onCreate still goes on to start the handler
        	// thread below.
        	stopSelf();
        }
        
        // A HandlerThread gives the service its own looper, so action work runs off the main
        // thread and in the order messages arrive.
        final HandlerThread thread = new HandlerThread(JSONUploaderService.class.getName());
        thread.start();
        handler = new ActionHandler(thread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the handler thread, and messages still queued are discarded
        // without being handled.
        handler.getLooper().quit();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final int what;
        Intent tempIntent = intent;
        // The system can pass a null intent when it restarts the service, so an empty Intent is
        // used instead; its null action then falls to code -1.
        if (null == tempIntent) {
        	tempIntent = new Intent();
        }
        
        final String action = tempIntent.getAction();
        
        // Maps the action string to a message code, for example settingSnapshot gives 106, which
        // ActionHandler.handleMessage dispatches; an unknown action gets -1 and is ignored there.
        if ("scanHealthStart".equals(action)) {
            what = 101;
        } 
        else if ("health_scan_finished".equals(action)) {
            what = 102;
        } 
        else if ("applicationStop".equals(action)) {
            what = 103;
        } 
        else if ("applicationUninstall".equals(action)) {
            what = 104;
        } 
        else if ("appFailedToUninstall".equals(action)) {
            what = 105;
        } 
        else if ("settingSnapshot".equals(action)) {
            what = 106;
        }
        else {
            what = -1;
        }

        final Message message = new Message();
        // Extras may be null for an empty intent; Message.getData then returns an empty Bundle, so
        // the lookups in handleMessage fall back to null or false.
        message.setData(tempIntent.getExtras());
        message.what = what;
        handler.sendMessage(message);
        return super.onStartCommand(tempIntent, flags, startId);
    } 

	/**
	 * Adds one event to the shared queue. An IO failure is passed to EventQueue.logFailure
	 * together with the XML instead of being thrown, so callers do not see IO errors from the
	 * queue.
	 */
	private void enqueueEvent(String eventType, String xml) {
		if (eventQueue == null) {
			logger.a("Event queue unavailable, dropping event: " + eventType);
			return;
		}
		try {
			eventQueue.addEvent(eventType, xml);
		} catch (IOException e) {
			EventQueue.logFailure(logger, xml, e);
		}
	}
    
    /**
     * Builds the device status through AppStatusReporter and wraps it, with the action id and the
     * server-command flag, into a resourceUsageSnapshot event; a JSONException while building is
     * logged and no event is queued.
     */
    public void handleHealthScanResults(final String actionId, boolean isServerInitiatedCommand) {
    	logger.a("handleHealthScanResults() actionId: " + actionId);
		try {
			String device = AppStatusReporter.buildDeviceStatus(this.getApplicationContext()).toString();
			String xml = EventMessages.resourceUsageSnapshotEvent(device, actionId, isServerInitiatedCommand);
			enqueueEvent("resourceUsageSnapshot", xml);
		} catch (JSONException jsonException) {
			logger.d("Failed to generate xml", jsonException);
		}
    }
    
    /**
     * Queues a resourceUsageSnapshot built from the app status unless the scan ran in single mode,
     * then queues scanFinished, then starts the registry's tasks, so the snapshot, when present,
     * is queued ahead of the finish event.
     */
    public void onScanFinished(String actionId, boolean isSingleMode) {
        String remediationId = actionId;
		if (!isSingleMode) {
	        try {
	            enqueueEvent("resourceUsageSnapshot", AppStatusReporter.buildAppStatus(this.getApplicationContext(), remediationId));
	        }
	        catch (Exception jsonException) {
	        	logger.d("Failed to generate xml", jsonException);
	        }
		}
		
        String xml = EventMessages.scanFinishedEvent("healthScanType", remediationId);
        enqueueEvent("scanFinished", xml);
        
        ServiceRegistry registry = ServiceRegistry.getInstance(this.getApplicationContext());
        registry.getTaskRunner().runTasks();
    }
    
	public void onScanStarted(String actionId) {
		String xml = EventMessages.scanStartedEvent("healthScanType", actionId);
		enqueueEvent("scanStarted", xml);
	}
    
	/**
	 * Runs on a new thread. A null package name, a package missing from the cache, or a package
	 * not marked running is reported as a failed uninstall; otherwise the package's processes are
	 * killed and the outcome comes from an ordered broadcast.
	 */
	public void restartAppPackage(final String packageName, final String actionId) {
		new Thread() {
			public void run() {
				ServiceRegistry registry = ServiceRegistry.getInstance(getApplicationContext());
				final PackageData appInfo;
				if (packageName != null) {
					appInfo = appStore.getPackage(packageName);
				} else {
					appInfo = null;
				}
				if (appInfo == null) {
					AppStopHelper.reportUninstallFailedNoHash(JSONUploaderService.this.getApplicationContext(), packageName, null, null, actionId, "failed");
				} else if (!appInfo.running) {
					AppStopHelper.reportUninstallFailedNoHash(JSONUploaderService.this.getApplicationContext(), packageName, appInfo.label, appInfo.hash, actionId, "failed");
				} else {
					ActivityManager actMgr =(ActivityManager) registry.loadLastUsedMap().getSystemService(Context.ACTIVITY_SERVICE);
					// restartPackage is used on releases before Froyo (API 8), and
					// killBackgroundProcesses from Froyo on.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					    actMgr.restartPackage(packageName);
					} else {
					    actMgr.killBackgroundProcesses(packageName);
					}
					
					// The ordered broadcast starts with RESULT_CANCELED, so UploadResultReceiver
					// reports failure unless some receiver sets RESULT_OK.
					Intent broadcast = new Intent("android.intent.action.QUERY_PACKAGE_RESTART" ,Uri.fromParts("package",packageName,null));    
					broadcast.putExtra("android.intent.extra.PACKAGES", new String[]{packageName});
					broadcast.putExtra("action_id", actionId);
					UploadResultReceiver resultReceiver = new UploadResultReceiver(appInfo);
					
					registry.loadLastUsedMap().sendOrderedBroadcast(broadcast,null,resultReceiver,null,Activity.RESULT_CANCELED,null,null);
				}
			}
		}.start();
	}
	
	/**
	 * Unlike restartAppPackage, this reports nothing to the event queue. It kills the package only
	 * if the cache still shows it running, and it always ends with a local deviceTriggeredStopDone
	 * broadcast that carries the package name only when a kill was done.
	 */
	public void finishDeviceTriggeredStop(final String packageName) {
		new Thread() {
			@Override
			public void run() {
		    	ServiceRegistry registry = ServiceRegistry.getInstance(JSONUploaderService.this.getApplicationContext());
		    	final PackageData appInfo = appStore.getPackage(packageName);
		    	if (appInfo == null || !appInfo.running) {   // only stop the package if it is still running
		    		LocalBroadcastManager.getInstance(registry.loadLastUsedMap()).sendBroadcast(new Intent("deviceTriggeredStopDone"));
		    	} else {
			    	ActivityManager actMgr =(ActivityManager) registry.loadLastUsedMap().getSystemService(Context.ACTIVITY_SERVICE);
			    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			    	    actMgr.restartPackage(packageName);
			    	} else {
			    	    actMgr.killBackgroundProcesses(packageName);
			    	}
		
					Intent i = new Intent("deviceTriggeredStopDone");
					i.putExtra("android.intent.extra.PACKAGES", new String[]{packageName});
					
					LocalBroadcastManager.getInstance(registry.loadLastUsedMap()).sendBroadcast(i);
		    	}
			}
		}.start();
	}
	
	/**
	 * Final receiver of the ordered broadcast from restartAppPackage; it holds the package data
	 * read from the cache before the broadcast was sent.
	 */
	private class UploadResultReceiver extends BroadcastReceiver {
		
		private final PackageData appInfo;
		
		public UploadResultReceiver(PackageData appInfo) {
			this.appInfo = appInfo;
		}

		public void onReceive(Context context, Intent intent) {
			
			Bundle extras = intent.getExtras();
			if(extras != null) {
			// Stores the broadcast's action id in the service field so that the reports below use
			// it; without extras, the last stored value is kept.
			actionId = extras.getString("action_id");
			}
			
			if (getResultCode() == Activity.RESULT_CANCELED) {
				AppStopHelper.reportUninstallFailedNoHash(JSONUploaderService.this.getApplicationContext(), appInfo.packageName, appInfo.label, appInfo.hash, actionId, "failed");
			} else if (getResultCode() == Activity.RESULT_OK) {
				
				// For system apps, the running flag is read again on a new thread, and a package
				// still marked running is reported as failed; other apps are reported as
				// remediated at once.
				if (appInfo.isSystemApp()) {
					new Thread() {
						@Override
						public void run() {
							if (appInfo.running) {
								AppStopHelper.reportUninstallFailedNoHash(JSONUploaderService.this.getApplicationContext(), appInfo.packageName, appInfo.label, appInfo.hash, actionId, "failed");
							} else {
								AppStopHelper.reportRemediationPerformedNoHash(JSONUploaderService.this.getApplicationContext(), appInfo.packageName, appInfo.label, appInfo.hash, actionId);
							}
						}
					}.start();
				} else {
					AppStopHelper.reportRemediationPerformedNoHash(JSONUploaderService.this.getApplicationContext(), appInfo.packageName, appInfo.label, appInfo.hash, actionId);
				}
			}
		}
	}
	
	/**
	 * Runs on the service's HandlerThread and handles one message at a time, keyed by the codes
	 * set in onStartCommand.
	 */
	private final class ActionHandler extends Handler {
	    
	    public ActionHandler(final Looper looper) {
	        super(looper);
	    }
	    
	    @Override
	    public void handleMessage(final Message msg) {
	        final Bundle bundle = msg.getData();
	        final String actionId = bundle.getString("action_id");
	        boolean isSingleMode = bundle.getBoolean("mts_scan_type_single", false);
	        ServiceRegistry registry = ServiceRegistry.getInstance(getApplicationContext());
	        switch (msg.what) {
	            case 101:
	                onScanStarted(actionId);
	                break;
	            case 102:
	                onScanFinished(actionId, isSingleMode);
	                break;
	            case 103:
                    String packageName = bundle.getString("pkg");
	                // A true deviceTriggeredStop extra selects the local stop with no report;
	                // otherwise the stop is reported against actionId.
	                if (bundle.getBoolean("deviceTriggeredStop", false)) {
	                	finishDeviceTriggeredStop(packageName);
	                } else {
	                	restartAppPackage(packageName, actionId);
	                }
	                break;
	            case 104:	            		
                    String uninstalledPackageName = bundle.getString("pkg");
                    String label = bundle.getString("name");
                    // The uninstall is queued as remediationPerformed, the package is dropped from
                    // the cache, local listeners are sent ACTION_RESULTS_UPDATED and the battery
                    // usage data is refreshed.
                    String xml = EventMessages.applicationUninstalledEvent(uninstalledPackageName, bundle.getString("hash"), label, actionId);
                    enqueueEvent("remediationPerformed", xml);
                    appStore.removePackage(uninstalledPackageName);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_RESULTS_UPDATED"));
                    registry.getBatteryUsageManager().refresh();
	                break;
	            case 105:
                    String failedPackageName = bundle.getString("pkg");
                    String failedLabel = bundle.getString("name");
	            	// failure_type from the extras is passed through as the failure reason, and
	            	// the cache is left unchanged.
	            	String failedEventXml = EventMessages.applicationUninstallFailedEvent(failedPackageName, bundle.getString("hash"), failedLabel, actionId, bundle.getString("failure_type"));
	                enqueueEvent("remediationFailed", failedEventXml);
                    registry.getBatteryUsageManager().refresh();
	            	break;
	            case 106:
					// server_initiated_command is false when the extra is absent.
					boolean isCommand = msg.getData().getBoolean("server_initiated_command");
	            	JSONUploaderService.this.handleHealthScanResults(actionId, isCommand);
	            	break;
	            default:
	                break;
	        }
	    }
	}
	
	/**
	 * Called from a field initialiser, before any subclass constructor body runs, so an override
	 * must not rely on subclass fields.
	 */
	protected PackageCache createStore() {
		return PackageCache.getInstance();
	}

}
