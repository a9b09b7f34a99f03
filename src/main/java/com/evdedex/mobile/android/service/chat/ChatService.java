/*
 * Opens and maintains a chat session for the host app and turns network changes into chat state
 * changes and system notifications. The constructor loads visitor and device settings, picks the
 * backup host for the current environment, and builds the ChatManager and ChatConnectionHandler
 * that later calls use. startNewChatSession fills the skill and account, checks visit and network
 * state, then calls beginSession. beginSession checks strings, branding and connectivity, may open
 * the connection on a worker thread, and always ends by launching ChatMainActivity unless it stops
 * early. onConnectionChanged closes or reconnects the connection. Session progress is kept in
 * StateHandler's lifecycle values, and all notifications share one id.
 */
package com.evdedex.mobile.android.service.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.evdedex.mobile.android.ChatController;
import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.DispatchHosts;
import com.evdedex.mobile.android.model.AppSettings;
import com.evdedex.mobile.android.model.Branding;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.model.LocalizedStrings;
import com.evdedex.mobile.android.networking.ConnectionListener;
import com.evdedex.mobile.android.networking.NetworkConnectionHandler;
import com.evdedex.mobile.android.networking.sse.ChatConnectionHandler;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.ChatSettingsStorage;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.ServicesSharedPreferences;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.visit.TabOverlayHandler;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;
import com.evdedex.mobile.android.ui.chat.ChatWindowManager;

import java.util.HashMap;
import java.util.Map;

public class ChatService implements ConnectionListener
{

	/**
	 * Set once per process by the first ChatService built, guarded by bundleIdLogged, so later
	 * instances keep the first package name.
	 */
	static String bundleId;
	private static boolean bundleIdLogged = false;
	/**
	 * Every notification posted here uses this one id, so a new one replaces the one shown, and
	 * removeAllNotifications cancels only this id.
	 */
	private final int notificationId = 1212212;

	private ChatManager serverConfig = null;
	private ChatConnectionHandler chatConnection = null;

	private Activity activity;
    /**
     * Filled from chat settings storage in the constructor; initChatTitle reads its chat title,
     * and beginSession checks its branding.
     */
    AppSettings visitor = new AppSettings();

	/**
	 * Holds the skill (stored through setSessionId) and the account (stored through setUserAgent)
	 * that startNewChatSession sets, and is passed to createConnection.
	 */
	Environment sessionParams = new Environment();
	/**
	 * Passed with every connection request; nothing in this class puts entries into it.
	 */
	Map<String, Object> extraParams = new HashMap<String, Object>();
	private LocalizedStrings localizedStrings;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the service.
	 */
	public Handler handler = new Handler();
	/**
	 * Settings are loaded into visitor before populateDeviceInfo runs on the same objects, and the
	 * network handler is initialised last, after the connection objects exist.
	 */
	ChatService(Activity activity) {
		this.activity = activity;
		ChatSettingsStorage.loadChatSettings(activity, visitor);
		ServiceHelper.populateDeviceInfo(activity.getApplicationContext(), sessionParams, visitor);

		if(!bundleIdLogged)
		{
			bundleId = activity.getApplication().getPackageName();
			Logger.info("App bundleID " + bundleId);
			bundleIdLogged = true;
		}

		boolean isProductionEnv = ServicesSharedPreferences.isProductionEnv(activity);

		// A production flag of true selects the production backup host; false selects the staging
		// backup host, so one preference switch moves all chat traffic.
		String backupHost = (isProductionEnv)? DispatchHosts.getBackupHost(): DispatchHosts.getBackupStagingHost();
		serverConfig = new ChatManager(backupHost);

		chatConnection = new ChatConnectionHandler(serverConfig);
		NetworkConnectionHandler.getInstance().init(activity);
	}

	public void resumeChatSession() {
		if(Logger.isDebugEnabled()){ Logger.debug("<CHAT SERVICE> In resumeChatSession - resume existing chat session");  }
		beginSession();
	}

