/*
 * Drives one chat session over server-sent events. startReading runs a background thread that
 * feeds the connection's stream, line by line, into an SseLineParser, and the parser calls
 * onMessage with each complete event. onMessage routes the JSON by its type to the ChatManager
 * callback and to static view and visit state. Outgoing traffic goes through a ChatEventSender
 * queue, which each send method fills with an anonymous ChatRequest that names a path and body and
 * overrides the send hooks. The connection handler's static state links both directions: a
 * successful reintroed reply sets it to 1, the reader loop stops on 2, and the reader sets 3 when
 * it closes.
 */
package com.evdedex.mobile.android.networking.sse;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.ChatEntry;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.model.Survey.SurveyTypes;
import com.evdedex.mobile.android.model.Visit;
import com.evdedex.mobile.android.networking.ChatEventSender;
import com.evdedex.mobile.android.parser.JsonBuilder;
import com.evdedex.mobile.android.parser.VisitResponseParser;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StartableTask;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.StateHandler.ChatLifeCycle;
import com.evdedex.mobile.android.service.chat.ChatManager;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEventHandler implements EventListener {

	/**
	 * Created by startReading and interrupted by stopReading.
	 */
	private Thread readerThread;
	ChatConnectionHandler connection;
	private final SseLineParser parser;
	
	//chat callback
	private ChatManager chatCallback;
	/**
	 * Outbound request queue, which sendConnect starts and stopReading stops.
	 */
	private ChatEventSender requestQueue = new ChatEventSender();

	/**
	 * Set true by the reader thread only after the stream is open, and false when it closes or
	 * when stopReading runs; startReading creates no new thread while it is true.
	 */
	private AtomicBoolean readerRunning = new AtomicBoolean(false);
	
	public ChatEventHandler(ChatManager mChatCallback, ChatConnectionHandler cConnection) {
		this.chatCallback = mChatCallback;
		this.connection = cConnection;
		
		// The connection handler is also the parser's CallEventListener, so retry durations and
		// event ids reach it directly from the parser.
		parser = new SseLineParser(this, cConnection);
	}
	
	/**
	 * Does nothing while readerRunning is true; otherwise it starts a new reader thread.
	 */
	public void startReading() {
		if(!readerRunning.get()){
			readerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream inputStream = null;
					BufferedReader br = null;
					
					try {
						// If opening the stream throws, br stays null, so the finally block
						// neither changes the connection state nor resets readerRunning.
						inputStream = connection.getConnection().getInputStream();
						br = new BufferedReader(new InputStreamReader(inputStream));
						
						readerRunning.set(true);
						
						// read data from stream until the connection state becomes 2
						String line;
						int chatConnectionState;
						
						// The static state is read only between lines, and readLine blocks, so a
						// switch to 2 stops the loop only after the next line arrives or the
						// stream ends.
						while (true) {
							chatConnectionState = ChatConnectionHandler.getConnectionState();
							
							if (chatConnectionState != 2) {
								if ((line = br.readLine()) != null) {
									if (Logger.isDebugEnabled()) {
										Logger.debug("<CHAT EVENT HANDLER> Receive new event from the server: " + line);						
									}
									parser.feedLine(line);
								}
								else {
									// readLine returns null at end of stream, which ends the loop
									// the same way state 2 does.
									break; 
								}						
							}
							else{
								break;
							}
						}
						
					} catch (IOException e) {
						Logger.logException(e);
					} catch (Exception e) {
						Logger.logException(e);
					} finally {
						Logger.info("<CHAT EVENT HANDLER> Closing connection of read data from stream thread - chatConnectionHandler.getChatConnectionState() is: " +
								ChatConnectionHandler.getConnectionState());
						if (br != null) {
							try {
								// The state is set before close, so it reads 3 even if close
								// throws, and that exception is swallowed.
								ChatConnectionHandler.setConnectionState(3);
								
								readerRunning.set(false);
								br.close();
							} catch (IOException e) {
								
							}
						}	
					}
				}
			});
			
			readerThread.start();
		}
		
	}
	
	// send connect event
	public void sendConnect() {
		// get engagement id
		String url = String.format(ChatEventSender.baseUrlFormat, chatCallback.getEngagementId());		
		// The URL is ChatEventSender.baseUrlFormat filled with the callback's engagement id.
		this.requestQueue.startSending(url);
	}
	
	// EVENT ROUTER
	// Distributes incoming json messages based on their "type" property
	@Override
	public void onMessage(SseInputEvent event) throws Exception {
		if(Logger.isDebugEnabled()){
			Logger.debug("<ChatEventHandler.onMessage> Handle " + event);
		}
		connection.onMessageReceived(event.lastEventId);
		// Data that is not JSON throws JSONException out of onMessage; SseLineParser catches it
		// and passes it to onError, so the event is logged and dropped.
		JSONObject jobj = new JSONObject(event.data);
		// optString gives an empty string when type is missing, so the comparisons below never see
		// null, and such events fall through to the final debug log.
		String type = jobj.optString("type");
		String action;
		
		if ("reintroed".equals(type)) {
			boolean success = jobj.optBoolean("success");
			if (success) {
				Logger.info("<<ChatEventHandler.onMessage>> Chat connection establish - Set chat connection to OPEN");

				ChatConnectionHandler.setConnectionState(1);
				// Capabilities are queued only after the state is set to 1, using the session's
				// cookie header.
				sendCapabilities(connection.getSession().getCookieHeader());
			} else {
				// optInt returns 0 when retry_after is absent, and 0 passes the > -1 test, so a
				// failed reintro with no delay reconnects with delay 0; only a negative delay ends
				// the chat.
				int reConnectDelay = jobj.optInt("retry_after");
				if (reConnectDelay > -1) {
					chatCallback.reconnectAfterDelay(Integer.valueOf(reConnectDelay));
				} else {
					chatCallback.agentEndChat();
				}
			}
		} else if ("keep_alive".equals(type)) {
			connection.setLastKeepAlive(System.currentTimeMillis());
		} else if (type.equals("pci_form")) {

			// The two-argument receiveAgentMessage gets the form URL and form session id instead
			// of a chat line.
			chatCallback.receiveAgentMessage(jobj.optString("form_url"), jobj.optString("form_session_id"));
		} else if ("advisory".equals(type)) {
			action = jobj.optString("action");
			if ("queued".equals(action)) {
				// ignored
			} else if ("connected".equals(action)) {
				chatCallback.acceptChat();
			} else if ("cursor_start".equals(action)) {
				// ignored
			} else if ("typing_start".equals(action)) {
				chatCallback.refreshView();
			} else if ("cursor_stop".equals(action)) {
				// ignored
			} else if ("engagement_started".equals(action)) {
				if (Logger.isDebugEnabled()) {
					Logger.debug("<ChatEventHandler.onMessage> Got event of chat started from the server");
				}
				ChatViewManager.showViewForState();

				VisitService.setFunnel(StateHandler.Funnels.CHAT_STARTED);
			} else if ("notification".equals(action)) {
				if (jobj.has("data")) {
					// A data value that is not a JSON object throws ClassCastException here, and
					// the parser's catch routes it to onError.
					JSONObject jData = (JSONObject) jobj.get("data");
					if (jData.has("message")) {
						chatCallback.showAgentName(jData.getString("message"));
					}
				}
			} else if ("send_udes".equals(action)) {
				VisitService.requestForcedLaunch();
			} else if (Logger.isDebugEnabled()) {
				Logger.debug("<ChatEventHandler.onMessage> Unhandled network traffic: " + type + ", json: " + jobj);
			}
		} else if ("permission".equals(type)) {
			if ("screenshot".equals(jobj.optString("asset"))) {
				// ignored
			}
			else {
				Logger.info("Unhandled network traffic: " + type);
			}
		} else if ("line".equals(type)) {
			action = jobj.optString("source");
			if ("agent".equals(action)) {
				chatCallback.receiveAgentMessage(jobj.optString("text"), jobj.optString("sender_name"), jobj.optString("line_id"));
			}
		} else if ("screen_cursor".equals(type) || "screen_click".equals(type)) {
			// ignored

		} else if ("engagement_info".equals(type)) {
			// getString throws if engagement_id is missing; the parser catches the exception and
			// logs it through onError.
			chatCallback.setSessionId(jobj.getString("engagement_id"));
		} else if ("outro".equals(type)) {
			chatCallback.agentEndChat();
		} else if ("dispatch_error".equals(type)) {
			chatCallback.onSseConnectionFailed();
		} else if ("survey".equals(type)) {
			// Only the first non-blank key among prechat, offline and postchat is handled.
			// optString renders a nested object as text, so the blank test checks that the key
			// holds something, and getJSONObject then throws if the value is not an object.
			Survey survey = null;
			JSONObject surveyJSON;

			if (!ServiceHelper.isBlank(jobj.optString("prechat"))) {
				surveyJSON = jobj.getJSONObject("prechat");

				if (Logger.isDebugEnabled()) {
					Logger.debug("<ChatEventHandler.onMessage> Got pre-chat survey from server: " + surveyJSON);
				}

				survey = VisitResponseParser.parseSurvey(surveyJSON, SurveyTypes.PRECHAT);

				// The parsed prechat survey is handed over only while StateHandler reports the app
				// inactive; if the app is active or parsing returned null, the chat view is shown
				// instead.
				if (survey != null && !StateHandler.getAppActive()) {
					chatCallback.setSurvey(survey);
				}
				else {
					chatCallback.showChatView();
				}
			} else if (!ServiceHelper.isBlank(jobj.optString("offline"))) {
				surveyJSON = jobj.getJSONObject("offline");

				if (Logger.isDebugEnabled()) {
					Logger.debug("<ChatEventHandler.onMessage> Got offline survey from server: " + surveyJSON);
				}

				// Clear visit skills
				Visit visit = VisitService.getVisitState();
				// Skills are cleared and a tab update is forced before parsing, so both happen
				// even when the offline survey fails to parse.
				if (visit != null) {
					visit.clearSkills();
					VisitService.sendForcedTabUpdate();
				}

				survey = VisitResponseParser.parseSurvey(surveyJSON, SurveyTypes.OFFLINE);
				if (survey != null) {
					chatCallback.setSurvey(survey);
				} else {
					Logger.error("<ChatEventHandler.onMessage> Failed to read the offline survey from the server");
				}
			} else if (!ServiceHelper.isBlank(jobj.optString("postchat"))) {
				surveyJSON = jobj.getJSONObject("postchat");

				if (Logger.isDebugEnabled()) {
					Logger.debug("<ChatEventHandler.onMessage> Got postchat survey from server: " + surveyJSON);
				}

				survey = VisitResponseParser.parseSurvey(surveyJSON, SurveyTypes.POSTCHAT);

				// A postchat survey goes to setOfflineSurvey with true only when it parsed and the
				// app is inactive; every other case writes the error log.
				if (survey != null && !StateHandler.getAppActive()) {
					chatCallback.setOfflineSurvey(true, survey);
				} else {
					Logger.error("<ChatEventHandler.onMessage> Failed to read the postChat survey from the server");
				}
			}

		} else {
			if (Logger.isDebugEnabled()) {
				Logger.debug("<ChatEventHandler.onMessage> Unhandled network traffic: " + type + ", json: " + jobj);
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		Logger.logException(error);
	}

	/**
	 * Queues an outro request. engagementId is captured at call time, whereas the other senders
	 * read the session's id when getType runs. Both hooks end the chat. The optional logoutTask is
	 * started with true from onBeforeSend and with false from onAfterSend, the path its log marks
	 * as an error.
	 */
	public void sendLogout( String cookieHeader, final String engagementId, final StartableTask logoutTask )
	{
		requestQueue.enqueueEvent( new ChatRequest( cookieHeader ) {
			@Override
			public String getType() {
				return "outro/"+engagementId;
			}

			@Override
			public void onBeforeSend() {
				super.onBeforeSend();
				
				if( logoutTask != null ) {
					logoutTask.start( true );
				}
				
		        if (Logger.isDebugEnabled()) {
				    Logger.debug("<ChatEventHandler.sendLogout> finish successfully and closing the chat connection");
		        }
			
				chatCallback.endChat();
			}

			@Override
			public void onAfterSend() {
				super.onAfterSend();
				
				if (logoutTask != null) {
					logoutTask.start(false);
				}
				Logger.info("<ChatEventHandler.sendLogout> finish with error - closing the chat connection");

				chatCallback.endChat();
			}
		} );
	}

	/**
	 * If the text cannot be built into JSON, nothing is queued and the exception is only logged.
	 * The failure hook sets the lifecycle to SHOW_CHAT_FAILED_ALERT before it calls
	 * showViewForState.
	 */
	public void sendLine(ChatEntry msg, String cookieHeader) 
	{
		try {
			final String json = JsonBuilder.buildTextMessage(msg.getText());
			
			requestQueue.enqueueEvent(new ChatRequest(json, cookieHeader) {
				@Override
				public String getType() {
					return "line/" + connection.getSession().getEngagementId();
				}

				@Override
				public void onAfterSend() {
					super.onAfterSend();

					Logger.info("<ChatEventHandler.sendLine> finish with error - closing the chat connection");

					StateHandler.setChatLifeCycle(ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
					ChatViewManager.showViewForState();
				}
			});
		} catch (JSONException e) {
			Logger.logException(e);
		}
	}

	/**
	 * Typing start and typing stop share the advisory path and differ only in the fixed action
	 * body.
	 */
	public void sendTypingStart(String cookieHeader) {

		requestQueue.enqueueEvent(new ChatRequest(cookieHeader) {
			@Override
			public String getType() {
				return "advisory/" + connection.getSession().getEngagementId();
			}

			@Override
			public String getBody() throws JSONException {
				return "{\"action\":\"typing_start\"}";
			}
		});
	}

	public void sendTypingStop(String cookieHeader) {

		requestQueue.enqueueEvent(new ChatRequest(cookieHeader) {
			@Override
			public String getType() {
				return "advisory/" + connection.getSession().getEngagementId();
			}

			@Override
			public String getBody() throws JSONException {
				return "{\"action\":\"typing_stop\"}";
			}
		});
	}
	
	/**
	 * If building the JSON fails, getBody reports an unsuccessful submission and returns null. In
	 * the hooks, prechat surveys never call onSurveySubmitted; other survey types report true from
	 * onBeforeSend and false from onAfterSend.
	 */
	public void sendSurvey(String cookieHeader, final Survey survey, final boolean chatEndedByAgent) 
	{
		requestQueue.enqueueEvent(new ChatRequest(cookieHeader) {
			@Override
			public String getType() {
				return "survey/" + connection.getSession().getEngagementId();
			}

			@Override
			public String getBody() throws JSONException 
			{
				String jsonData = null;
				try {
					jsonData = JsonBuilder.buildSurvey(survey);
				}
				catch (JSONException e) { 
					Logger.logException(e);
					chatCallback.onSurveySubmitted(false, chatEndedByAgent);
				}
				
				return jsonData;
			}

			@Override
			public void onBeforeSend() 
			{
		        if (Logger.isDebugEnabled()) {
				    Logger.debug("<SURVEY> sendSurvey end successfully for survey type: " + survey.getType());
		        }
		        
				if (survey.getType() != SurveyTypes.PRECHAT) {
					chatCallback.onSurveySubmitted(true, chatEndedByAgent);
				}
			}

			@Override
			public void onAfterSend() 
			{
				Logger.info("<SURVEY> Failed to submit survey type: " + survey.getType());
		        
				if (survey.getType() != SurveyTypes.PRECHAT) {
					chatCallback.onSurveySubmitted(false, chatEndedByAgent);
				}
			}
		});
		
	}

	/**
	 * Queued by onMessage once a reintro succeeds; its hooks only log.
	 */
	public void sendCapabilities(String cookieHeader) {

		requestQueue.enqueueEvent(new ChatRequest(cookieHeader) {
			@Override
			public String getType() {
				return "capabilities/" + connection.getSession().getEngagementId();
			}

			@Override
			public String getBody() throws JSONException {
				return JsonBuilder.buildCapabilities();
			}

			@Override
			public void onBeforeSend() {
				super.onBeforeSend();
		        if (Logger.isDebugEnabled()) {
				    Logger.debug("doOnSuccess sendCapabilities");
		        }
			}

			@Override
			public void onAfterSend() {
				super.onAfterSend();

				Logger.info("doOnError sendCapabilities");
			}
		});
	}
	
	/**
	 * Stops the outbound queue, then interrupts the reader and clears readerRunning so that
	 * startReading can create a fresh thread. If no reader was ever started, only the queue is
	 * stopped.
	 */
	public void stopReading() 
	{
		requestQueue.stopSending();	
		if (readerThread != null) {
			readerThread.interrupt();
			readerRunning.set(false);
		}
	}

}
