/*
 * Process-wide store, in static fields, for the visit lifecycle, the chat lifecycle, UI and
 * network flags and the unread message count, all read and written directly by other services.
 * Some setters fire side effects. Window visibility changes raise ServiceHelper events, unread
 * count changes are pushed to the VisitController delegate, and chat lifecycle changes remember
 * the state in effect before a network disconnect. The nested enums define the possible states and
 * the funnel steps with the event names posted to the server. No access is synchronized.
 */
package com.evdedex.mobile.android.service;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.visit.VisitService;

public class StateHandler {

    /**
     * Every process starts in VISIT_INIT, which makes the first sendVisitRequest a launch.
     */
    private static VisitLifeCycle visitLifeCycle = VisitLifeCycle.VISIT_INIT;
    private static ChatLifeCycle chatLifeCycle = ChatLifeCycle.NOT_IN_CHAT;
    /**
     * Holds the state in effect just before the last change to NETWORK_DISCONNECTED, so chat can
     * go back to it later.
     */
    private static ChatLifeCycle previousChatLifeCycle = ChatLifeCycle.NOT_IN_CHAT;
    private static TabSetting tabSetting = TabSetting.NEVER;
    private static TabState tabState = TabState.OFF;
    private static boolean inChat = false;
    private static boolean windowShown = false;
    private static boolean alertShown = false;
    private static boolean sessionFlag = false;
    private static boolean networkAvailable = false;
    private static boolean networkReconnected = false;
    private static boolean mobileFlag = false;
    private static int unreadCount = 0;
    private static boolean tabClicked = false;
    public static boolean appActive = false;
    private static boolean chatWindowRequested = false;
    private static boolean notificationPending = false;
    private static boolean reopenWebView = false;
    private static boolean chatWindowPaused = false;
    private static boolean chatWindowStopped = false;

    public static VisitLifeCycle getVisitLifeCycle() {
        return visitLifeCycle;
    }

    public static void setVisitLifeCycle(VisitLifeCycle visitLifeCycle) {
        // Every call logs and stores, even when the new state equals the old one.
        Logger.info("In setVisitLifeCycle - old State: " + StateHandler.visitLifeCycle.name() + ", new state: " + visitLifeCycle.name());
        StateHandler.visitLifeCycle = visitLifeCycle;
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }

    public static void setSessionFlag(boolean sessionFlag) {
        StateHandler.sessionFlag = sessionFlag;
    }

    public static ChatLifeCycle getChatLifeCycle() {
        return chatLifeCycle;
    }

    public static void setChatLifeCycle(ChatLifeCycle chatLifeCycle){
        // Setting the current value again is a no-op, with no log and no update to the previous
        // state.
        if(StateHandler.chatLifeCycle != chatLifeCycle) {
            Logger.info("In setChatLifecycle - old State: " + StateHandler.chatLifeCycle.name() + ", new state: " + chatLifeCycle.name());
            // Example: moving from IN_CHAT to NETWORK_DISCONNECTED stores IN_CHAT as the previous
            // state. Other changes leave the previous state as it was.
            if(chatLifeCycle == ChatLifeCycle.NETWORK_DISCONNECTED) {
                StateHandler.previousChatLifeCycle = StateHandler.chatLifeCycle;
            }
            StateHandler.chatLifeCycle = chatLifeCycle;
        }
    }

    public static TabSetting getTabSetting() {
        return tabSetting;
    }

    public static void setTabSetting(TabSetting tabSetting) {
        StateHandler.tabSetting = tabSetting;
    }

    public static TabState getTabState() {
        return tabState;
    }

    public static void setTabState(TabState tabState) {
        StateHandler.tabState = tabState;
    }

    public static boolean getInChat() {
        return inChat;
    }

    public static boolean getWindowShown() {
        return windowShown;
    }

    public static void setWindowShown(boolean newShow) {
        // The windowShow or windowHide event fires only on a real change, so repeated calls with
        // the same value stay silent.
        if(windowShown != newShow) {
            if(newShow){
                ServiceHelper.onEvent("windowShow");
            }
            else{
                ServiceHelper.onEvent("windowHide");
            }
            windowShown = newShow;
        }
    }

    /**
     * Writes chatLifeCycle directly instead of using setChatLifeCycle, so the previous state is
     * not touched and the log always runs.
     */
    public static void beginChat() {
        Logger.info("In setInChat - old State: " + chatLifeCycle.name() + ", new state: " + ChatLifeCycle.IN_CHAT.name());
        inChat = true;
        chatLifeCycle = ChatLifeCycle.IN_CHAT;
        ServiceHelper.onEvent("chatInteractive");
    }

    public static void endChat() {
        Logger.info("In setEndChat - old State: " + chatLifeCycle.name() + ", new state: " + ChatLifeCycle.CHAT_ENDED.name());
        inChat = false;
        // Also resets the unread count, which notifies the delegate only if the count was not
        // already zero.
        chatLifeCycle = ChatLifeCycle.CHAT_ENDED;
        clearUnreadCount();
    }

    public static boolean getNetworkAvailable() {
        return networkAvailable;
    }

    public static void setNetworkAvailable(boolean networkAvailable) {
        // networkReconnected is set only on a change from true to false. Other changes leave it as
        // it is, and only setNetworkReconnected clears it.
        if (StateHandler.networkAvailable == true && networkAvailable == false)
            networkReconnected = true;
        StateHandler.networkAvailable = networkAvailable;

    }

