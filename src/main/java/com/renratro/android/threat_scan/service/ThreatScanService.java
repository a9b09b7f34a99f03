/*
 * Runs queued threat scans on the IntentService worker thread. Each start command spawns
 * ScanRunnable, which loads the persistent "scanq.dat" queue and adds the scans carried by the
 * intent. onHandleIntent then initializes the shared AntivirusScanEngine once, joins that thread
 * and drains the queue in priority order. Whole-device scans (all apps, all media) are expanded by
 * providers into functional scans, and every functional scan passes through the one-slot
 * pendingScans queue before the engine scans it. Listeners built in onCreate receive start,
 * progress, completion and error events. I/O and security failures go to redownloadThreatList,
 * which requests a full scan from the file management service.
 */
package com.renratro.android.threat_scan.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.batch.FunctionalScanSource;
import com.renratro.android.threat_scan.batch.InstalledAppScanProvider;
import com.renratro.android.threat_scan.batch.MediaFileScanProvider;
import com.renratro.android.threat_scan.callback.AnalyticsListener;
import com.renratro.android.threat_scan.callback.PersistentThreatQueue;
import com.renratro.android.threat_scan.callback.ScanEventBroadcaster;
import com.renratro.android.threat_scan.callback.ScanListener;
import com.renratro.android.threat_scan.callback.ScanNotifier;
import com.renratro.android.threat_scan.callback.ThreatHistoryListener;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.scan.BatchScan;
import com.renratro.android.threat_scan.scan.FunctionalScan;
import com.renratro.android.threat_scan.scan.Scan;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.scan.SingleAppScan;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.PersistentPriorityQueue;
import com.renratro.android.util.util.ServiceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Service that runs queued threat scans
 */
public class ThreatScanService extends IntentService implements ThreatScanServiceBean{

	private static final Logger LOG = LoggerFactory.a(ThreatScanService.class);	

    /**
     * Static and public, so it is shared by all instances and readable through isRunning(). The
     * scan loops do their work only while it is false, and onCreate and onStartCommand reset it to
     * false.
     */
    public static boolean running;

	/**
	 * Loaded lazily from "scanq.dat" by whichever of ScanRunnable and processScanQueue reaches it
	 * first.
	 */
	private PersistentPriorityQueue<Scan> scanQueue;
	/**
	 * Holds at most one functional scan (capacity 1, set in onCreate). A full slot makes
	 * enqueueFunctionalScan scan the waiting item first.
	 */
	private ArrayBlockingQueue<FunctionalScan> pendingScans;
	// thread that adds the incoming scan requests to the queue
	private Thread scanThread;
	/**
	 * Built once in onCreate. Every notify method walks these listeners in creation order.
	 */
	private List<ScanListener> listeners;
       
	private  IAnalyticsDispatcher scanAnalytics = Analytics.Instance.createDispatcher("ThreatScanService");
    private  final IAnalyticsDispatcher notificationAnalytics = Analytics.Instance.createDispatcher("Notification");


	
	/**
	 * Set by the first intent that initializes successfully and reused afterwards. processQueue
	 * scans with it.
	 */
	private AntivirusScanEngine engine;
	
	/**
	 * Files scanned by the last whole-media scan and the last whole-app scan. appScanProgress is
	 * also passed to ScanStatistics for the next item.
	 */
	public int mediaScanProgress;
    public int appScanProgress;

	public ThreatScanService() {
        super("ScanService");
	}

	@Override
	public void onCreate() {	
		running = false;
		pendingScans = new ArrayBlockingQueue<FunctionalScan>(1);
		listeners = createListeners();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent bindIntent) {
		return null;
	}