	/**
	 * A blank skillId or account falls back to the current value kept by VisitService; for
	 * example, startNewChatSession(null, "acc") uses the current skill with account "acc".
	 */
	public void startNewChatSession(String skillId, String account) {
		// When the version is not supported, the method returns without changing state or showing
		// any alert.
		if(ServiceHelper.isVersionSupported(activity.getResources())) {

			// set the skill and account values
			if(!ServiceHelper.isBlank(skillId)) {
				sessionParams.setSessionId(skillId);
			}
			else
			{
				sessionParams.setSessionId(VisitService.getCurrentSkill());
			}
			if(!ServiceHelper.isBlank(account)) {
				sessionParams.setUserAgent(account);
			}
			else
			{
				sessionParams.setUserAgent(VisitService.getCurrentAccount());
			}

			Logger.info("<CHAT SERVICE> In startNewChatSession - Start new chat for account=" + sessionParams.getSessionId() +", and skill=" + sessionParams.getUserAgent());

			// start only if the visit was launched or a chat is active, and the network is up or the chat was cut by a network disconnect
			if((StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_LAUNCHED || ChatController.isChatActive()) &&
					(NetworkConnectionHandler.getInstance().isOnline() || StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.NETWORK_DISCONNECTED))
			{
				// For example, a launched visit while offline with lifecycle NOT_IN_CHAT fails the
				// second test and goes to the failed-alert branch; the same visit with lifecycle
				// NETWORK_DISCONNECTED passes.
				StateHandler.prepareNewChat();
				beginSession();
			}
			else
			{
				if(Logger.isDebugEnabled()) { Logger.debug("<CHAT SERVICE> In beginSession - Show failed chat connection alert - visit request failed or network disconnect"); }
				// The failed-alert state is set before the tab update, so the tab overlay reads
				// the new state.
				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
				updateTabVisibility();
			}
		}
	}

	/**
	 * Passing null for both values makes startNewChatSession use the skill and account from
	 * VisitService.
	 */
	public void startDefaultChatSession() {
		startNewChatSession(null, null);
	}

	/**
	 * Steps run in a fixed order: strings, app-state gate, branding, live network check, then
	 * opening the window; each early return leaves the window unopened.
	 */
	private void beginSession()
	{
        if(Logger.isDebugEnabled())
        {
            Logger.debug("<CHAT SERVICE> In beginSession - start chat session");
        }
		// Load the localized strings from the shared preferences
		if(localizedStrings == null)
		{
            // Loaded from shared preferences only while the field is null; once it is set, later
            // sessions reuse it without reading again.
            localizedStrings = ServicesSharedPreferences.loadLocalizedStrings(activity);
			if(localizedStrings == null || localizedStrings.getStringsMap().isEmpty()) {
                if(Logger.isDebugEnabled()){
                    Logger.debug("<CHAT SERVICE> In beginSession - Stop opening new chat session, failed to retrieve the localized strings");
                }
				// LocalizedStringsHandler.getString returns an empty string for a missing key or
				// strings map, so this notification can carry empty title and text.
				showChatFailedNotification();
				return;
			}
		}

        if(StateHandler.getNetworkAvailable() && !ChatController.isChatActive() &&
                (StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.CHAT_END_ALERT   &&
                        StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT &&
                        StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.NETWORK_DISCONNECTED)) {
            // Stops when the StateHandler network flag is up, no chat is active and the lifecycle
            // is in none of the three alert states; the alert states pass so their window can
            // still open.
            Logger.debug("<CHAT SERVICE> In beginSession - Stop opening new chat session, Chat is disabled by the app");
            return;
        }

		// When visitor has no branding, the stored branding file must exist and carry engagement
		// JSON, or the session stops with the failed notification.
		if(visitor.getBranding() == null) {
			// Get the loaded branding
			Branding branding = ChatSettingsStorage.loadBrandingFromFile(activity);
			if(branding == null || branding.getEngagementJson() == null) {
				if(Logger.isDebugEnabled()){
					Logger.debug("<CHAT SERVICE> In beginSession - Stop opening new chat session, failed to retrieve the branding settings");
				}
				showChatFailedNotification();
				return;
			}
		}

		// Uses the system ConnectivityManager directly rather than the StateHandler flag, so a
		// stale flag cannot skip this check.
		NetworkInfo actNetInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(actNetInfo != null && actNetInfo.isConnected() ) {
			// In an alert state the connection is not started, but the window below still opens so
			// it can show that alert.
			if(StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.CHAT_END_ALERT   &&
					StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT &&
					StateHandler.getChatLifeCycle() != StateHandler.ChatLifeCycle.NETWORK_DISCONNECTED) {
				//try to start the chat connection
				initChatConnection();
			}
			else
			{
				if(Logger.isDebugEnabled()) { Logger.debug("<CHAT SERVICE> In beginSession - skip init chat connection,  ChatLifecycle: "+ StateHandler.getChatLifeCycle()); }
			}
		}
		else
		{
			// Without a connected network the failed-alert state is set, and the window still
			// opens to show it.
			StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
		}

		// Every path that reaches here opens ChatMainActivity, whether a connection was started or
		// an alert is pending.
		StateHandler.setChatWindowRequested(true);

		updateTabVisibility();

        Intent intent = new Intent(activity.getApplicationContext(), ChatMainActivity.class);
        activity.startActivity(intent);
	}

