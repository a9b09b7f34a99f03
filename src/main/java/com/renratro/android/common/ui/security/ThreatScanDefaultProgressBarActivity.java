/*
 * Shows a single-bar threat scan dialog that follows scan progress from THREAT_SCAN_PROGRESS local
 * broadcasts and switches between an in-progress state and a completion summary. onCreate posts an
 * ongoing scan notification when the tray icon pref is set. If a scan is already running, it also
 * reseeds the bar from ScanStatistics through dispatchProgress. The onProgressStarted,
 * onProgressUpdated and onProgressCompleted overrides rewrite the title, counts and target label
 * and toggle the buttons. Hide and cancel show while scanning; when done, either a lone close
 * button or close-app plus main-menu appears, chosen by showCloseOnlyButton. Touches outside the
 * window are swallowed so the dialog stays open.
 */
package com.renratro.android.common.ui.security;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.threat_scan.callback.ScanNotifier;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;

public class ThreatScanDefaultProgressBarActivity
        extends com.renratro.android.security.activity.ProgressBarActivity {
    private NotificationManager notificationManager;
    private TextView dialogTitleText;
    private TextView valuesText;
    private TextView messageText;
    private Button closeButton;
	private Button closeAppButton;
	private Button mainMenuButton;
    private Button hideButton;
    private Button cancelButton;
    private ArrayList<String> pendingItems = new ArrayList<String>();
    /**
     * When true, completion shows only the close button instead of the close-app and main-menu
     * pair; set in onCreate from an intent extra or a config value.
     */
    private boolean showCloseOnlyButton = false;
    
    private final UITracker analyticsTracker = UITrackerRepository.Instance.getTracker(this);
    /**
     * Dispatcher for the "Notification" category, used by onStart to record arrivals from the
     * scanning notification.
     */
    private final IAnalyticsDispatcher notificationDispatcher = Analytics.Instance.createDispatcher("Notification");;
    
	@Override
     public void onCreate(Bundle savedInstanceState) {
         // Set before super.onCreate so the base class sees a single bar; createProgressBar
         // returns the same view for any index.
         progressBarCount = 1;
         setContentView(ResourceIds.LayoutIds.threat_scan_progress_dialog_new);
         
         // Stretches the dialog window to the full screen width.
         WindowManager.LayoutParams params = getWindow().getAttributes();
         params.width = WindowManager.LayoutParams.MATCH_PARENT;
         getWindow().setAttributes(params);

         // With outside touches watched and finish-on-outside disabled, a tap outside reaches
         // dispatchTouchEvent as ACTION_OUTSIDE and is consumed there instead of closing the
         // dialog.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                 WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
         setFinishOnTouchOutside(false);

         // The scan notification is managed here; clicking it brings this activity back to the front
         Context context = getApplicationContext();
         notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
         Intent notificationIntent =
                 new Intent(context,
                         ImplementationRegistry.getInstance().getImplementationClass(ThreatScanDefaultProgressBarActivity.class));
         // Single-top plus reorder-to-front brings an existing instance forward instead of
         // stacking a new one on top.
         notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

         PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

         // Ongoing, so the user cannot swipe it away; auto-cancel removes it when tapped.
         Notification notification =
                 new NotificationCompat.Builder(context)
                         .setContentIntent(contentIntent)
                         .setContentTitle(context.getString(ResourceIds.StringIds.global_notification_title))
                         .setSmallIcon(ResourceIds.Drawable2.icon_notification_small)
                         .setWhen(System.currentTimeMillis())
                         .setAutoCancel(true)
                         .setOngoing(true)
                         .setTicker(context.getString(ResourceIds.StringIds.notification_scanning))
                         .setOnlyAlertOnce(true)
                         .setContentText(context.getString(ResourceIds.StringIds.notification_scanning)).build();

         // Refreshed before showCloseOnlyButtonThreatScanComplete is read below.
         ConfigurationManager.getInstance().refresh();

         if (SecurityPrefs.getInstance(getApplicationContext()).isSecurityTrayicon()) {
        	 // 1235 is the id that the close-app and main-menu buttons cancel, under the same pref
        	 // check.
        	 notificationManager.notify(1235, notification);
         }

         super.onCreate(savedInstanceState);
 		 // Either source is enough: a true "button_only_close" extra or a true config flag. It is
 		 // set before the reseed dispatch below, because onProgressStarted and onProgressCompleted
 		 // choose their buttons from it.
 		 showCloseOnlyButton = getIntent().getBooleanExtra("button_only_close", false) || ConfigurationManager.getInstance().get("showCloseOnlyButtonThreatScanComplete", Boolean.class, false);

         SecurityPrefs settings = SecurityPrefs.getInstance(getApplicationContext());
         // For a scan already running, a progress intent built from ScanStatistics shows the
         // current totals at once instead of waiting for the next broadcast. The apk flag picks
         // the target label.
         if (settings.isThreatScanInProgress()) {
             Intent intent = new Intent();
             intent.putExtra("com.renratro.android.extra.max.progress", ScanStatistics.getInstance().getTotalFiles());
             intent.putExtra("com.renratro.android.extra.progress", ScanStatistics.getInstance().getFilesScanned());
             intent.putExtra("com.renratro.android.extra.threat.is.apk", settings.isThreatScanTypeApk());
             dispatchProgress(intent, 0);
         }
         
         setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
     }
	
	@Override
    public void onStart() {
	    super.onStart();

        Intent intent =  getIntent();
        if (intent != null){
	        Bundle arguments = intent.getExtras();
	        // The flag is written back as false on the activity's own intent, so the
	        // notification-click event is dispatched once per arrival rather than on every later
	        // onStart.
	        if (arguments != null && arguments.getBoolean("HasArrivedFromScanningNotification")) {
	        	intent.putExtra("HasArrivedFromScanningNotification", false);
	        	notificationDispatcher.dispatch("Scanning_Click_ThreatScanDefaultProgressBarScreen");
	        }
	    }
	}

    
	@Override
    protected ProgressBar createProgressBar(int index) {
        // Every index maps to the one bar in the layout.
        return (ProgressBar) findViewById(ResourceIds.Id.threat_scan_progress_bar);
    }
    
	@Override
    protected void initViews() {
        dialogTitleText = (TextView) findViewById(ResourceIds.Id.progress_dialog_title);
        valuesText = (TextView) findViewById(ResourceIds.Id.threat_scan_progress_values_textview);
        messageText = (TextView) findViewById(ResourceIds.Id.threat_scan_progress_message_textview);

        closeButton = (Button) findViewById(ResourceIds.Id.threat_progress_bar_close_button);
        if (closeButton!=null) {
	        closeButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // Result code delivered to a caller that started this activity for a result;
	                // cancel uses 22222 instead.
	                setResult(44444);
	                
	                finish();
	            }
	        });
        }

        
        closeAppButton = (Button)findViewById(ResourceIds.Id.threat_progress_bar_closeapp_button);
        if (closeAppButton!=null) {
	        closeAppButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {

	                // The notification is cancelled only under the same pref that posted it in
	                // onCreate.
	                if (SecurityPrefs.getInstance(getApplicationContext()).isSecurityTrayicon())
	                {
	                    notificationManager.cancel(1235);
	                }
	                
	                // The main activity class comes from ImplementationRegistry. CLEAR_TOP removes
	                // any activities above it in the task before the close extra is delivered.
	                Class mainActivityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
	                Intent intent = new Intent(getApplicationContext(), mainActivityClass);
	                intent.putExtra("com.renratro.android.extra.main.app.close", true);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);

	                finish();

    				analyticsTracker.onAction("ScanCompletedDialog_Click_CloseApp");

	            }
	        });
        }

        mainMenuButton = (Button)findViewById(ResourceIds.Id.threat_progress_bar_mainmenu_button);
        if(mainMenuButton!=null) {
	        mainMenuButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                if (SecurityPrefs.getInstance(getApplicationContext()).isSecurityTrayicon()) {
	                    notificationManager.cancel(1235);
	                }

	                Class mainActivityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
	                Intent intent = new Intent(getApplicationContext(), mainActivityClass);
	                // Opens the main activity on tab 0 with NEW_TASK and CLEAR_TOP, after
	                // cancelling the scan notification under the tray icon pref.
	                intent.putExtra("com.renratro.android.extralaunch.specific.tab", 0);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
	                
	                analyticsTracker.onAction("ScanCompletedDialog_Click_MainMenu");
	                finish();
	            }
	        });
        }

          hideButton = (Button) findViewById(ResourceIds.Id.threat_progress_bar_hide_button);
          if (hideButton!=null) {
    	        hideButton.setOnClickListener(new View.OnClickListener() {
    	            public void onClick(View v) {
    	            	analyticsTracker.onAction("ScanDialog_Click_Hide");
        
    	                finish();
    	            }
    	        });
          }

          cancelButton = (Button) findViewById(ResourceIds.Id.threat_progress_bar_cancel_button);
          if (cancelButton!=null) {
	          cancelButton.setOnClickListener(new View.OnClickListener() {
	              public void onClick(View v) {
	                  // The result is set before finishing, so the caller receives 22222 with an
	                  // empty intent.
	                  Intent intent = new Intent();
	                  setResult(22222, intent);
	                  cancelScan();
	                  analyticsTracker.onAction("ScanDialog_Click_Cancel");
	                  
	                  finish();
	              }
	          });
          }

     }
	 /**
	  * Clears the in-progress pref, which onCreate checks before reseeding the bar, then calls
	  * ScanNotifier.updateScanStatus.
	  */
	 protected void cancelScan() {
		 SecurityPrefs settings = SecurityPrefs.getInstance(getApplicationContext());
		  settings.setThreatScanInProgress(false);
		  ThreatScanService.running = true;
		  ScanNotifier.updateScanStatus(this);
	 }
    @Override
    protected void onProgressCompleted(int index, Intent intent) {
        // The threat count defaults to 0 when the extra is missing, which selects the no-threats
        // text.
        int threats_detected = intent.getIntExtra("com.renratro.android.extra.threats.detected.int", 0);
        
        valuesText.setText(this.buildCompleteScanMessage(threats_detected));
        dialogTitleText.setText(getString(ResourceIds.StringIds.complete_scan_dialog_title));
        // Only one bar exists, so index 0 is hidden whatever index was passed.
        progressBars.get(0).setVisibility(View.GONE);

        // Completion buttons follow showCloseOnlyButton, while hide and cancel are removed because
        // the scan is over.
        if(showCloseOnlyButton) {
        	if (null != closeButton) {
        		closeButton.setVisibility(View.VISIBLE);
        	}	            
        } else {
            if (null != closeAppButton) {
            	closeAppButton.setVisibility(View.VISIBLE);
            }
            if (null != mainMenuButton) {
            	mainMenuButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (null != hideButton) {
			hideButton.setVisibility(View.GONE);
		}
        
        if (null != cancelButton) {
			cancelButton.setVisibility(View.GONE);
		}
        // Same view as messageText, looked up again by id.
        findViewById(ResourceIds.Id.threat_scan_progress_message_textview).setVisibility(View.GONE);

    }

    @Override
    protected void onProgressStarted(int index, Intent intent) {
        // The placeholder text stays when the max extra is 0 or missing; otherwise it shows 0 of
        // max.
        valuesText.setText(ResourceIds.StringIds.threat_scan_in_progress);
        int maxProgress = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
        if(maxProgress>0) {
        	valuesText.setText(formatProgressHtml(0, maxProgress));
        }
            
        dialogTitleText.setText(getString(ResourceIds.StringIds.in_progress_scan_dialog_title));
        progressBars.get(index).setVisibility(View.VISIBLE);     
        
        if (null != hideButton) {
        	hideButton.setVisibility(View.VISIBLE);
        }
        
        if (null != cancelButton) {
			cancelButton.setVisibility(View.VISIBLE);
		}
        
        messageText.setVisibility(View.VISIBLE);
        
        updateTargetLabel(intent);
        // Hides whichever completion buttons onProgressCompleted would show for the current
        // showCloseOnlyButton value.
        if(showCloseOnlyButton) {
        	if (null != closeButton) {
        		closeButton.setVisibility(View.GONE);
        	}	            
        } else {
            if (null != closeAppButton) {
            	closeAppButton.setVisibility(View.GONE);
            }
            if (null != mainMenuButton) {
            	mainMenuButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected BroadcastReceiver createReceiver(final int index) {
        // Every index listens to the same THREAT_SCAN_PROGRESS action and hands intents to
        // dispatchProgress with the index captured here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.THREAT_SCAN_PROGRESS);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatchProgress(intent, index);
            }
        };

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    protected void onProgressUpdated(int index, Intent intent) {
        int progress = intent.getIntExtra("com.renratro.android.extra.progress", 0);
        int maxProgress = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);

        // With a missing or zero max, the previous counts text is left unchanged.
        if(maxProgress>0) {
        	valuesText.setText(formatProgressHtml(progress, maxProgress));
        }
      
        dialogTitleText.setText(getString(ResourceIds.StringIds.in_progress_scan_dialog_title));
        
         updateTargetLabel(intent);
        
        progressBars.get(index).setVisibility(View.VISIBLE);
        // Unlike onProgressStarted, all completion buttons are hidden here regardless of
        // showCloseOnlyButton.
        if (null != closeButton) {
			closeButton.setVisibility(View.GONE);
		}
        
        if (null != closeAppButton) {
			closeAppButton.setVisibility(View.GONE);
		}
        
        if (null != mainMenuButton) {
			mainMenuButton.setVisibility(View.GONE);
		}
        
        if (null != hideButton) {
			hideButton.setVisibility(View.VISIBLE);
		}
        
        if (null != cancelButton) {
			cancelButton.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Integer math: 37 of 120 gives 3700 / 120 = 30, rendered as a bold "30 %" followed by
	 * "37/120". Progress 130 of 120 is clamped to 120 and shows 100 %. A max of 0 takes the second
	 * branch, which avoids division by zero and prints "0 %".
	 */
	private CharSequence formatProgressHtml(int progress, int maxProgress) {
		// Clamp so the displayed percentage never exceeds 100
		if (progress > maxProgress) {
			progress = maxProgress;
		}
		return maxProgress!=0 ? Html.fromHtml("<b>" + (progress * 100 / maxProgress) + " %</b> " + progress + "/" + maxProgress) : Html.fromHtml("<b>0 %</b> " + progress + "/" + maxProgress);
	}
	
	private void updateTargetLabel(Intent intent) {
		// Defaults to the apps label when the extra is absent.
		if (intent.getBooleanExtra("com.renratro.android.extra.threat.is.apk", true)) {
			messageText.setText(getString(ResourceIds.StringIds.threat_scan_dialog_scan_apps));
		} else {
			messageText.setText(getString(ResourceIds.StringIds.threat_scan_dialog_scan_media));
		}
	}
	
	/**
	 * App and file counts come from prefs, while the threat count comes from the completing
	 * broadcast. Lines are tab-indented and newline-separated, and the app and file lines are left
	 * out when getCountText returns null.
	 */
	private CharSequence buildCompleteScanMessage(int numberOfThreatsDetected) {
		SecurityPrefs settings = SecurityPrefs.getInstance(getApplicationContext());
		int numberOfAppsScanned = settings.getSecurityNumAppsScanned();
		int numberOfFilesScanned = settings.getSecurityNumFilesScanned();
		
		StringBuilder out = new StringBuilder(64);
		out.append("\n\t\t\t");
		out.append(getString(ResourceIds.StringIds.threat_scan_complete_dialog_main_text));
		out.append("\n");
		
		String numAppsText = getCountText(numberOfAppsScanned,
				ResourceIds.StringIds.threat_scan_complete_dialog_app_scan_singular,
				ResourceIds.StringIds.threat_scan_complete_dialog_app_scan_plural);
		if (numAppsText != null) {
			out.append("\t\t\t").append(numAppsText).append("\n");
		}
	
		String numFilesText = getCountText(numberOfFilesScanned,
				ResourceIds.StringIds.threat_scan_complete_dialog_file_scan_singular,
				ResourceIds.StringIds.threat_scan_complete_dialog_file_scan_plural);
		if (numFilesText != null) {
			out.append("\t\t\t").append(numFilesText).append("\n");
		}
		
		String numThreatsFoundText = getCountTextWithZero(numberOfThreatsDetected,
				ResourceIds.StringIds.complete_scan_no_threats_found_string,
				ResourceIds.StringIds.threat_scan_complete_dialog_threat_detected_singular,
				ResourceIds.StringIds.complete_scan_threats_found_substring);
		out.append("\t\t\t").append(numThreatsFoundText).append("\n");

		return out;
	}

	/**
	 * Passing 0 as zeroResId means a zero count is written with the singular text rather than a
	 * dedicated zero string.
	 */
	private String getCountText(int count, int singularResId, int pluralResId) {
		return getCountTextWithZero(count, 0, singularResId, pluralResId);
	}

	/**
	 * A zero count uses the zero string alone only when zeroResId is positive. Otherwise 0 and 1
	 * both take the singular form, so 0 files prints "0" plus the singular text. Counts above 1
	 * take the plural form, and negative counts return null.
	 */
	private String getCountTextWithZero(int count, int zeroResId, int singularResId, int pluralResId) {
		String result = null;
		if (count == 0 && zeroResId > 0) {
			result = getString(zeroResId);
		} else if (count == 1 || count == 0) {
			result = count + " " + getString(singularResId);
		} else if (count > 1) {
			result = count + " " + getString(pluralResId);
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		boolean result;
		// Returning true for ACTION_OUTSIDE keeps outside taps from reaching the default handling;
		// every other event goes through super.
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
			case MotionEvent.ACTION_OUTSIDE:
				result = true;
				break;
				
			default:
				result = super.dispatchTouchEvent(event);
				break;
		}
		
		return result;
	}
	
	@Override
    public void onDestroy() {
        pendingItems.clear();
        super.onDestroy();
    }
}