	/* 
	 * Add scan requests if present
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Queueing runs on a separate thread, started before super.onStartCommand hands the intent
		// to the worker. onHandleIntent joins that thread, so the intent's scans are in scanQueue
		// before processing starts.
		running = false; 
		scanThread = new Thread(new ScanRunnable(intent));
		scanThread.start();
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

    /**
	 * Add any new item to the scan queue, so it processes immediately
	 * @param intent Intent carrying the scans to add
	 */
    private void enqueueScans(Intent intent) throws IOException {
    	// A null intent, as after a sticky restart, adds nothing.
    	if (intent == null)
    		return;
    	
    	// An existing engine is paused first. onHandleIntent resumes it before the queue is
    	// processed.
    	if (engine != null)
    		engine.pauseScan();
		Scan toAdd = (Scan)intent.getSerializableExtra("scan_to_add_extra");
		// contains() skips a scan that is already queued, so the same scan sent twice is queued
		// once.
		if(toAdd != null && !scanQueue.contains(toAdd))	{
			scanQueue.add(toAdd);
			// Functional scans also go into the single-slot pendingScans when it is free. If another
			// scan is still pending, this one stays only in scanQueue and is run from there.
			if(toAdd instanceof FunctionalScan)	{
				try {
					// With a zero timeout, offer returns false at once when the slot is taken,
					// instead of waiting.
					pendingScans.offer((FunctionalScan)toAdd, 0, TimeUnit.MILLISECONDS);
				}
				catch(InterruptedException ex) {
					LOG.d("failed to put scanitem in queue because interrupted", ex);
					Toast.makeText(this, "An error has occured.", Toast.LENGTH_LONG).show();
				}	
			}
		}    
		// The second scan goes into scanQueue only, never directly into pendingScans.
		toAdd = (Scan)intent.getSerializableExtra("second_scan_to_add_extra");
		if(toAdd != null && !scanQueue.contains(toAdd)) {
			scanQueue.add(toAdd);
		}
    }
    	
    /**
     * Called from the parent class's worker thread.
     * Waits for scanThread to finish and then processes the scan queue.
     */
	@Override
    protected void onHandleIntent(Intent intent){    
		// Make sure we are initialized.
		if (engine == null) {
			try {
				InstanceRegistry instanceRegistry = InstanceRegistry.getInstance();
				engine = instanceRegistry.get(AntivirusScanEngine.class);
				// The listeners are handed to the engine's listener before initialize runs, so a
				// failure that initialize reports through notifyScanError reaches them.
				engine.getScanListener().setListeners(listeners);
				int result = engine.initialize();
				if (result != 0) {
					// initialize has told the listeners; the next intent initializes again.
					LOG.d("Error initializing Kav SDK.");
					engine = null;
					return;
				}
			} catch (Exception ex) {
				LOG.d("Error initializing Kav SDK. " + ex.getMessage());
			}
		}
		
		// Refreshes the listener's installed-app list before any scan runs.
		engine.resumeScan();

		try {	
			
			// Wait for thread to end.
			scanThread.join();
			processScanQueue();	
		}
        catch (IOException e) {
            LOG.c("No signature map returned from RemediationManager.getSignatureMap(). " +
                    "Scans cannot be processed.");
            redownloadThreatList();
        }
        catch (SecurityException ex) {
            LOG.c("Caught a security exception.  Plan to redownloadThreatListAndRescan.", ex);
            redownloadThreatList();
        }
        catch (Exception ex) {
            LOG.d("An error has occurred, attempting to reacquire signature list from server and scan again", ex);
			// Any other exception, including an interrupted join, gets one more processScanQueue
			// attempt. A second failure, or an OutOfMemoryError, is reported to the listeners as
			// an error.
			try {
				processScanQueue();
			} catch (Exception ex2) {
				LOG.d("Error while scanning.", ex2);
				// For an IOException with message "x", the listeners receive "java.io.IOException:
				// x x", because toString already contains the message.
				notifyListenersError(ex2.toString() + " " + (ex2.getMessage() != null ? ex2.getMessage(): ""));
			} catch (OutOfMemoryError ex3) {
				LOG.d("Out of memory due to large signature list.", ex3);
				notifyListenersError("Out of memory");
			}
        }

    }

    private void processScanQueue() throws SecurityException, IOException {
		if(scanQueue == null)
			scanQueue = PersistentPriorityQueue.getInstance(this, "scanq.dat");
		
	    // An empty queue returns without sending onServiceStart or onScanComplete events.
	    if(!scanQueue.isEmpty()) {
	    	beginScanning();
	        while (!scanQueue.isEmpty()) {
	            Scan toProcess = scanQueue.poll();
	            runScan(toProcess);
	            // removeElement is reached only when runScan returns without throwing.
	            scanQueue.removeElement(toProcess);
	            
	            // Example: an AllAppScan that scanned 40 files sets appScanProgress to 40, and 40
	            // is passed to stats.beginScan for the next item. An AllMediaScan updates
	            // mediaScanProgress, which is not passed on.
	            ScanStatistics stats = ScanStatistics.getInstance(); 
	            if (toProcess instanceof AllMediaScan)
	            	mediaScanProgress = stats.getFilesScanned();
	            else if (toProcess instanceof AllAppScan)
	            	appScanProgress = stats.getFilesScanned();
	            
	            // Progress is set to the total beginning with the new scan item
	            stats.beginScan(appScanProgress);
	            
	        }
	        // The completion events and the ScanCompleted analytics event fire only if running is
	        // still false.
	        if(!running) {
	        	scanAnalytics.dispatch("ScanCompleted");
	        	finishScanning();
	        }	
	    }
	}
    