	/**
	 * Each show method sets the pending flag before posting, and all of them post under the same
	 * id.
	 */
	public void showNewMessageNotification() {
		StateHandler.setNotificationPending(true);
		String title = LocalizedStringsHandler.getString("AppNotification.NewMessageTitleStr");
		String text = LocalizedStringsHandler.getString("AppNotification.NewMessageBodyStr");
		createNotification(title, text);
	}

	public void showChatEndNotification() {
		StateHandler.setNotificationPending(true);

		String title = LocalizedStringsHandler.getString("AppNotification.ChatEndTitleStr");
		String text = LocalizedStringsHandler.getString("AppNotification.ChatEndBodyStr");
		createNotification(title, text);
	}

	public void showNetworkNotification() {
		StateHandler.setNotificationPending(true);

		String title = LocalizedStringsHandler.getString("AppNotification.NetworkTitleStr");
		String text = LocalizedStringsHandler.getString("AppNotification.NetworkBodyStr");

		createNotification(title, text);
	}

	/**
	 * Reuses the network title and body strings, and also moves the lifecycle to the failed alert
	 * and refreshes the tabs.
	 */
	public void showChatFailedNotification() {
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
		updateTabVisibility();

		StateHandler.setNotificationPending(true);

		String title = LocalizedStringsHandler.getString("AppNotification.NetworkTitleStr");
		String text = LocalizedStringsHandler.getString("AppNotification.NetworkBodyStr");
		createNotification(title, text);
	}

	private void createNotification(String title, String text) {
		Logger.info("<CHAT SERVICE> ChatService.createNotification - Create new notification for: " + title);

		// Targets the class of the activity ApplicationLifecycleHandler reports as current;
		// SINGLE_TOP with CLEAR_TOP brings that activity forward instead of stacking a new copy.
		Intent openEvdeDex = new Intent(activity, ApplicationLifecycleHandler.getCurrentActivity().getClass());
		openEvdeDex.setAction(Intent.ACTION_MAIN);
		openEvdeDex.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 and flags 0, so each call matches the same PendingIntent slot for this
		// target.
		PendingIntent intent = PendingIntent.getActivity(activity, 0,openEvdeDex,0);

		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
		builder.setContentIntent(intent)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(activity.getApplicationInfo().icon)
				.setTicker(title)
				.setAutoCancel(true);

		notificationManager.notify(notificationId, builder.getNotification());
	}

	public void removeAllNotifications(){
		if(Context.NOTIFICATION_SERVICE != null) {
			Logger.info("<CHAT SERVICE> ChatService.removeAllNotifications - Remove all notification");
			NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels only the fixed id, which covers every notification this class posts.
			notificationManager.cancel(this.notificationId);
		}
	}

