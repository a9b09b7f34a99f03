/*
 * Keeps the state of one chat engagement and links the connection to the chat screen. Incoming
 * agent messages and outgoing visitor text or photos go into a shared entry list, and each also
 * updates the view, the funnel and the StateHandler life cycle. Survey methods switch the life
 * cycle and then call ChatViewManager.showViewForState to redraw for the new state. A logout
 * callback stored by showPostChatSurvey is reused by the later logout(null) in onSurveySubmitted.
 * Network work runs off the calling thread: a raw Thread for submitData and an AsyncTask for photo
 * uploads.
 */
package com.evdedex.mobile.android.service.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.ChatEntry;
import com.evdedex.mobile.android.model.ChatEntry.ENTRY_TYPE;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.networking.ChatEventSender;
import com.evdedex.mobile.android.networking.sse.ChatConnectionHandler;
import com.evdedex.mobile.android.networking.sse.MultipartUploader;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StartableTask;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.StateHandler.ChatLifeCycle;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.ChatUtils;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;
import com.evdedex.mobile.android.ui.chat.ChatWindowManager;
import com.evdedex.mobile.android.ui.chat.WebViewFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatManager {

	/**
	 * Optional; every view update is skipped while this is null, so the manager can run with no
	 * screen attached.
	 */
	private ChatWindowManager chatView;

	private String photoPath;
	private Uri photoUri;
	private String agentName;
	private String sessionId = null;
	private Object lock = new Object();
	private String engagementId;
	private boolean chatActive = false;
	/**
	 * Package-visible link to the server session. Most send methods do nothing unless it, its SSE
	 * client and its session are all set.
	 */
	ChatConnectionHandler connection = null;
	/**
	 * Transcript of the engagement. addEntry keeps it free of duplicates, and endChatSession and
	 * showPostChatSurvey clear it.
	 */
	private List<ChatEntry> entries = new ArrayList<ChatEntry>();
	private Survey survey = null;
	/**
	 * Kept across calls, so a later logout(null) still starts the callback given earlier, for
	 * example the one passed to showPostChatSurvey.
	 */
	private StartableTask logoutCallback = null;
	private boolean offlineSurveyPending = false;

	public ChatManager(String engagementId) {
		this.engagementId = engagementId;
	}

	public void setChatView(ChatWindowManager chatView) {
		this.chatView = chatView;
	}

	public void setConnection(ChatConnectionHandler connection) {
		this.connection = connection;
	}
	
	
	public void acceptChat(){
		Logger.info("<CHAT SERVICE> Agent accept chat Session");
		StateHandler.beginChat();
	}
	
	/**
	 * Blocks the calling thread for sleepTime milliseconds before reconnecting. An interrupt only
	 * ends the sleep early, and the reconnect still happens.
	 */
	public void reconnectAfterDelay(Integer sleepTime){
		if (Logger.isDebugEnabled()){Logger.debug("In ChatReconnected going to sleep for "+ sleepTime);}
		
		//sleep before sending the SSE request
		if (sleepTime.intValue() > 0){
			try{
				Thread.sleep(sleepTime);
			}catch (InterruptedException ie){
				if (Logger.isDebugEnabled()){Logger.debug("In ChatReconnected sleep - interaction");}
			}
		}

		if(connection != null){
			//reconnect to the server
			Logger.info("In ChatReconnected end sleep - try to reconnect");
			connection.reconnect();
		}
	}

	public void receiveAgentMessage(String agentName, String message, String itemId) {
		ChatEntry e = new ChatEntry(agentName, message, itemId, ENTRY_TYPE.CHAT);

		// The view and funnel update only for a new entry, so an entry already in the transcript
		// is not shown twice.
		boolean added = addEntry(e);
		if (added && chatView != null) {
			ServiceHelper.onEvent("agentMessage");
			VisitService.setFunnel(StateHandler.Funnels.AGENT_MSG);
			chatView.addNewAgentLine(e);
		}
	}

	public void receiveAgentMessage(String agentName, String message) {
		ChatEntry e = new ChatEntry(agentName, message);
		boolean added = addEntry(e);
		if (added && chatView != null) {
			ServiceHelper.onEvent("agentMessage");
			VisitService.setFunnel(StateHandler.Funnels.AGENT_MSG);
			chatView.addNewAgentLine(e);
		}
	}

	public boolean sendTextMessage(String message) {
		ChatEntry e = new ChatEntry(message, ChatEntry.localNameLabel, ENTRY_TYPE.CHAT);
		return sendEntry(e);
	}

	/**
	 * Posts the data to "submit/<engagementId>" on a new thread so the caller is not blocked. The
	 * session is read again on that thread, and an IOException is only logged.
	 */
	public void submitData(final String data) {
		if(connection != null && connection.getSseClient() != null && connection.getSession() != null) {
			final String url = "submit/" + connection.getSession().getEngagementId();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try
					{
						ChatEventSender.sendPostRequest(connection.getSession().getPostUrl(), url, data, connection.getSession().getCookieHeader(), null);
					}
					catch(IOException e) { Logger.logException(e); }
					
				}
			}).start(); 
		}
	}
	
	/**
	 * Updates every PCI form entry whose item id matches, ignoring case. On success the entry's
	 * label becomes the success text and the secure-form flag is cleared; on failure the entry is
	 * hidden and relabelled as invalid.
	 */
	public void setFormSubmitResult(String itemId, boolean success) {
		if (entries == null) return;

		for(ChatEntry e : entries) {
			if (e.getEntryType() == ENTRY_TYPE.PCI_FORM && e.getItemId().equalsIgnoreCase(itemId)) {
				if (success) {
					e.setFrom(LocalizedStringsHandler.getString("SecureForm.SubmittedSuccessfully"));
					WebViewFragment.isSecureForm = false;
				} else {
					e.setVisible(false);
					e.setFrom(LocalizedStringsHandler.getString("SecureForm.InvalidFormTitle"));
				}
			}
		}
	}

	public boolean sendPhoto(Bitmap photo) {
		ChatEntry e = new ChatEntry(photo, ChatEntry.localNameLabel, ENTRY_TYPE.PHOTO);
		return sendEntry(e);
	}

	
	/**
	 * Returns false and sends nothing if the connection, SSE client or session is missing.
	 * Otherwise the entry is added and sent even if addEntry finds it is a duplicate.
	 */
	private boolean sendEntry(ChatEntry e)
	{
		boolean isOK = true;
		if (connection != null && connection.getSseClient() != null && connection.getSession() != null) {
			addEntry(e);
			ServiceHelper.onEvent("visitorMessage");
			VisitService.setFunnel(StateHandler.Funnels.VISITOR_MSG);

			// A photo entry is not sent as a line. The upload reads the image again from photoPath
			// or photoUri, not from the bitmap held in the entry.
			if (e.getPhoto() != null) {
				sendPhotoRequest();
			} else {
				connection.getSseClient().sendLine(e, connection.getSession().getCookieHeader());
			}
		
			
			// The first entry in an established connection moves the life cycle on to
			// WAITING_AGENT_ACCEPT. For example, a visitor's first message sent while in
			// CHAT_CONNECTION_ESTABLISH makes entries.size() equal 1.
			if (entries.size()==1 && StateHandler.getChatLifeCycle()== ChatLifeCycle.CHAT_CONNECTION_ESTABLISH) {
				StateHandler.setChatLifeCycle(ChatLifeCycle.WAITING_AGENT_ACCEPT);
			}
		} else {
			Logger.error("In sendChatMessage, Failed to send message '" + e.describe()	+ "', because chat connection is not initialized");
			isOK = false;
		} 
		
		return isOK;
	}
	

	public void logout(StartableTask callback)
	{
		
		if (Logger.isDebugEnabled()){Logger.debug("<ChatManager.sendLogout> send chat end command to the server");}
		// A null argument keeps the callback stored earlier, which may itself be null.
		this.logoutCallback = (callback != null ? callback : this.logoutCallback);
		
		if (connection != null && connection.getSession() != null)
		{
				// The server end request receives the stored callback, which is the argument when
				// one is passed.
				connection.getSseClient().sendLogout(connection.getSession().getCookieHeader(), connection.getSession().getEngagementId(), this.logoutCallback);
		} 
		else 
		{
			// With no session there is no server round trip, so the callback is started directly
			// with true.
			if (logoutCallback != null) 
				logoutCallback.start(true);
		}


	}

	/**
	 * Duplicates are decided by ChatEntry equality through List.contains. The result tells the
	 * caller whether the entry is new.
	 */
	private boolean addEntry(ChatEntry e) {
		boolean added = false;
		if (!entries.contains(e)) {
			added = true;
			entries.add(e);
		}
		return added;
	}

	public void endChat() {
		endChatSession(ChatLifeCycle.NOT_IN_CHAT);
	}
	



	/**
	 * Clear the chat session data and reset the chat connection.
	 * @param chatState the chat life cycle state to move to
	 */
	public void endChatSession(ChatLifeCycle chatState)
	{
		Logger.info("<CHAT SERVICE> End chat session");

		StateHandler.setChatLifeCycle(chatState);
		StateHandler.setWindowShown(false);
		StateHandler.setSessionFlag(false);
		VisitService.setFunnel(StateHandler.Funnels.VISITTED);
		entries.clear();
		connection.reset();
		VisitService.getVisitStorage().clearChatData(); //clear chat/survey data
	}

	public void sendTypingEnded() {
		if(connection != null && connection.getSseClient() != null && connection.getSession() != null){
			connection.getSseClient().sendTypingStop(connection.getSession().getCookieHeader());
		}
	}

	public void sendTypingStarted() {
		if(connection != null && connection.getSseClient() != null && connection.getSession() != null){
			connection.getSseClient().sendTypingStart(connection.getSession().getCookieHeader());
		}
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentName() {
		return agentName;
	}

	public void showAgentName(String agentName) {
		if (chatView != null) {
			chatView.showAgentTyping(agentName);
		}
	}

	public List<ChatEntry> getEntries() {
		return entries;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void refreshView() {
		if (chatView != null) {
			chatView.showAgentTypingNotification();
		}
	}

	public void agentEndChat() {
		// An end event that arrives when the chat is already over, or in its survey or end-alert
		// stage, is ignored so the chat does not end twice.
		if(StateHandler.getChatLifeCycle() == ChatLifeCycle.NOT_IN_CHAT || StateHandler.getChatLifeCycle() == ChatLifeCycle.POST_CHAT_SURVEY
		|| StateHandler.getChatLifeCycle() == ChatLifeCycle.CHAT_ENDED || StateHandler.getChatLifeCycle() == ChatLifeCycle.CHAT_END_ALERT) {
			Logger.info("Ignore this end Chat event - the chat is in state: " + StateHandler.getChatLifeCycle());
			return;
		}
		
		Logger.info("<ChatManager.agentEndChat> Agent end the chat, chat state is: " + StateHandler.getChatLifeCycle());
		agentName = "";
		StateHandler.endChat();
		
		VisitController visitService = ChatServiceHolder.getInstance().getServiceHandle();
		if (visitService != null) {
			Logger.info("<Delegate Method> set onEndChat - by agent");
			ServiceHelper.onEvent("chatEnd");
			visitService.setTyping(false);
		}
		
		// With a view attached, ending is left to the view's onSessionEnd. Without one, the
		// session is closed at once through endChat.
		if (chatView != null) {
			chatView.onSessionEnd();
		} else {
			endChat();
		}
		
	}
	
	public void onSseConnectionFailed(){
		Logger.error("Notify by the server that the sse chat connection was failed");
		if (connection != null){
			connection.onConnectionFailed();
			connection.reset();
		}
		if (chatView != null){
			chatView.onChatConnectionFailed();
		}
	}

	public ChatWindowManager getChatView() {
		return chatView;
	}

	public String getEngagementId() {
		return engagementId;
	}

	public void setSurvey(Survey survey) {
		Logger.info("<SURVEY> Request to show survey type: " + survey.getType());
		this.survey = survey;

		// OFFLINE with a connected service ends the chat and resets the service. Otherwise it
		// enters OFFLINE_SURVEY, resuming the chat session if the app is in the foreground and the
		// window is hidden. PRECHAT shows its survey at once, and POSTCHAT only keeps it for
		// showPostChatSurvey.
		switch (survey.getType()) {
		case OFFLINE:
			VisitController visitService = ChatServiceHolder.getInstance().getServiceHandle();
			if (visitService != null && visitService.isConnected()){
				endChat();
				StateHandler.setChatLifeCycle(ChatLifeCycle.CHAT_ENDED);
				ChatViewManager.showViewForState();

				Logger.info("<showSurveyView> issue delegate method : shouldUseCustomActionForChatNotAnswered()");
				visitService.reset();

			} else {
				StateHandler.setChatLifeCycle(ChatLifeCycle.OFFLINE_SURVEY);
				ServiceHelper.onEvent("offlineSurveyShow");
				if(ApplicationLifecycleHandler.isResumed() && !StateHandler.getWindowShown()){
					Logger.info("<SURVEY> Resume chat session and show offline survey");

					StateHandler.setWindowShown(true);
					ChatServiceHolder.getInstance().getChatService(null).resumeChatSession();
				} else {
					ChatViewManager.showViewForState();
				}
			}

			break;
		case PRECHAT:
			StateHandler.setChatLifeCycle(ChatLifeCycle.PRE_CHAT_SURVEY);
			ServiceHelper.onEvent("prechatSurveyShow");
			ChatViewManager.showViewForState();
			break;
		case POSTCHAT:
			//the post chat survey is shown at the end of the chat - see showPostChatSurvey
			if (Logger.isDebugEnabled()){
				Logger.debug("<SURVEY> Got post chat survey to show at the end of the chat") ;
			}
			break;
		}
	}

	/**
	 * Stores the callback that onSurveySubmitted later passes on through logout(null). With no
	 * survey stored, the state goes straight to CHAT_ENDED.
	 */
	public void showPostChatSurvey(StartableTask logoutCallback ){
		Logger.info("<showPostChatSurveyView> Request to show post survey");
		this.logoutCallback = logoutCallback;
		entries.clear();
		ServiceHelper.onEvent("chatWindowHide");
		
		if(survey != null){
			StateHandler.setChatLifeCycle(ChatLifeCycle.POST_CHAT_SURVEY);
			ServiceHelper.onEvent("postChatSurveyShow");
		} else {
			//Show chat ended message
			if (Logger.isDebugEnabled()){
				Logger.debug("<showPostChatSurveyView> Post chat survey is empty - close the chat window") ;
			}
			StateHandler.setChatLifeCycle(ChatLifeCycle.CHAT_ENDED);
		}
		ChatViewManager.showViewForState();

	}

	public void showChatView() {
		if (Logger.isDebugEnabled()){
			Logger.debug("<showChatView> Request to show chat window");
		}
		StateHandler.setChatLifeCycle(ChatLifeCycle.CHAT_CONNECTION_ESTABLISH);
		ChatViewManager.showViewForState();
	}

	public Survey getSurvey() {
		return survey;
	}

	public void submitSurvey(boolean forward){
		// Requires a survey, a connection and a session; none are null-checked here. The survey is
		// read once, as the send's answer clears the field on the sender thread.
		final Survey survey = this.survey;
		Logger.info("<SURVEY.submitSurvey> submit the survey type: " + survey.getType());

		connection.getSseClient().sendSurvey(connection.getSession().getCookieHeader(), survey, forward);

		switch (survey.getType()) {
		case OFFLINE:
			ServiceHelper.onEvent("offlineSurveySubmit");
			break;
		case PRECHAT:
			StateHandler.setChatLifeCycle(ChatLifeCycle.WAITING_AGENT_ACCEPT);
			ServiceHelper.onEvent("prechatSurveySubmit");
			ChatViewManager.showViewForState();
			break;
		case POSTCHAT:
			ServiceHelper.onEvent("postchatSurveySubmit");
			break;
		}
	}

	public boolean isOfflineSurveyPending() {
		return offlineSurveyPending;
	}

	/**
	 * Only records the flag and survey. Nothing is shown until another call reads them.
	 */
	public void setOfflineSurvey(boolean showOfflineSurvey, Survey survey) {
		if (Logger.isDebugEnabled()){
			Logger.debug("<ChatManager.setShowPostChat> Got offline survey to show at the end of the chat") ;
		}
		this.offlineSurveyPending = showOfflineSurvey;
		this.survey = survey;
	}

	public void refreshChatWindow(){
		
		ChatViewManager.showViewForState();
	}

	
	/**
	 * Needs survey to be non-null here because its type is logged in debug mode; it is then
	 * cleared. The toast shows only when both flags are true. Afterwards the stored callback is
	 * passed on through logout and the window switches to CHAT_ENDED.
	 */
	public void onSurveySubmitted(boolean successful, boolean dontShowAgain){
		if (Logger.isDebugEnabled()){
			Logger.debug("<ChatManager.SurveySubmitted> survey type: " + survey.getType() + ", success: " + successful + ", show confirmation alert: " + dontShowAgain);
		}
		survey = null;

		if (dontShowAgain && successful){
		
			final Activity activity = ApplicationLifecycleHandler.getCurrentActivity();
			
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					Toast toast = Toast.makeText(activity, LocalizedStringsHandler.getString("Survey.SubmitOfflineSurveyAlertBody"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			});
		}		
		
		logout((StartableTask)null);
		StateHandler.setChatLifeCycle(ChatLifeCycle.CHAT_ENDED);
		ChatViewManager.showViewForState();
	}

	
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	private void sendPhotoRequest() {
		new SendPhotoTask().execute(new String[] { connection.getSession().getMediaUrl(), connection.getSession().getEngagementId() });
	}
	
	/**
	 * A file path takes priority over a URI. The 150 by 150 bounds give a small preview, compared
	 * with 600 by 600 for the uploaded image.
	 */
	public Bitmap getThumbnail(){
		Bitmap bitmap = null;
		if (!ServiceHelper.isBlank(photoPath)) {
			bitmap = ServiceHelper.getBitmapFromFile(photoPath, 150, 150);
		} else if (photoUri != null) {
			bitmap = ServiceHelper.getBitmapFromUri(photoUri, 150, 150);
		}
		return bitmap;
	}
	
	private Bitmap getFullSizePhoto(){
		Bitmap bitmap = null;
		
		if (!ServiceHelper.isBlank(photoPath)) {
			bitmap = ServiceHelper.getBitmapFromFile(photoPath, 600, 600);		
		} else if (photoUri != null) {
			bitmap = ServiceHelper.getBitmapFromUri(photoUri, 600, 600);
		}
		
		return bitmap;
	}
	
	// **********************************************************************************************//
	// ************************************* Inner Classes ******************************************//
	// **********************************************************************************************//
	private class SendPhotoTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] args) {
			return uploadPhoto((String[]) args);
		}
		protected Void uploadPhoto(String... args) {
			String path = args[0];
			String engagementId = args[1];
			// Read at the start, because the failure toast later needs an activity to run on the
			// UI thread.
			final Activity activity = ApplicationLifecycleHandler.getCurrentActivity();
			Bitmap photo = getFullSizePhoto();
			// Cleared right after loading so that a later photo does not reuse this source, even
			// if this upload fails.
			photoUri = null;
			photoPath = null;
			boolean success = true;
			if (photo != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Encoded as JPEG at quality 30 out of 100 to keep the upload small.
				photo.compress(Bitmap.CompressFormat.JPEG, 30, bytes);
				try {
					if (Logger.isDebugEnabled()){Logger.debug("<ChatManager.SendPhotoRequestTask> Send photo sharing to the server, URL: " + path + "upload");}
					// The steps run in order: open, then write the file part and the engagement
					// field, then finish the body, then read the response. Temporary photo files
					// are deleted only when all of them succeed.
					MultipartUploader httpMultipartHelper = new MultipartUploader(path + "upload");
					httpMultipartHelper.open();
					httpMultipartHelper.writeFile("file", "lpmobile_android_upload", bytes.toByteArray());
					httpMultipartHelper.writeField("engagement_key", engagementId);
					httpMultipartHelper.finishBody();
					httpMultipartHelper.readResponse();
					
					if (Logger.isDebugEnabled()){Logger.debug("<ChatManager.SendPhotoRequestTask> Finish sending photo sharing to the server - Delete photo if exist");}
					ServiceHelper.clearTempFiles();
					
				} catch (Throwable e) {
					success = false;
					Logger.error("<ChatManager.SendPhotoRequestTask> Failed to upload the photo to the server, engagementId: " + engagementId);
					Logger.logException(e);
				}
			} else {
				success = false;
				Logger.info("<ChatManager.SendPhotoRequestTask> Failed to upload the photo, Didn't found the photo. engagementId: " + engagementId);
			}
			if (!success) {
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String alertText = LocalizedStringsHandler.getString("PhotoSharing.AttachFailedAlert");
						ChatUtils.showValidationToast(activity, alertText, "photo_sharing", Toast.LENGTH_LONG);
					}
				});
			}
			return null;
		}
	}
}