    private void runScan(Scan toProcess) throws SecurityException {
    	// Listeners hear onScanStarted before the scan runs and onScanProgress after it.
    	notifyListenersItem(toProcess);

        ScanStatistics stats = ScanStatistics.getInstance();
        int progress = 0;
        int foundThreats = 0;
  
        if(toProcess instanceof FunctionalScan)	{
        	if(!running) {
        		// A functional scan that enqueueScans offered to pendingScans is still in the slot
        		// here, so enqueueFunctionalScan scans it once from there.
        		enqueueFunctionalScan((FunctionalScan)toProcess);
        	}
        	
        	// The progress metric depends on the type: single-app and all-app scans report the
        	// processed count, single-media and all-media scans the queued count, and other
        	// functional scans report 0.
        	if (toProcess instanceof SingleAppScan)
        		progress = stats.getProcessedCount();
        	else if (toProcess instanceof SingleMediaScan)
        		progress = stats.getQueuedCount();
        	foundThreats = stats.getSessionThreats();
        } else if (toProcess instanceof AllMediaScan) {
        	if(!running) {
	        	BatchScan scan = (BatchScan)toProcess;
	        	// The media provider walks from "/" under the batch scan. Its count becomes the
	        	// total before the provider is drained.
	        	FunctionalScanSource source = new MediaFileScanProvider(getApplicationContext(), "/", scan);        	
	            stats.setTotalFiles(source.getCount());
	        	drainProvider(source);
        	}
        	progress = stats.getQueuedCount();
        	foundThreats = stats.getSessionThreats();
        } else if (toProcess instanceof AllAppScan){
        	if(!running) {
        		BatchScan scan = (BatchScan)toProcess;
    			FunctionalScanSource source = new InstalledAppScanProvider(this, scan); 
        		stats.setTotalFiles(source.getCount());
        		drainProvider(source);
        	}
        	progress = stats.getProcessedCount();
        	foundThreats = stats.getSessionThreats();
		}
        
        // A scan of none of these types produces only start and progress events, with 0 progress
        // and 0 threats.
        notifyListenersProgress(toProcess, progress, foundThreats);
    }

	/**
	 * Stops when the provider returns null or running becomes true. nextScan is called before
	 * running is checked.
	 */
	private void drainProvider(FunctionalScanSource source) throws SecurityException {
    	FunctionalScan scan;
    	while (((scan = source.nextScan()) != null) && !running) {
			enqueueFunctionalScan(scan);
		} 
	}

	/**
	 * Trace with the slot holding A and a new scan B: offer(B) fails, processQueue(B) scans A and
	 * returns false, offer(B) then succeeds, and the final processQueue scans B. If B was itself
	 * in the slot, the first processQueue scans it and returns true, the loop breaks, and the last
	 * call finds the slot empty. Either way the scan is done before this method returns, unless
	 * processQueue throws.
	 */
	private void enqueueFunctionalScan(FunctionalScan scan) throws SecurityException {
		while (!pendingScans.offer(scan)) 
			if(processQueue(scan))
				break;
		processQueue(scan);	
	}

    /**
     * Scans every pending item and reports whether the given scan was among them
     */
	private boolean processQueue(FunctionalScan filePath) throws SecurityException {
		boolean result = false;
		while(!pendingScans.isEmpty()) {
			FunctionalScan fileToScan = pendingScans.remove();
			try {
				fileToScan.scan(engine);
				if(fileToScan.equals(filePath)) {
					result = true;	
				}
				if(fileToScan.isIndependent()) {
					scanQueue.removeElement(fileToScan);
				}
			} catch (FileNotFoundException e) {
				// not fatal, continue with the next item
				LOG.d("File not found: " + fileToScan.getItemName() + " - continuing scan." +
						" Message: " + e.getMessage() + " - Exception: " + e);
			}
            catch (IOException ex) {
            	// Any other IOException aborts the drain as a SecurityException, which
            	// onHandleIntent turns into a threat-list redownload.
            	LOG.d("Exception while scanning. [File: " + fileToScan.getItemName() + "]", ex);
            	throw new SecurityException(); 
            }
		}
		return result;
	}