	/**
	 * Opens the connection only when ChatConnectionHandler.isActive() is true; otherwise it only
	 * logs.
	 */
	private void initChatConnection() {

		// if chat service is closed
		if(ChatConnectionHandler.isActive()) {

			if(Logger.isDebugEnabled()){ Logger.debug("<ChatService.init> init the chat connection to the server"); }

			final ChatService service = this;

			// createConnection runs on a new thread so the calling thread does not wait on the
			// network; this service registers for network callbacks only after that call returns.
			new Thread(new Runnable() {
				public void run() {
					// Uses the visitor's chat title; when it is blank, the title from
					// VisitService's app settings is sent.
					String engagementBody = visitor.getChatTitle();
					if( ServiceHelper.isBlank(engagementBody) ) {
						engagementBody = VisitService.getAppSettings().getChatTitle();
					}

					chatConnection.createConnection(sessionParams, extraParams, ServicesSharedPreferences.getVisitId(activity), engagementBody);
					NetworkConnectionHandler.getInstance().registerCallback(service);
				}
			}).start();
		}
		else
		{
			if(Logger.isDebugEnabled()){ Logger.debug("<ChatService.init> Chat connection is open skip create chat connection"); }
		}
	}

	public ChatManager getChatManager() {
		return serverConfig;
	}

	public ChatWindowManager getChatWindowManager() {
		// Delegates to the ChatManager built in the constructor, so it depends on serverConfig
		// being set there.
		return serverConfig.getChatView();
	}

	@Override
	public void onConnectionChanged(boolean state) {

		StateHandler.ChatLifeCycle savedState = StateHandler.getChatLifeCycle();

		if(Logger.isDebugEnabled()) { Logger.debug("ChatService.onNetworkStateChange - with new state = " + state + ", ChatLifecycle state is: " + savedState); }

		if(chatConnection != null){
			if(state) {
				// if the chat was cut by a network disconnect
				if(savedState == StateHandler.ChatLifeCycle.NETWORK_DISCONNECTED) {
					// get the last state and set this state
					StateHandler.ChatLifeCycle lastState = StateHandler.getPreviousChatLifeCycle();
					if(Logger.isDebugEnabled()) { Logger.debug("ChatService.onNetworkStateChange - Revert the old chat state from NETWORK_DISCONNECTED to " + lastState); }
					// SHOW_WEB_VIEW is restored as IN_CHAT, and any other saved state is restored
					// as it was; for example, a previous WAITING_AGENT_ACCEPT comes back unchanged
					// and then qualifies for reconnect.
					StateHandler.setChatLifeCycle(lastState == StateHandler.ChatLifeCycle.SHOW_WEB_VIEW ?
										StateHandler.ChatLifeCycle.IN_CHAT : lastState);

					// update the chat life cycle
					savedState = StateHandler.getChatLifeCycle();
				}

				int connectionState = ChatConnectionHandler.getConnectionState();
				// try to reconnect to chat service after the network comes back, only for a chat that is being set up or active
				if(connectionState == 3 &&
						(savedState == StateHandler.ChatLifeCycle.WAITING_AGENT_ACCEPT  ||
                                savedState == StateHandler.ChatLifeCycle.CHAT_CONNECTION_ESTABLISH ||
								savedState == StateHandler.ChatLifeCycle.PRE_CHAT_SURVEY ||
                                ChatController.isChatActive()))
                {
				    new Thread(new Runnable() {
					    @Override
					    public void run() {
						    Logger.info("ChatService.onNetworkStateChange - new thread try to reconnect to the chat service");
						    // Runs on a new thread; after reconnect the stored code becomes 1, so
						    // a second network-up event does not reconnect again.
						    chatConnection.reconnect();

						    ChatConnectionHandler.setConnectionState(1);
						    
						    // The lifecycle is read again on the worker thread, after reconnect
						    // has returned.
						    if(StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.SHOW_WEB_VIEW) {
						    	// try to reopen the web view
						    	StateHandler.setReopenWebView(true);
						    }

						    updateTabVisibility();
					    }
				    }).start();
                }
			}
			else
			{
				int connectionState = ChatConnectionHandler.getConnectionState();
				// Any code other than 2 is closed, then stored as 3 so the next network-up event
				// can reconnect.
				if(connectionState != 2) {
					Logger.info("ChatService.onNetworkStateChange - close all chat network connections and listeners ");
					// close connection if exist
					chatConnection.closeConnection();
					// handle the disconnect in the chat window or by a notification
					onNetworkDisconnect();
				
					ChatConnectionHandler.setConnectionState(3);
				}
			}
		}
	}

