/*
 * Runs a background Android service that keeps a visit session going with a remote launch
 * endpoint, polling it on a timer and turning its answers into agent-availability notices and tab
 * updates. onCreate picks the host and schedules the first round. Each round of
 * launchOrContinueHttpCall runs on a new thread, sends the gathered parameters and updates the
 * shared static Visit, AppSettings and StateHandler state. Its finally block then schedules the
 * next round from the interval held in visitState. Tab refreshes go through tabUpdateTask to
 * updateAgentAvailability, which then calls notifyAvailabilityChangeForSkills to report per-skill
 * changes to the VisitController. Static entry points let the app add parameters, force a launch
 * or set the funnel, and parameters added before onCreate wait in queuedParams.
 */
package com.evdedex.mobile.android.service.visit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.accessibility.AccessibilityManager;

import com.evdedex.mobile.android.ChatController;
import com.evdedex.mobile.android.DispatchHosts;
import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.MobileService;
import com.evdedex.mobile.android.model.AppSettings;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.model.Skill;
import com.evdedex.mobile.android.model.Visit;
import com.evdedex.mobile.android.networking.ConnectionListener;
import com.evdedex.mobile.android.networking.LPNetworkException;
import com.evdedex.mobile.android.networking.NetworkConnectionHandler;
import com.evdedex.mobile.android.networking.visit.VisitRequestSender;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.ChatSettingsStorage;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.ServicesSharedPreferences;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static instance field holds the running service, and most state is static so the static SDK
 * methods can reach it; a service created again in the same process therefore starts from the
 * previous visit, settings and params.
 */
public class VisitService extends Service implements ConnectionListener {

    /**
     * Static so getVisitStorage can hand it out without the instance; onDestroy removes it from
     * the window but leaves the reference set.
     */
    private static TabOverlayHandler visitStorage;

    private static String host;
    /**
     * Filled with the chosen host in onCreate and again when settings change, giving the host
     * followed by /api/v1/app/launch.
     */
    private static String launchUrlFormat = "%s/api/v1/app/launch";
    /**
     * Shared visit model read and written by the request thread, the tab update thread and static
     * callers such as sendFunnel and setFunnel.
     */
    private static Visit visitState = new Visit();

    // Holding the application settings from the server
    public static AppSettings appSettings = new AppSettings();

    /**
     * Mirror of agentAvailable that is only updated while the app settings report a positive
     * button visibility; this is what getLastAgentAvailable returns.
     */
    private static boolean lastAgentAvailable = false;

    /**
     * Result of the previous availability calculation; updateAgentAvailability notifies the tab
     * and controller only when a new result differs from it.
     */
    private static boolean agentAvailable = false;

    /**
     * Per-instance environment sent with each request; the account is stored through setSessionId,
     * the skill through setUserAgent, and the localization and branding hashes are written back
     * here after saving.
     */
    private Environment visitConfig = new Environment();

    // This is the service handle internally for the lib's use
    private static VisitService instance = null;
    private String visitBaseUrl;

    /**
     * Params waiting for the next regular round; drainPendingParams swaps the whole map out, so
     * each value is sent once unless a failed round puts it back.
     */
    private static Map<String, Object> pendingParams = new HashMap<String, Object>();
    /**
     * Every non-null param ever stored, with the latest value per key; sent in full instead of the
     * pending map once forceLaunch is set.
     */
    private static Map<String, Object> lastParams = new HashMap<String, Object>();
    /**
     * Holds params added while no instance exists; onCreate moves them into the pending and last
     * maps and clears it.
     */
    private static Map<String, Object> queuedParams = new ConcurrentHashMap();
    private static boolean forceLaunch = false;
    /**
     * Guards pendingParams and lastParams between the request thread and callers of addParams.
     */
    private static Object pendingLock = new Object();

    /**
     * Created while the service is built on the main thread, so posted tasks run on the main
     * looper; each task only starts a worker thread, keeping network and availability work off
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Consecutive failed rounds; reset to 0 on any successful response and compared before
     * incrementing in the catch block.
     */
    private int failedAttempts = 0;
    // Set when the regular polling chain ends without scheduling its next call
    private boolean pollStopped = false;