	private void notifyListenersError(String error_msg) {
		for(ScanListener l: listeners) {
			l.onScanError(error_msg);
		}			
	}

	private void notifyListenersItem(Scan success) {
		for(ScanListener l: listeners) {
			l.onScanStarted(success);
		}			
	}

	private void notifyListenersProgress(Scan scan, int progress, int foundThreats) {
		for(ScanListener l: listeners) {
			l.onScanProgress(scan, progress, foundThreats);
		}
	}

	/**
	 * The in-progress preference is cleared before the listeners hear onScanComplete.
	 */
	private void finishScanning() {
		// update the shared preferences
		SecurityPrefs.getInstance(this).setThreatScanInProgress(false);
		
		for(ScanListener l: listeners) {
			l.onScanComplete();
		}		
	}

	private void beginScanning() {
		// ScanStatistics gets onServiceStart before the preference is set and before the listeners
		// are told.
		ScanStatistics.getInstance().onServiceStart();
		
		// update the shared preferences
		SecurityPrefs.getInstance(this).setThreatScanInProgress(true);
		
		for(ScanListener l: listeners) {
			l.onServiceStart();			
		}
	}
	
	/**
	 * Protected, so a subclass can change the listener set. ScanStatistics comes from the same
	 * getInstance() that runScan reads progress from. The analytics listener is left out if its
	 * constructor throws IOException, and the other listeners are kept.
	 */
	protected List<ScanListener> createListeners() {
		ScanStatistics scanStatistics = ScanStatistics.getInstance();
	    List<ScanListener> result = new LinkedList<ScanListener>();
		result.add(new ThreatHistoryListener(this));
		result.add(ScanNotifier.getInstance(this, scanStatistics));
		result.add(scanStatistics);
		result.add(new PersistentThreatQueue(this));
		result.add(new ScanEventBroadcaster(this));
		try {
			result.add(new AnalyticsListener(this));	
		}
		catch(IOException ex) {
			LOG.c("Failed to initialize ServerScanListener due to unexpected IOException." +
					" Events will not be communicated to server.", ex);
		}
		return result;
	}

    /**
     * Stops the threat list service and this service, then shows a notification
     * and restarts the threat list service with a full scan requested.
     */
    private void redownloadThreatList() {
        // Stops the registered file management implementation and this service. The notification
        // step then restarts the file management implementation with a full-scan extra.
        ImplementationRegistry implReg = ImplementationRegistry.getInstance();
        Class<?> blc = implReg.getImplementationClass(FileManagementServiceBean.class);
		ServiceUtil.stopService(blc, this);
        ServiceUtil.stopService(getClass(), this);
        showRedownloadNotification();
    }

    private void showRedownloadNotification() {
        String title = getString(R.string.global_notification_title);
        String text = getString(R.string.notification_redownloading_threat_list);

        // The content intent wraps an empty Intent, and setAutoCancel(true) removes the
        // notification when it is tapped.
        PendingIntent noop = PendingIntent.getActivity(this, 0, new Intent(), 0);
        Notification n = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(noop)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(text)
                .setContentText(text)
                .build();
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 9999, so a repeated redownload notice replaces the earlier one.
        nm.notify(9999, n);
        notificationAnalytics.dispatch("RedownloadingThreatList_Created");
        //Redownload the threat list on server
        ImplementationRegistry implReg = ImplementationRegistry.getInstance();
        Class<?> blc = implReg.getImplementationClass(FileManagementServiceBean.class);
        Intent intent = new Intent(this, blc);
        intent.putExtra("com.renratro.android.extra.do.full.scan", true);
        startService(intent);
    }

    /**
	 * Check if the scan is running
	 * @return True if running, otherwise false
	 */
	public static boolean isRunning() {
		return running;
	}
	
	final class ScanRunnable implements Runnable {
		private final Intent intent;
		
		public ScanRunnable(Intent intent) {
			this.intent = intent;
		}
		
		public void run() {
			try {
				// Dispatched for every start command, even one with a null intent.
				scanAnalytics.dispatch("ScanStarted");
				// An IOException while queueing stops the service. The engine is left to
				// onHandleIntent, which initializes it and hands it the listeners.
				if(scanQueue == null) {
					scanQueue = PersistentPriorityQueue.getInstance(ThreatScanService.this, "scanq.dat");
				}	
				enqueueScans(intent); 
			}
			catch(IOException ex) {
				LOG.d("IO Exception occured while attempting to write intent to queue", ex);
				stopSelf();
			}
		}	
	}
}