	/**
	 * Sets NETWORK_DISCONNECTED first, then handles it one of three ways: refresh a suspended
	 * window, reopen a visible window, or notify while in the background.
	 */
	public void onNetworkDisconnect(){

		// change state to NETWORK_DISCONNECTED
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.NETWORK_DISCONNECTED);

		if(ApplicationLifecycleHandler.isChatWindowCreated()) {

			if(StateHandler.isChatWindowPaused() || StateHandler.isChatWindowStopped()) {
				if(Logger.isDebugEnabled()) { Logger.debug("Handle onNetworkDisconnect popup - chat window suspended"); }
				ChatViewManager.showViewForState();
			}
			else
			{
				if(Logger.isDebugEnabled()) { Logger.debug("Handle onNetworkDisconnect popup - chat window is up"); }
				// beginSession sees NETWORK_DISCONNECTED, skips initChatConnection and reopens the
				// chat window so it shows the disconnected state.
				this.resumeChatSession();
			}
		}
		else
		if (!ApplicationLifecycleHandler.isApplicationInForeground()){
			if(Logger.isDebugEnabled()) { Logger.debug("Handle onNetworkDisconnect popup - Application in background, show notification)"); }

			// A paused chat window is finished before the notification is posted, so tapping the
			// notification opens the current activity.
			if(StateHandler.isChatWindowPaused()) {
				// close the chat window
				ApplicationLifecycleHandler.getChatActivity().finish();
			}
			showNetworkNotification();
		}
		else
		{
			if(Logger.isDebugEnabled()) { Logger.debug("Handle onNetworkDisconnect - chat window destroy - Do Nothing"); }
			// update state to NOT_IN_CHAT
			StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.NOT_IN_CHAT);
		}
	}

	@Override
	public boolean equals(Object o) {
		// This identity result is replaced in both branches, so the outcome rests on the type
		// check and field comparisons; localizedStrings is not compared.
		boolean equals = this == o;
		
		if(!(o instanceof ChatService)) {
			equals = false;
		} else {
			ChatService other = (ChatService)o;
			equals = ((this.activity == null) ? other.activity == null : this.activity.equals(other.activity)) && 
						((visitor == null) ? other.visitor == null : visitor.equals(other.visitor)) &&
						((this.chatConnection == null) ? other.chatConnection == null : this.chatConnection.equals(other.chatConnection)) && 
						((this.serverConfig == null) ? other.serverConfig == null : this.serverConfig.equals(other.serverConfig)) &&
						((sessionParams == null) ? other.sessionParams == null : sessionParams.equals(other.sessionParams)) &&
						((extraParams == null) ? other.extraParams == null : extraParams.equals(other.extraParams)) && 
						((handler == null) ? other.handler == null : handler.equals(other.handler));
		}
				
		return equals;
	}

	@Override
	public int hashCode() {
		// Combines the same seven fields that equals compares, multiplying by 31 at each step with
		// null counting as 0, so equal services give equal hashes.
		int hash = 0;
		hash = hash * 31 + ((serverConfig == null) ? 0 : serverConfig.hashCode());
		hash = hash * 31 + ((this.chatConnection == null) ? 0 : this.chatConnection.hashCode());
		hash = hash * 31 + ((this.activity == null) ? 0 : this.activity.hashCode());
		hash = hash * 31 + ((visitor == null) ? 0 : visitor.hashCode());
		hash = hash * 31 + ((sessionParams == null) ? 0 : sessionParams.hashCode());
		hash = hash * 31 + ((extraParams == null) ? 0 : extraParams.hashCode());
		hash = hash * 31 + ((handler == null) ? 0 : handler.hashCode());
		return hash;
	}

    public LocalizedStrings getLocalizedStrings() {
        return localizedStrings;
    }

    /**
     * Asks the tab overlay handler, if one exists, to update the tab list visibility
     */
    public void updateTabVisibility() {
        // The overlay handler comes from VisitService; when none exists, the call does nothing.
        TabOverlayHandler tabOverlayHandler = VisitService.getVisitStorage();

        if(tabOverlayHandler != null)
        {
            tabOverlayHandler.handleTab();
        }
    }
}