    /**
     * Stays at 0 or 1: tryAcquireLaunch raises it only from 0, and the forced round lowers it when
     * it starts.
     */
    private static int launchCounter = 0;
    private static Object counterLock = new Object();

    /**
     * Set once a forced-disable pass has reported skills as unavailable, so later passes under the
     * same condition skip repeating those reports.
     */
    private static boolean tabForcedHidden = false;
    /**
     * Outcome of the latest availability calculation, copied from the local of the same name at
     * the end of updateAgentAvailability.
     */
    private static boolean forceDisable = false;

    /**
     * Lets only one forced launch wait at a time: with the counter at 0 it becomes 1 and the
     * caller may schedule; any further forced request before that round starts gets false.
     */
    private static boolean tryAcquireLaunch() {
        synchronized(counterLock) {
            if(launchCounter > 0) {
                return  false;
            } else {
                launchCounter ++;
                return true;
            }
        }
    }

    /**
     * Called at the start of each forced round, dropping the counter back to 0 so the next forced
     * request is accepted even while this round is still working.
     */
    private static synchronized void releaseLaunch() {
        synchronized(counterLock) {
            launchCounter --;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Check for minimum version before started
        if (!ServiceHelper.isVersionSupported(getResources())) {
            Logger.error("<VisitService.onCreate> This version is not supported by the LPMobile library");
            // The service stops before instance is set, so static callers keep queueing params and
            // the forced-launch helpers do nothing.
            stopSelf();
            return;
        }

        instance = this;

        Logger.info("<VisitService.onCreate> LPMobile visit service started");

        // Move the params queued before the service started into the pending params
        if(queuedParams!=null && !queuedParams.isEmpty()) {
            instance.storeParams(queuedParams);
            // Cleared so a later onCreate in the same process does not copy these params again.
            queuedParams.clear();
        }

        // Check system's components to be added for work
        if (!ApplicationLifecycleHandler.isInitialized()) {
            Logger.info("######## ApplicationLifecycleHandler not initialized - Call 'registerActivityLifecycleCallbacks(new " +
                    "ApplicationLifecycleHandler());' to initialize, otherwise the chat will not work in the app ######");
        }

        // Loads the stored settings into the shared appSettings before populateDeviceInfo reads
        // it.
        ChatSettingsStorage.loadChatSettings(this, appSettings);

        // Gather device info
        ServiceHelper.populateDeviceInfo(this, visitConfig, appSettings);
        Logger.info("<VisitService.onCreate> App bundleID " + visitConfig.getAppId());

        boolean isProductionEnv =  ServicesSharedPreferences.isProductionEnv(this);
        // Picks the production or staging dispatch host from a shared preference; the
        // settings-changed branch of each round repeats this choice.
        host = isProductionEnv ? DispatchHosts.getHost() : DispatchHosts.getStagingHost();

        visitBaseUrl = String.format(launchUrlFormat, host);
        // This only posts to the handler, so the round starts after onCreate returns and
        // visitStorage below is already assigned when the launch path uses it.
        scheduleLaunch(false,0L); // start immediately

        ChatSettingsStorage.markLastUsed(this);

        //Register to network change events
        NetworkConnectionHandler.getInstance().init(this);
        NetworkConnectionHandler.getInstance().registerCallback(this);

        visitStorage = new TabOverlayHandler(getApplicationContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Logger.isDebugEnabled()) {
            Logger.debug("<VisitService.onDestroy> destroy the visit service");
        }
        // Another instance may already have replaced this one, so only a matching reference is
        // cleared.
        if (instance == this) {
            instance = null;
        }

        // Drops every pending launch and tab task, which ends the polling chain; threads already
        // started still run to completion.
        handler.removeCallbacksAndMessages(null);

        if (visitStorage != null) {
            visitStorage.removeFromWindow();
        }
    }

    /**
     * Performs one launch or continue round and schedules the next. It is synchronized, so rounds
     * from the poll chain and forced rounds never overlap on the instance. resetNextInterval is
     * true only for forced rounds from scheduleLaunch(true, ...); it releases the launch counter
     * and changes how the finally block schedules, so that at most one regular poll chain stays
     * alive.
     */
    private synchronized void launchOrContinueHttpCall(boolean resetNextInterval) {

        boolean networkDisconnected = false;

        final String LOG_TAG = "<VisitService.launchOrContinueHttpCall";
        Map<String, Object> currentParams = null;
        try {
            // Released first, before any other step, so a failure later in the round cannot leave
            // the counter at 1 and block every later forced launch.
            if (resetNextInterval) {
                releaseLaunch();
            }
            // Always check for network connectivity before trying to make http requests
            if (NetworkConnectionHandler.getInstance().isOnline()) {

                // Requests go out only while ApplicationLifecycleHandler reports a resumed
                // activity; otherwise the visit is suspended below.
                if (ApplicationLifecycleHandler.isResumed()) {

                    // Check if the environment's configuration was changed
                    if (ServicesSharedPreferences.isSettingsChanged(this)) {
                        // Clear the configuration flag shared pref
                        ServicesSharedPreferences.setSettingsChanged(this, false);
                        // Clear the stored visit models
                        boolean isProductionEnv =  ServicesSharedPreferences.isProductionEnv(this);
                        // Local host, used only to rebuild visitBaseUrl for the new environment.
                        String host = isProductionEnv ? DispatchHosts.getHost() : DispatchHosts.getStagingHost();
                        visitBaseUrl = String.format(launchUrlFormat, host);

                        // Gather device info
                        ServiceHelper.populateDeviceInfo(this, visitConfig, appSettings);
                        //reset visit data
                        visitState.setVisitId("");
                        visitState.setContinueUrl("");
                        visitState.clearSkills();
                        // Clearing the id, continue URL and skills and returning to VISIT_INIT
                        // makes the success path below treat the next good response as a new
                        // launch, since it checks for a lifecycle other than VISIT_LAUNCHED.
                        visitState.updateFunnel(StateHandler.Funnels.VISITTED);
                        StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_INIT);
                        // Hide the tab
                        visitStorage.hideTab();
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(LOG_TAG + "> Visit setting was changed, start new visit - app id: " + visitConfig.getAppId() + ", Skill Id:"
                                    + visitConfig.getSkillId() + ", visit base url: " + visitBaseUrl +  "********");
                        }
                    }

                    // With the forced flag set, every param ever stored is sent instead of only
                    // those added since the last round, and the pending map is left in place.
                    if(forceLaunch) {
                        currentParams = lastParams;
                    } else {
                        currentParams = drainPendingParams();
                    }

                    // Refreshed each round so the request reflects whether a screen reader is
                    // currently exploring by touch.
                    updateAccessibilityState();

                    // Send launch or continue request (move to VISIT_LAUNCHED lifecycle if successful response)
                    if (VisitRequestSender.sendVisitRequest(visitConfig, currentParams, visitState, visitBaseUrl, appSettings.getChatTitle()).isSuccessful()) {
                        // Resetting here means the retry limit counts only consecutive failures.
                        failedAttempts = 0;
                        // Take the Visit id and move to Launched state
                        if (StateHandler.getVisitLifeCycle() != StateHandler.VisitLifeCycle.VISIT_LAUNCHED) {
                            StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_LAUNCHED);
                            ServicesSharedPreferences.setVisitId(this, visitState.getVisitId());

                            // Preload the branding images
                            BrandingUtils.preloadImages();

                            // Update the tab
                            visitStorage.handleTab();
                            ServiceHelper.onEvent("visitStart");

                            // Turn the app's network was reconnected flag to ON, so the available skills get notified again
                            StateHandler.setNetworkReconnected(true);
                            // Handle hot lead funnel
                            if(StateHandler.getTabSetting() == StateHandler.TabSetting.ALWAYS) {
                                // Sent only if HOT_LEAD ranks above the current funnel, as
                                // sendFunnel checks.
                                sendFunnel(StateHandler.Funnels.HOT_LEAD);
                            }
                        }
                        // Change all failed chat to not messaged
                        if (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.CHAT_FAILED) {
                            StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.NOT_IN_CHAT);
                        }

                        // Notify the events to update the state
                        sendTabVisibilityMessage();

                        // Each changed flag is cleared before its data is saved, and the catch
                        // block does not restore a cleared flag.
                        if (appSettings.isChanged() || appSettings.isLocalizationChanged() || appSettings.isBrandingChanged()) {

                            if(appSettings.isChanged()) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(LOG_TAG + "> Handle application settings changed");
                                }
                                appSettings.clearChanged();
                                ChatSettingsStorage.saveChatSettings(this, appSettings);
                                ServicesSharedPreferences.setVisitId(this, visitState.getVisitId());
                            }

                            if(appSettings.isLocalizationChanged()) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(LOG_TAG + "> Localized Strings was changed - saving it to local storage");
                                }
                                appSettings.clearLocalizationChanged();
                                ServicesSharedPreferences.saveLocalizedStrings(this, appSettings.getLocalizedStrings(), visitConfig.getSdkVersion());