    public static boolean getNetworkReconnected() {
        return networkReconnected;
    }

    public static void setNetworkReconnected (boolean networkReconnected) {
        StateHandler.networkReconnected = networkReconnected;
    }

    public static void onInviteAccepted() {
        // A chat that already ended is moved back to NOT_IN_CHAT before the funnel records the
        // accepted invite.
        if (StateHandler.getChatLifeCycle() == ChatLifeCycle.CHAT_ENDED)
            StateHandler.setChatLifeCycle(ChatLifeCycle.NOT_IN_CHAT);
        VisitService.setFunnel(Funnels.INVITE_ACCEPTED);
    }

    /**
     * A tab click starts a new chat: the funnel moves to INVITE_ACCEPTED and the window opens on
     * the loading screen until the chat connection is established.
     */
    public static void prepareNewChat() {
        onInviteAccepted();
        // Runs after onInviteAccepted, so an ended chat passes through NOT_IN_CHAT and then lands
        // on LOADING_SCREEN.
        setChatLifeCycle(ChatLifeCycle.LOADING_SCREEN);
    }

    public static void setChatWindowRequested(boolean chatWindowRequested) {
        StateHandler.chatWindowRequested = chatWindowRequested;
    }

    public static void setNotificationPending(boolean notificationPending) {
        StateHandler.notificationPending = notificationPending;
    }

    public static void setReopenWebView(boolean reopenWebView) {
        StateHandler.reopenWebView = reopenWebView;
    }

    public static boolean isChatWindowPaused() {
        return chatWindowPaused;
    }

    public static void setChatWindowPaused(boolean chatWindowPaused) {
        StateHandler.chatWindowPaused = chatWindowPaused;
    }

    public static boolean isChatWindowStopped() {
        return chatWindowStopped;
    }

    public static void setChatWindowStopped(boolean chatWindowStopped) {
        StateHandler.chatWindowStopped = chatWindowStopped;
    }

    public static ChatLifeCycle getPreviousChatLifeCycle() {
        return previousChatLifeCycle;
    }

    public static boolean getMobileFlag() {
        return mobileFlag;
    }

    public static void setMobileFlag(boolean mobileFlag) {
        StateHandler.mobileFlag = mobileFlag;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void clearUnreadCount(){
        // Clearing a count that is already zero sends no delegate update.
        if(unreadCount != 0){
            unreadCount = 0;
            StateHandler.notifyUnreadCount();
        }
    }

    public static void incrementUnreadCount() {
        // Each increment pushes the new total to the delegate at once.
        ++unreadCount;
        StateHandler.notifyUnreadCount();
    }

    private static void notifyUnreadCount() {
        // With no VisitController registered the count is kept here but not reported.
        VisitController visitController = ChatServiceHolder.getInstance().getServiceHandle();
        // set unread message counter via delegate
        if (visitController != null) {
            Logger.info("<Delegate Method> set onNewUnreadAgentMessage counter = " + unreadCount);
            visitController.setUnreadCount(unreadCount);
        }
    }

    public static boolean getAlertShown() {
        return alertShown;
    }

    public static void setAlertShown(boolean alertShown) {
        StateHandler.alertShown = alertShown;
    }

    public static boolean getAppActive() {
        return appActive;
    }

    public static boolean getTabClicked() {
        return tabClicked;
    }

    public static void setTabClicked(boolean tabClicked) {
        StateHandler.tabClicked = tabClicked;
    }

    public enum TabSetting{
        NEVER,
        IN_SESSION,
        ALWAYS
    }

    public enum TabState{
        ON,
        OFF,
        ANIMATING_ON,
        ANIMATING_OFF
    }

    public enum ChatLifeCycle{
        NOT_IN_CHAT,
        TAB_CLICK,
        LOADING_SCREEN,
        SHOW_CHAT_FAILED_ALERT,
        PRE_CHAT_SURVEY,
        CHAT_CONNECTION_ESTABLISH,
        WAITING_AGENT_ACCEPT,
        IN_CHAT,
        SHOW_WEB_VIEW,
        SHOW_WEB_ALERT,
        SHOW_EMAIL_ALERT,
        SHOW_PHONE_ALERT,
        SHOW_PHOTO_ALERT,
        CHAT_END_ALERT,
        SHOW_PLUS_MENU,
        CHAT_ENDED,
        OFFLINE_SURVEY,
        POST_CHAT_SURVEY,
        CHAT_FAILED,
        NETWORK_DISCONNECTED,
    }

    public enum VisitLifeCycle{
        VISIT_INIT,
        VISIT_LAUNCHING,
        VISIT_LAUNCHED,
        VISIT_SUSPENDED
    }

    public enum Funnels {
        /**
         * Each step pairs the event name posted by sendFunnelReport with a rank from 1 to 7. For
         * example, INVITED posts "invitation" with rank 3.
         */
        VISITTED("visit",1),
        HOT_LEAD("hotlead",2),
        INVITED("invitation",3),
        INVITE_ACCEPTED("tab_clicked",4),
        CHAT_STARTED("engegement_started",5),
        VISITOR_MSG("visitor_message",6),
        AGENT_MSG("agentMessage",7);

        private final String eventName;
        private final int funnelState;

        /**
         * Both values are fixed per constant and read through the getters below.
         */
        Funnels(String eventName, int funnelState){
            this.eventName = eventName;
            this.funnelState = funnelState;
        }

        public String getEventName(){
            return this.eventName;
        }

        public int getFunnelState(){return this.funnelState;}

    }
}
