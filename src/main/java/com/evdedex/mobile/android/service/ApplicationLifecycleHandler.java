/*
 * Watches every activity's lifecycle through Application.ActivityLifecycleCallbacks and keeps
 * static, app-wide answers to whether the app is in the foreground and whether its activities are
 * gone. Each callback bumps a per-event counter and timestamp, and the resume and pause counts
 * decide foreground state. Each pause posts a delayed check that, once the app counts as
 * backgrounded, clears the resumed flag and calls the visit storage's handleTab. The chat activity
 * is tracked apart from others, and its pause and stop states are mirrored into StateHandler. The
 * instance must be registered with the Application for any of this to update.
 */
package com.evdedex.mobile.android.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.visit.VisitService;

/**
 * ActivityLifecycleCallbacks first exists at API level 14, hence the target annotation.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks{

    /**
     * The six event trackers are static but are rebuilt by every constructor call, so making a new
     * handler resets all counts to zero.
     */
    private static ActivityState resumeState;
    private static ActivityState pauseState;
    private static ActivityState createState;
    private static ActivityState destroyState;
    private static ActivityState startState;
    private static ActivityState stopState;
    /**
     * Holds the application context rather than the passed one. It stays null when the deprecated
     * no-argument constructor is used.
     */
    private static Context appContext;

    /**
     * Until a constructor runs, the foreground and destroyed queries return their defaults of true
     * and false.
     */
    private static boolean initialized = false;

    /**
     * Created when the class loads, using the default Handler constructor, so it posts to the
     * looper of the thread that first touches this class.
     */
    private static Handler handler = new Handler();

    //Application Resume state - true when onActivityResumed was invoked
    private static boolean resumed = false;

    // activeActivity is the resumed chat activity, currentActivity the last created one
    public static Activity activeActivity;
    /**
     * The most recently created activity of any kind, and the fallback for getAppContext when no
     * context was given.
     */
    private static Activity currentActivity = null;
    /**
     * The last non-chat activity resumed, used to skip child activities of a tab host.
     */
    private static Activity resumedActivity;
    /**
     * The created chat activity, cleared only when that same instance is destroyed, so a non-null
     * value marks an existing chat window.
     */
    private static Activity chatActivity;

    /**
     * Delay between a pause and the background check. It gives the next activity's resume time to
     * raise the resume count first.
     */
    private static long foregroundCheckDelayMs = 150; //default setting is 150ms (should be 50-2000ms)

    /**
     * init current activity params
     */
    public ApplicationLifecycleHandler(Context context)
    {
        // Set first so that the static queries start counting as soon as the trackers below exist.
        initialized = true;
        resumeState = new ActivityState();
        pauseState = new ActivityState();
        createState = new ActivityState();
        destroyState = new ActivityState();
        startState = new ActivityState();
        stopState = new ActivityState();
        if (context != null) {
            appContext = context.getApplicationContext();
            // Saved chat settings load into VisitService.appSettings only when a context is given.
            ChatSettingsStorage.loadChatSettings(appContext, VisitService.appSettings);
        }
    }

    /**
     * default empty constructor to allow user just add the
     * ApplicationLifecycleHandler() to the application lifecycle
     */
    @Deprecated
    public ApplicationLifecycleHandler() {
        // Passing a null context leaves appContext and the settings load unset.
        this(null);
        Log.w("EvdeDex", "ApplicationLifecycleHandler() is deprecate and may produce errors, please use ApplicationLifecycleHandler(context)");
    }

    /**
     * default constructor to allow user configure the
     * ApplicationLifecycleHandler() to the application lifecycle
     * @param foregroundCheckDelayTimeMs delay time between the onPause to setBackground (should be 50-2000ms)
     */
    public ApplicationLifecycleHandler(Context context, long foregroundCheckDelayTimeMs) {
        this(context);
        // Only values above 50 and up to 2000 are kept. For example, 50 is rejected with an error
        // log and the delay stays 150, while 2000 is accepted.
        if (foregroundCheckDelayTimeMs>50 && foregroundCheckDelayTimeMs<=2000) {
            foregroundCheckDelayMs = foregroundCheckDelayTimeMs;
            if (Logger.isDebugEnabled())
                Logger.debug("foregroundCheckDelayTimeMs is set to " + foregroundCheckDelayMs);
        } else
            Logger.error("foregroundCheckDelayTimeMs in ApplicationLifecycleHandler() should be between 50 to 2000 millisecond" );
    }

    public void onActivityResumed(Activity activity) {
        resumeState.recordEvent();
        if (Logger.isDebugEnabled()) {
            Logger.debug("ApplicationLifecycleHandler - Resume " + activity.getComponentName().getShortClassName() +
            			  " resume: " + resumeState + ", paused: " + pauseState);
        }
        // Set on every resume, even when the tab host check below returns early.
        markResumed();
        
        ServiceHelper.setCurrentActivity(activity);
        
        // Non-chat activities update resumedActivity. A resumed chat activity becomes
        // activeActivity and marks the chat window as not paused.
        if (!ServiceHelper.isChatMainActivity(activity)) {
            if (activity instanceof TabActivity) {
                tabHostSeen = true;
            } else if (tabHostSeen) {
                // In case the parent tabhost was seen, we want to return form the current chat activity to the parent tabhost activity.
                // We need to ignore any activity from the child hierarchy.
                Activity parent = activity.getParent();
                if(parent != null) {
                    // When a tab host was seen and this activity's parent has the same class name
                    // as the last resumed activity, the child is ignored, so resumedActivity keeps
                    // pointing at the tab host.
                    String resumedActivityName = resumedActivity.getLocalClassName();
                    String parentName = parent.getLocalClassName();
                    if (resumedActivityName.equals(parentName)) {
                        return;
                    }
                }

            }
            resumedActivity = activity;
        } else {
            activeActivity = activity;
            StateHandler.setChatWindowPaused(false);
        }
    }

    public void onActivityPaused(Activity activity) {
        pauseState.recordEvent();
        if (ServiceHelper.isChatMainActivity(activity)) {
            StateHandler.setChatWindowPaused(true);
        }
        if (Logger.isDebugEnabled()) {
        	Logger.debug("ApplicationLifecycleHandler - Pause " + activity.getComponentName().getShortClassName() +
        			" resume: " + resumeState + ", paused: " + pauseState);
        }
        // Every pause, chat or not, schedules a delayed background check.
        setAppBackground();

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createState.recordEvent();
        // Overwritten on each create, including for the chat activity.
        currentActivity = activity;
        if (ServiceHelper.isChatMainActivity(activity)) {
            chatActivity = activity;
        }
        if (Logger.isDebugEnabled())
            Logger.debug("ApplicationLifecycleHandler - Created " + activity.getComponentName().getShortClassName() +
                    " created: " + createState + ", destroyed: " + destroyState);
    }

    public void onActivityDestroyed(Activity activity) {
        destroyState.recordEvent();
        // Compared by identity, so destroying another instance of the chat class leaves
        // chatActivity set.
        if (activity == chatActivity) {
            chatActivity = null;
        }
        if (Logger.isDebugEnabled())
            Logger.debug("ApplicationLifecycleHandler - Destroyed " + activity.getComponentName().getShortClassName() +
                    " created: " + createState + ", destroyed: " + destroyState);

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
        startState.recordEvent();
        if (ServiceHelper.isChatMainActivity(activity)) {
            StateHandler.setChatWindowStopped(false);
        }
        if (Logger.isDebugEnabled())
            Logger.debug("ApplicationLifecycleHandler - Start " + activity.getComponentName().getShortClassName() +
                    " started: " + startState + ", stopped: " + stopState);

    }

    public void onActivityStopped(Activity activity) {
        stopState.recordEvent();
        if (ServiceHelper.isChatMainActivity(activity)) {
            StateHandler.setChatWindowStopped(true);
        }
        if (Logger.isDebugEnabled())
            Logger.debug("ApplicationLifecycleHandler - Stop " + activity.getComponentName().getShortClassName() +
                    " started: " + startState + ", stopped: " + stopState);

    }

    public static boolean isApplicationInForeground() {
        // Starts as true and turns false only when resumes do not outnumber pauses.
        boolean result = true;
    	long currentTimeMillis = System.currentTimeMillis();
        // defaults to true when not initialized or outside the threshold
        if (initialized && (resumeState.lastUpdate <= currentTimeMillis + 1000 ||
                		  pauseState.lastUpdate <= currentTimeMillis + 1000)) {
            // Example: resume 2 and pause 1 (paused, then the next activity resumed) gives true,
            // while resume 1 and pause 1 gives false.
            if (resumeState.count <= pauseState.count) {
                result = false;
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug("ApplicationLifecycleHandler.isApplicationInForeground state is:" + result + ", current time: " + currentTimeMillis + ", resume: " + resumeState + ", paused: " + pauseState);
            }
        } else if (Logger.isDebugEnabled()) {
            Logger.debug("ApplicationLifecycleHandler.isApplicationInForeground - return default true - not init or didn't pass the threshold");
        }
        return result;
    }

    public static boolean isApplicationDestroyed() {
        // Starts as false and turns true only when destroys match or exceed creates.
        boolean result = false;
        long currentTimeMillis = System.currentTimeMillis();
        // defaults to false when not initialized or outside the threshold
        if (initialized && (destroyState.lastUpdate <= System.currentTimeMillis() + 1000 ||
                createState.lastUpdate <= System.currentTimeMillis() + 1000)) {
            // Example: right after construction both counts are 0, so the result is already true.
            // With created 2 and destroyed 1 it is false.
            if (destroyState.count >= createState.count) {
                result = true;
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug("ApplicationLifecycleHandler.isApplicationDestroyed state is: " + result + ", current time: " + currentTimeMillis + ", created: " + createState + ", destroyed: " + destroyState);
            }
        } else if (Logger.isDebugEnabled()) {
            Logger.debug("ApplicationLifecycleHandler.isApplicationDestroyed - return default false - not init or didn't pass the threshold");
        }
        return result;

    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void setAppBackground()
    {
        // The runnable runs on the handler's looper after the delay, then does the check and the
        // storage work on a new thread, off that looper.
        Runnable backgroundTask = new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						// The counts are read again after the delay, so a resume that arrived
						// within foregroundCheckDelayMs keeps the app in the foreground.
						if (!isApplicationInForeground()) {
							// after the delay, each pause re-checks whether the app really went to background
							Logger.info("<setAppBackground> START Set app to background only if all activity in pause state " );
							// Besides markResumed, this is the only place the resumed flag is
							// cleared.
							resumed = false;
							if (VisitService.getVisitStorage() != null)
								VisitService.getVisitStorage().handleTab();		
						}
					}	
				}).start();
			}
		};
        // Each pause posts its own check, and none is cancelled, so quick pause sequences run
        // several checks.
        handler.postDelayed(backgroundTask, ApplicationLifecycleHandler.foregroundCheckDelayMs);
    }

    private void markResumed() {
        resumed = true;
    }

    public static boolean isResumed() {
    	return resumed;
    }
    
    /**
     * Unlike the static state above, this flag belongs to the instance, and once set it is never
     * cleared.
     */
    private boolean tabHostSeen = false;

    /**
     * Counts one kind of lifecycle event and records when the last one happened.
     */
    private class ActivityState {
        private int count;
        private long lastUpdate;

        public ActivityState() {
            this.count = 0;
            // A new tracker is stamped with its creation time, not zero.
            this.lastUpdate = System.currentTimeMillis();
        }

        /**
         * The count is a plain int increment with no synchronization.
         */
        private void recordEvent() {
            this.lastUpdate = System.currentTimeMillis();
            ++this.count;
        }

        public String toString() {
            return "activityState{" +
                    "count=" + count +
                    ", lastUpdate=" + lastUpdate +
                    '}';
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    
    public static boolean isChatWindowCreated() {
        return chatActivity != null;
    }

    public static Activity getChatActivity() {
        return chatActivity;
    }

    public static Activity getResumedActivity() {
    	return resumedActivity;
    }

    public static Context getAppContext() {
        // Falls back to the last created activity when no application context was stored, and
        // returns null if neither exists.
        return appContext != null ? appContext : getCurrentActivity();
    }

}