                                // Keeps the hash of the saved strings in visitConfig after the
                                // strings themselves are cleared from memory below.
                                visitConfig.setLocalizedHashStr(appSettings.getLocalizedStrings().getStringHash());
                                // Clear the localized data after saving it to local storage
                                appSettings.getLocalizedStrings().clear();
                            }

                            if(appSettings.isBrandingChanged()) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(LOG_TAG + "> Branding was changed - saving it to local storage");
                                }
                                appSettings.clearBrandingChanged();
                                ChatSettingsStorage.saveBrandingToFile(this, appSettings.getBranding());
                                visitConfig.setBrandingHashStr(appSettings.getBranding().getBrandingHash());
                            }

                            //update tab after general settings,
                            visitStorage.initService();

                        }
                    }
                } else {
                    Logger.info(LOG_TAG + "> application background next interval in 30 sec");

                    // In the background a launched visit becomes VISIT_SUSPENDED and a tab update
                    // is forced, which makes updateAgentAvailability report no agent; polling
                    // slows to 30 seconds.
                    if (StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_LAUNCHED) {
                        StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_SUSPENDED);
                        sendForcedTabUpdate();
                    }

                    visitState.setNextInterval(30);
                }
            } else {
                // Should not send anything if network is not available - will send poll request once network becomes available
                visitState.setNextInterval(0);
                Logger.info(LOG_TAG + "> Failed to find network connection - Stop visit request monitor");
                // Marks the chain as ended so the finally block does not reschedule;
                // onConnectionChanged restarts it with a forced launch when the network returns.
                networkDisconnected = true;
            }
        } catch (Throwable t) {
            // Any throwable from the round lands here; the tab refresh makes availability get
            // recalculated even though the round failed.
            Logger.error(LOG_TAG + "> HTTP connection failed for the " + failedAttempts + " time");
            Logger.logException(t);
            sendTabVisibilityMessage();

            boolean sessionInvalid = false;
            if (t instanceof LPNetworkException) {
                // With sessionInvalid set, the retry count is ignored and the visit is reset at
                // once, but polling continues.
                if (((LPNetworkException)t).responseCode == 404 && StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_LAUNCHED) {
                    // HTTP 404 session is invalid
                    sessionInvalid = true;
                }
            }

            // Re-add the params to be sent the next round
            if(!sessionInvalid && currentParams!=null) {
                // Dropped when the session was lost; otherwise the pending map keeps these params
                // for the next round alongside any added meanwhile.
                storeParams(currentParams);
            }

            // Set interval to failed attempts
            if(failedAttempts++ < 3 && !sessionInvalid) {
                // stay in the same mode - try again in 30 sec
                visitState.setNextInterval(30);
            } else {
                // Connection failed 3 times in a row, or session not found
                Logger.error(LOG_TAG + "> Failed to issue visit request stop trying after 3 times");
                visitState.setNextInterval(0);
                visitState.setVisitId("");
                visitState.setContinueUrl("");
                visitState.updateFunnel(StateHandler.Funnels.VISITTED);
                StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_INIT);
                if (!sessionInvalid) {
                    // don't stop scheduling for retry if the session was invalidated
                    networkDisconnected = true;
                }

            }
        } finally {
            //check for HTTP explicit call flag
            if (!networkDisconnected && (!resetNextInterval || pollStopped)) {
                pollStopped = false;
                // Make sure you schedule the next visit for enabling the mobile chat
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG + "> HTTP next-call in " + visitState.getNextInterval());
                }
                // The delay comes from the interval on visitState; scheduleLaunch posts without
                // delay when the millis value is not above 0.
                scheduleLaunch(false,visitState.getNextIntervalMillis());
            } else if (!resetNextInterval) {
                pollStopped = true;
            }
        }
    }

    /**
     * Marks accessibility active only when both the accessibility service and touch exploration
     * are on; either one alone gives false.
     */
    private void updateAccessibilityState () {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = manager.isEnabled();
        boolean touchExplorationEnabled = manager.isTouchExplorationEnabled();
        visitConfig.setAccessibilityActive(accessibilityEnabled && touchExplorationEnabled);
    }

    /**
     * Only posts tabUpdateTask to the handler, so callers on any thread trigger a fresh
     * availability calculation on a new worker thread.
     */
    private void sendTabVisibilityMessage(){
        if (Logger.isDebugEnabled()) {
            Logger.debug("Sending tab visibility message");
        }
        handler.post(tabUpdateTask);
    }

    /**
     * Returns false only when a forced launch is refused because another forced launch has not
     * started yet; regular calls always schedule. The posted task starts a new thread so the
     * network call never runs on the handler's thread, and passes force on as resetNextInterval.
     */
    private boolean scheduleLaunch(final boolean force, long delay) {
        boolean scheduled = true;
        // A forced launch is skipped while another forced launch is still pending
        if(force == true && !tryAcquireLaunch()) {
            scheduled = false;
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            launchOrContinueHttpCall(force);
                        }
                    }).start();
                }
            };
            if(delay > 0) {
                handler.postDelayed(task, delay);
            } else {
                handler.post(task);
            }
        }
        return scheduled;
    }

    /**
     * Posted by sendTabVisibilityMessage; like the launch task it hands the work to a new thread,
     * and since updateAgentAvailability is synchronized, overlapping tab updates run one after
     * another.
     */
    Runnable tabUpdateTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateAgentAvailability();
                }
            }).start();
        }
    };


    public static Visit getVisitState() {
        return visitState;
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("<VisitService.onStartCommand> LPMobileService got called with " + intent);
        // Returning START_NOT_STICKY tells Android not to recreate the service after killing it
        // unless it is started again; the intent is only logged.
        return START_NOT_STICKY;
    }

    // Method for holding the agent availability based on the http request
    private synchronized void updateAgentAvailability() {

        // Decision order: no network forces disable; an active chat means available; a true
        // StateHandler.getNetworkAvailable forces disable; a launched visit checks the chosen
        // account's skill or, with none chosen, the default account's skills; a suspended visit is
        // unavailable without forcing; any other lifecycle forces disable.
        final String LOG_TAG = "<AGENT_AVAILABILITY setTabShowing>";
        boolean newAgentAvailable = false;
        // Local that shadows the static flag; it is copied to the static field only after the
        // change handling, just before the per-skill pass reads it.
        boolean forceDisable = false;

        Logger.info(LOG_TAG + "Start calculating - last agentAvailability state is: " + agentAvailable + ", current Account: " + visitConfig.getSessionId()
                + ", " +
                " and Skill: " + visitConfig.getUserAgent());

        if (NetworkConnectionHandler.getInstance().isOnline()) {
            if (ChatController.isChatActive()) {
                Logger.info(LOG_TAG + " Chat is active");
                newAgentAvailable = true;
            } else {
                if (StateHandler.getNetworkAvailable()) {
                    forceDisable = true;
                    Logger.info(LOG_TAG + " Chat is Disable by the API - hide tab");
                    newAgentAvailable = false;
                } else if (StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_LAUNCHED) {
                    // Skills are keyed by account name, then by skill name.
                    if (visitState.getSkills() != null && !visitState.getSkills().isEmpty()) {

                        ConcurrentHashMap<String,ConcurrentHashMap<String,Skill>> currentSkillAvailabilityMap = visitState.getSkills();
                        // Account and skill come from visitConfig's session id and user agent
                        // fields, the same fields that setCurrentAccount and setCurrentSkill
                        // write.
                        if(visitConfig.getUserAgent()!=null && visitConfig.getSessionId()!=null) {

                            ConcurrentHashMap<String, Skill> skills = currentSkillAvailabilityMap.get(visitConfig.getSessionId());

                            if(skills != null ) {
                                Skill skill = skills.get(visitConfig.getUserAgent());
                                // Only an enabled skill counts; a missing account map or skill
                                // leaves the result false.
                                if(skill!=null && skill.isEnabled()) {
                                    Logger.info(LOG_TAG + " Agent available  for set skill: " + visitConfig.getUserAgent());
                                    newAgentAvailable = true;
                                }
                            }
                        } else {
                            // Account and skill not set - check the default account's skills
                            if(visitState.getDefaultAccountSkills()!=null
                                    && visitState.getDefaultAccountSkills().containsValue(new Skill(true, true))) {
                                Logger.info(LOG_TAG + " Agent available  for default skill");
                                newAgentAvailable = true;
                            } else {
                                Logger.info(LOG_TAG + " Agent is not available  for any skill");
                            }
                        }
                    } else {
                        Logger.info(LOG_TAG + " Agent is not available for any skill - skill list is empty");
                    }
                } else if (StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_SUSPENDED) {
                    Logger.info(LOG_TAG + " skip set Agent availability - visit state is not in VISIT_LAUNCHED");
                    newAgentAvailable = false;
                } else {
                    Logger.info(LOG_TAG + " skip set Agent availability - visit state is not in VISIT_LAUNCHED");
                    // Unlike the suspended case, a visit that is not launched also forces disable,
                    // so the per-skill pass reports enabled skills as unavailable.
                    forceDisable = true;
                }
            }
        } else {
            Logger.info(LOG_TAG + " skip set Agent availability - network is not connected");
            forceDisable = true;
        }

        // Everything inside runs only on a flip, for example from false to true after the first
        // launched response with an enabled skill; repeated equal results go straight to the
        // per-skill pass.
        if (agentAvailable != newAgentAvailable) {
            //update app of enablement change


            Logger.info(LOG_TAG +" Agent availability change from: " + lastAgentAvailable + ", to: " + newAgentAvailable + ", For skill: " + visitConfig.getUserAgent());
            agentAvailable = newAgentAvailable;

            // With button visibility at 0 or below, lastAgentAvailable keeps its earlier value
            // while agentAvailable moves on.
            if(appSettings.getButtonVisibility() > 0) {
                lastAgentAvailable = newAgentAvailable;
            }

            //initiate tabs - after we have updated the parameters (agent availability and settings)
            TabOverlayHandler storage = getVisitStorage();
            if (storage != null) {
                storage.handleTab();
            }

            // The controller gets the same value for visit active and chat active; with no
            // registered handle only the tab is updated.
            VisitController controller = ChatServiceHolder.getInstance().getServiceHandle();
            // call controller's "enabled changed" method
            if (controller != null) {
                Logger.info(LOG_TAG + " Delegate Method> set onEnabledChanged to " + agentAvailable + " - in setTabShowing");
                controller.setVisitActive(agentAvailable);
                controller.setChatActive(agentAvailable);
            }

            if(newAgentAvailable) {
                if(StateHandler.getTabSetting() == StateHandler.TabSetting.ALWAYS) {
                    sendFunnel(StateHandler.Funnels.HOT_LEAD);
                }
            }
        }

        // Written after the change block so the per-skill pass below sees this round's outcome;
        // that pass runs on every call, whether or not availability flipped.
        VisitService.forceDisable = forceDisable;
        notifyAvailabilityChangeForSkills();
    }

    /**
     * Reports per-skill availability to the controller and as enabledChanged events. A skill is
     * reported when its state changed, or when it is enabled and either forceDisable is set or the
     * network was just reconnected; under forceDisable every reported value is false. Example: the
     * first forced pass with two enabled skills reports both as false and sets tabForcedHidden,
     * the next forced pass skips the loop, and once forceDisable clears, tabForcedHidden resets
     * and normal change reporting resumes.
     */
    private void notifyAvailabilityChangeForSkills() {
        VisitController controller = ChatServiceHolder.getInstance().getServiceHandle();
        // Clearing here lets the loop run again as soon as the forced condition ends.
        if (!forceDisable) {
            tabForcedHidden = false;
        }
        // With no controller handle nothing is reported, and the network-reconnected flag stays
        // set for a later pass.
        if(controller!=null) {

            // A forced pass that found no enabled or changed skill leaves tabForcedHidden false,
            // so the next forced pass runs the loop again.
            if(!forceDisable || !tabForcedHidden) {

                for (Map.Entry<String, ConcurrentHashMap<String, Skill>> entry : visitState.getSkills().entrySet()) {

                    boolean changed = false;
                    String accountName = entry.getKey();

                    // Skip the default account
                    if (!Skill.defaultAccountName.equals(accountName)) {

                        ConcurrentHashMap<String, Skill> accountSkillSatetMap = entry.getValue();
                        // iterate account's skills to see if there is a change
                        for (Map.Entry<String, Skill> skillEntry : accountSkillSatetMap.entrySet()) {

                            boolean availability = skillEntry.getValue().isEnabled();
                            // Notify in case of change in state, or for an available skill if forced disabled
                            // or if the network was reconnected

                            if (skillEntry.getValue().isStateChanged() || (forceDisable && availability) || StateHandler.getNetworkReconnected() && availability) {

                                String skill = skillEntry.getKey();
                                // When forced disabled, report the skill as unavailable and remember that the tab was hidden
                                if (forceDisable) {
                                    tabForcedHidden = true;
                                    availability = false;
                                }
                                Logger.info("<AGENT_AVAILABILITY notifyAppForAvailabilityChangeForSkills> Delegate Method, set onEnabledChanged for account=" + accountName + " and Skill=" + skill + " to value=" + availability + ", forceDisable parameter=" + forceDisable);
                                controller.startSession(availability,
                                        accountName,
                                        skill);

                                // Mark as have been notified already
                                Skill skillObj = accountSkillSatetMap.get(skill);
                                // Clearing the changed flag stops the same change from being
                                // reported on the next pass; the replace writes the same object
                                // back under its key.
                                skillObj.setStateChanged(false);
                                accountSkillSatetMap.replace(skill, skillObj);

                                // Report the availability change event
                                HashMap<String, Object> changeEventMap = new HashMap<String, Object>();
                                changeEventMap.put("account", accountName);
                                changeEventMap.put("skill", skill);
                                changeEventMap.put("available", availability);
                                ServiceHelper.onEventWithParams("enabledChanged", changeEventMap);
                                changed = true;
                            }
                        }

                        if (changed) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug("<AGENT_AVAILABILITY notifyAppForAvailabilityChangeForSkills> AccountSkillMap was change - replace with the new map for account=" + accountName);
                            }
                            // Puts the account map back under its key in the shared skills map.
                            visitState.getSkills().replace(accountName, accountSkillSatetMap);
                        }
                    }
                }

                //reset network reconnect variable
                StateHandler.setNetworkReconnected(false);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding hands out a stub whose only method returns a fixed service version.
        return binder;
    }

    /**
     * This is the object that receives interactions from clients.
     * Here, the external interface will be of type of LPMobileService
     */
    private final MobileService.Stub binder = new MobileService.Stub() {

        @Override
        public int getServiceVersion() {
            return 42;
        }

    };

    @Override
    public void onConnectionChanged(boolean isOnline) {
        // Coming online sets a 1-second interval and requests a forced launch, which restarts
        // polling if the chain had stopped. Going offline sets interval 0 and refreshes the tab,
        // which then forces disable because the network check fails.
        if (isOnline) {
            visitState.setNextInterval(1);
            scheduleLaunch(true,0L);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.debug("VisitService - network is not available, set next interval to '0'");
            }
            visitState.setNextInterval(0);
            sendTabVisibilityMessage();
        }
    }


    //SDK Methods
    public static boolean getLastAgentAvailable(){
        return lastAgentAvailable;
    }

    /**
     * Sends an event triggering a tab update immediately
     */
    public static void sendForcedTabUpdate() {
        if (instance != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("Sending forced tab update to VisitService");
            }
            instance.sendTabVisibilityMessage();
        }
    }

    /**
     * Does nothing when no service instance exists; the forced launch is dropped while another
     * forced launch is still waiting to start.
     */
    public static void sendForcedLaunch() {
        if (instance != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("Sending forced launch or resume request to VisitService");
            }
            instance.scheduleLaunch(true,0L);
        }
    }

    /**
     * Wraps one pair in a map; a null value is later skipped, not stored.
     */
    public static void addParam(String key, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        addParams(params);
    }

    public static void addParams(Map<String, Object> params) {
        // With a running service each call stores the params and requests a forced launch, so
        // several calls in quick succession yield one forced round if the first has not started
        // yet.
        if (instance != null) {
            instance.storeParams(params);
            // push immediately
            sendForcedLaunch();
        } else {
            // Before the service exists, params wait in a ConcurrentHashMap, which throws
            // NullPointerException on a null key or value. Null values are skipped here, as
            // storeParams drops them once the service runs.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    queuedParams.put(param.getKey(), param.getValue());
                }
            }
        }
    }

    public static String getCurrentSkill() {
        // Empty string when no service exists; the skill is the value kept as visitConfig's user
        // agent.
        return instance != null && instance.visitConfig != null ? instance.visitConfig.getUserAgent() : "";
    }

    public static String getCurrentAccount() {
        return instance != null && instance.visitConfig != null ? instance.visitConfig.getSessionId() : "";
    }

    /**
     * Called while a response is parsed; writes into the running instance's visitConfig, which the
     * next availability pass reads as the account.
     */
    public static void setCurrentAccount(String accountName) {
        Logger.info("<AGENT_AVAILABILITY setCurrentAccountFromResponse>Set current account from response parser - Account: " + accountName);
        instance.visitConfig.setSessionId(accountName);
    }

    public static void setCurrentSkill(String skillName) {
        Logger.info("<AGENT_AVAILABILITY setCurrentSkillFromResponse>Set current Skill from response parser - Account: " + skillName);
        instance.visitConfig.setUserAgent(skillName);
    }

    /**
     * Null values are skipped in both maps, so a null never removes an existing value; each stored
     * key overwrites its earlier value.
     */
    private void storeParams(Map<String, Object> params) {
        synchronized (pendingLock) {
            // Re-set new parameters to pending params - but also save them in case a new parameter hasn't been submitted.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    pendingParams.put(param.getKey(), param.getValue());
                    lastParams.put(param.getKey(), param.getValue());
                }
            }
        }
    }

    /**
     * Swaps in a fresh map under the lock instead of copying, so the caller owns the returned map
     * and params added later go to the next round; with nothing pending it returns an empty map.
     */
    private Map<String, Object> drainPendingParams() {
        synchronized (pendingLock) {
            Map<String, Object> pendingParamsCopy = pendingParams;
            pendingParams = new HashMap<String, Object>();
            return pendingParamsCopy;
        }
    }

    /**
     * Compares the funnel's numeric state with the current one on visitState, so HOT_LEAD is sent
     * only while the current funnel's state is lower; the report runs on a new thread, and this
     * method does not change visitState's funnel itself.
     */
    public static void sendFunnel(final StateHandler.Funnels funnel) {
        // Only report a funnel above the current one
        if(funnel != null && funnel.getFunnelState() > visitState.getFunnel().getFunnelState()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VisitRequestSender.sendFunnelReport(funnel, visitState, host);
                }
            }).start();
        }
    }

    public static TabOverlayHandler getVisitStorage() {
        return visitStorage;
    }

    public static void requestForcedLaunch() {
        // The forced launch is issued first and the flag set after; the round runs only after a
        // handler post and a new thread start, and once the flag is set, rounds send lastParams
        // instead of draining the pending map.
        sendForcedLaunch();
        forceLaunch = true;
    }

    public static void setFunnel(StateHandler.Funnels funnel){
        // Sets the funnel on visitState directly, with no ranking check and no report; sendFunnel
        // compares against this value.
        visitState.updateFunnel(funnel);
    }


}
