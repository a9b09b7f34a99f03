/*
 * Manages a chat session's server-sent-events link. createConnection may first request a key using
 * the visitor id as URL, then posts an intro request whose parsed reply becomes the session, then
 * opens a POST HttpURLConnection to the session's SSE address and hands reading to the
 * ChatEventHandler. A successful open starts a watchdog that calls onClientClosed, and so
 * reconnect, once more than 30 seconds pass without a recorded keep-alive, at most five times.
 * Failures go through onConnectionFailed, which publishes the failed state to the chat window
 * manager or shows a failure alert. The last event id, reconnect count and connection state are
 * static, so every instance shares them.
 */
package com.evdedex.mobile.android.networking.sse;

import android.os.Build;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.networking.CallEventListener;
import com.evdedex.mobile.android.networking.ChatEventSender;
import com.evdedex.mobile.android.networking.NetworkConnectionHandler;
import com.evdedex.mobile.android.parser.JsonBuilder;
import com.evdedex.mobile.android.parser.VisitResponseParser;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.VisitController;
import com.evdedex.mobile.android.service.chat.ChatManager;
import com.evdedex.mobile.android.service.chat.ChatService;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.BasicManagedEntity;
import org.json.JSONException;

public class ChatConnectionHandler implements CallEventListener {

	private ChatManager serviceHub;
	private IntroChatResponse session;
	private HttpURLConnection connection; // SSE connection
	long connectTime;
	/**
	 * Sent as the Last-Event-Id header on every open and replaced by onMessageReceived; being
	 * static, it carries over between instances.
	 */
	private static String lastEventId ="0";
	/**
	 * Incremented only by the keep-alive watchdog; once it reaches 5 the watchdog shuts itself
	 * down instead of reconnecting.
	 */
	private static int reconnectCount = 0;
	private final ChatEventHandler sseClient;
	/**
	 * Set for the duration of reconnect so a second call made meanwhile returns without opening
	 * another connection.
	 */
	private  AtomicBoolean reconnecting = new AtomicBoolean(false);
	private boolean reconnectEnabled = true;
	/**
	 * setConnectionState also stores 4 when a connection attempt fails.
	 */
	private static int connectionState = 0; // 0 == connecting, 1 == connected , 2 ==
	// disconnected, 3 == reconnecting
	private AtomicBoolean creating = new AtomicBoolean(false);
	/*
	 * Keep Alive
	 */

	private ScheduledExecutorService keepAliveExecutor;
	/**
	 * -1 means no keep-alive recorded yet; the watchdog ignores that value, and closeConnection
	 * restores it.
	 */
	private long lastKeepAliveTime = -1;
	private long keepAliveInterval = 2000;

	/**
	 * The event handler gets a back-reference to this object, and the manager is given this object
	 * through setConnection.
	 */
	public ChatConnectionHandler(final ChatManager serviceHub) {
		this.serviceHub = serviceHub;
		sseClient = new ChatEventHandler(this.serviceHub, this);
		this.serviceHub.setConnection(this);
	}



	/**
	 * getAndSet checks and claims the creating flag in one step, so only one caller proceeds while
	 * no connection exists. An existing session is reused, so the intro request is sent once until
	 * reset clears the session.
	 */
	public void createConnection(Environment environment, Map<String, Object> params, String visitId, String csdsUrl) {
		boolean success = false;
		if (connection == null && !creating.getAndSet(true)) {
			Logger.info("<ChatConnectionHandler.createChatConnection> Start opening chat connection to the server");
			try {
				if (NetworkConnectionHandler.getInstance().isOnline()) {
					if (session == null) {
						IntroChatResponse response = null;
						String ssoKey = null;
						VisitController visitController = ChatServiceHolder.getInstance().getServiceHandle();
						if (visitController != null) {
							String domain = visitController.getVisitorId();
							if (domain != null) {
								ssoKey = fetchSsoKey(domain);
							}
						}
						// ssoKey stays null when there is no visit controller or visitor id, or
						// when the fetch fails; the intro request is still sent.
						response = sendIntroRequest(environment, params, visitId, csdsUrl, ssoKey);
						session = response;
					}
					success = openConnection();
				} else {
					Logger.info("<ChatConnectionHandler.createChatConnection> Failed to create new chat connection, network is disconnected");
				}
			}
			finally {
				// Released in finally so an exception thrown while creating cannot block later
				// attempts.
				creating.set(false);
			}

			// Runs after the flag is released, so the callbacks' own work is not counted as
			// creation in progress.
			if (success) {
				onConnectionOpened();
			} else {
				onConnectionFailed();
			}
		} else if (Logger.isDebugEnabled()) {
			Logger.debug("<ChatConnectionHandler.createChatConnection> skip creating new chat connection, the sseClient is already initialized for visitId: " + visitId);
		}
	}

	/**
	 * Returns the parsed key only for status 200 with a non-empty BasicManagedEntity body; any
	 * other outcome, including any thrown Throwable, is logged and yields null.
	 */
	private String fetchSsoKey(String url) {
		String ssoKey = null;
		try {
			HttpResponse response = ChatEventSender.sendGetRequest(url);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				Object e = response.getEntity();
				if (e instanceof BasicManagedEntity) {
					StringBuffer sb = readEntity((BasicManagedEntity) e);
					if (sb.length() > 0) {
						ssoKey = VisitResponseParser.parseSsoKey(sb.toString());
						if (Logger.isDebugEnabled()) {
							Logger.debug("<CHAT RESPONSE - getSSOKey> SSOKey Response received");
						}
					}
				}
			} else {
				if (Logger.isDebugEnabled()) {
					Logger.debug("<CHAT RESPONSE - getSSOKey> Failed to get the SSOKey, Response code: " + statusCode + ", from url: " + url);
				}
			}
		}
		catch (IOException e) {
			Logger.error("<CHAT RESPONSE - getSSOKey> Failed to get the SSOKey Response from url: " + url);
			Logger.logException(e);
		}
		catch (JSONException e) {
			Logger.error("<CHAT RESPONSE - getSSOKey> Failed to parse the SSOKey Response from url: " + url);
			Logger.logException(e);
		}
		catch (Throwable t) {
			Logger.error("<CHAT RESPONSE - getSSOKey> Failed to get the SSOKey Response from url: " + url);
			Logger.logException(t);
		}
		return ssoKey;
	}

	/**
	 * On a failed status or exception it calls onConnectionFailed and returns null.
	 * openConnection then returns false for the null session.
	 */
	private IntroChatResponse sendIntroRequest(Environment env, Map<String, Object> params, String visitId, String csdsUrl, String ssoKey) {
		IntroChatResponse response = null;
		try {
			String postParams = JsonBuilder.buildVisitRequest(env, params, visitId, csdsUrl, ssoKey);

			// The engagement id fills the base URL format, and the intro request is posted to its
			// "intro/" path.
			String url = String.format(ChatEventSender.baseUrlFormat, serviceHub.getEngagementId());

			HttpResponse resp = ChatEventSender.sendPostRequest(url, "intro/", postParams, null, csdsUrl);
			if (resp.getStatusLine().getStatusCode() == 200) {
				Object e = resp.getEntity();
				if (e instanceof BasicManagedEntity) {
					StringBuffer sb = readEntity((BasicManagedEntity) e);
					if (sb.length() > 0) {
						response = VisitResponseParser.parseChatConnection(sb.toString());
						/**
						 * retrieve the cookie headers for future request
						 * authentication
						 **/
						Header[] heads = resp.getHeaders("set-cookie");
						// Only the first set-cookie header is kept; openStream sends it back as
						// the Cookie header on the SSE request.
						if (heads != null && heads.length > 0) {
							response.setCookieHeader(heads[0].getValue());
						}

						if (Logger.isDebugEnabled()) {
							Logger.debug("<CHAT RESPONSE - sendIntroRequest> intro Response is: " + response.toString());
						}
					}
				}
			} else {
				Logger.error("<CHAT RESPONSE - sendIntroRequest> Failed HTTP status:" + resp.getStatusLine());
				onConnectionFailed();
			}
		} catch (UnsupportedEncodingException e) {
			onConnectionFailed();
			Logger.logException(e);
		} catch (JSONException e) {
			onConnectionFailed();
			Logger.logException(e);
		} catch (ClientProtocolException e) {
			onConnectionFailed();
			Logger.logException(e);
		} catch (IOException e) {
			onConnectionFailed();
			Logger.logException(e);
		} 
		return response;
	}

	/**
	 * Returns false when there is no session or any exception escapes. An existing connection has
	 * its reader stopped and is disconnected before being replaced.
	 */
	private boolean openConnection() {
		try {
			if (session == null) {
				return false;
			}

			String address = session.getSseUrl() + session.getEngagementId();
			if (Logger.isDebugEnabled()) {
				Logger.debug("<CHAT REQUEST - sendIntroRequest> SSE connect request - URI: " + address);
			}
			try {
				if (connection != null) {
					sseClient.stopReading();
					connection.disconnect();
				}
				final URL url = new URL(address);
				connection = (HttpURLConnection) url.openConnection();
				// Lets the server resume after the last event id recorded by onMessageReceived,
				// which starts as "0".
				connection.setRequestProperty("Last-Event-Id", getLastEventId());

				// The Connection: close header is added only on API levels above HONEYCOMB_MR2.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					connection.setRequestProperty("Connection", "close");
				}
			} catch (IOException e) {
				onConnectionFailed();
				Logger.logException(e);
			}

			if (connection != null) {
				return startEventSource();
			}
		} catch (Exception e) {
			Logger.debugException(e);
		}

		return false;
	}

	/**
	 * Order: the connect time is recorded, the watchdog is (re)started, and only then is the
	 * connect event sent.
	 */
	private void onConnectionOpened() {
		ServiceHelper.onEvent("invitationAccept");
		connectTime = System.currentTimeMillis();
		startKeepAliveCheck();
		sseClient.sendConnect();
	}

	/**
	 * Indicate an engagement fault
	 * 
	 */
	public void onConnectionFailed() {
		Logger.info("Failed to open chat connection to server");
		connectTime = -1;
		// This 3 is immediately replaced by 4 through setConnectionState, which also notifies the
		// window manager or shows the failure alert.
		connectionState = 3; // Reconnecting
		setConnectionState(4); // CHAT NOT CONNECTED
	}


	public static boolean isActive(){
		if (connectionState == 1){
			return false;
		}
		return true;
	}

	/**
	 * Reads one byte at a time until end of stream and appends each byte value (0–255) as the char
	 * with the same code.
	 */
	private static StringBuffer readEntity(BasicManagedEntity e) throws IOException {
		InputStream in = e.getContent();
		StringBuffer sb = new StringBuffer();

		int i;
		while ((i = in.read()) != -1) {
			sb.append((char) i);
		}

		return sb;
	}

	private boolean startEventSource() {
		boolean success = false;
		// The state is set to 0 (connecting) before the stream is opened, whatever it was before.
		connectionState = 0;
		if (Logger.isDebugEnabled()) {
			Logger.debug("EventSource connect - SSE Connecting to URL: " + connection.getURL());
		}

		if (openStream()) {
			sseClient.startReading();
			success = true;
		} else {
			Logger.error("Failed to initiate chat, Failed to open connection to the server");
			onConnectionFailed();
		}

		return success;
	}

	/**
	 * Success means only that the POST request, with the session cookie if any, was sent with an
	 * empty body; the response status is not checked here, and reading it is left to
	 * sseClient.startReading.
	 */
	private boolean openStream() {
		DataOutputStream out = null;
		boolean success = false;
		try {
			/* start the HTTPS connection with the server */
			if (connection == null) {
				// A missing connection is treated as a closed client, which reconnects if
				// reconnection is still enabled.
				onClientClosed();
				return success;
			}
			connection.setRequestMethod("POST");

			String cookie = session.getCookieHeader();
			if (cookie != null && !cookie.isEmpty()) {
				connection.setRequestProperty("Cookie", cookie);
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes("");
			out.flush();
			success = true;

		} catch (ProtocolException e) {
			Logger.logException(e);
		} catch (IOException e) {
			Logger.logException(e);
		} finally {
			/** close the output stream **/
			if (out != null) {
				try {
					if (Logger.isDebugEnabled()) {
						Logger.debug("End open SSE stream to the server - success = " + success);
					}
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return success;
	}

	/**
	 * The check first runs 25 seconds after start and every 25 seconds after that; the gap is
	 * counted in whole seconds. Example: last keep-alive at t and a check at t+50 s gives 50 > 30,
	 * so it reconnects; a check at t+30.9 s gives 30, which is not above 30, so nothing happens
	 * until the next run.
	 */
	private void startKeepAliveCheck() {
		final Runnable task = new Runnable() {

			@Override
			public void run() {
				long currentTs = System.currentTimeMillis();
				long interval = (currentTs - lastKeepAliveTime) / 1000;

				if (lastKeepAliveTime != -1 && interval > 30) {
					if (reconnectCount < 5) {
						Logger.debug("<ChatConnectionHandler.checkKeepAliveTimestamp> Reconnect to the chat server - did not get keepAlive for the last "+ interval + " sec, current time is: " + currentTs + ", Last keepAlive event: " + lastKeepAliveTime);
						reconnectCount++;
						ChatConnectionHandler.this.onClientClosed();
					} else {
						// Stops later checks; the watchdog stays off until onConnectionOpened
						// creates a new executor.
						keepAliveExecutor.shutdown();
					}
				}
			}
		};

		if (keepAliveExecutor != null) {
			// shutdown rather than shutdownNow, so a check already running finishes before the old
			// executor stops.
			keepAliveExecutor.shutdown();
		}
		keepAliveExecutor = Executors.newScheduledThreadPool(5);
		keepAliveExecutor.scheduleAtFixedRate(task, 25, 25, TimeUnit.SECONDS);
	}



	/**
	 * Expected in milliseconds, because the watchdog subtracts it from System.currentTimeMillis
	 * and divides by 1000.
	 */
	public void setLastKeepAlive(long lastKeepAlive) {
		lastKeepAliveTime = lastKeepAlive;
	}

	/**
	 * closeConnection turns reconnectEnabled off, and nothing in this class turns it back on.
	 */
	public void onClientClosed() {
		Logger.info("<ChatConnectionHandler.clientClosed>SSE client to the server was not initialized or close  - try to reconnect the server");

		if (reconnectEnabled ) {
			reconnect();
		}
	}

	/**
	 * Stops the watchdog at once with shutdownNow and stops the reader; the disconnect and
	 * clearing of the field happen on a new thread, so the caller does not wait for them.
	 */
	public void closeConnection() {
		reconnectEnabled = false;
		lastKeepAliveTime = -1;

		if (keepAliveExecutor != null) {
			keepAliveExecutor.shutdownNow();
		}

		sseClient.stopReading();

		if (connection != null) {
			final Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (connection != null) {
						connection.disconnect();
						connection = null;
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Skipped while a reconnect is running or the device is offline; it reuses the current session
	 * and sends no new intro request.
	 */
	public void reconnect() {
		if (!reconnecting.get() && NetworkConnectionHandler.getInstance().isOnline()) {
			String logMessage = "<ChatConnectionHandler.reconnect> try to reconnect to chat" + (session != null ? ", EngagementId: " + session.getEngagementId() : "");
			Logger.info(logMessage);

			try {
				reconnecting.set(true);
				if (openConnection()) {
					onConnectionOpened();
				} else {
					onConnectionFailed();
				}
			}
			finally {
				reconnecting.set(false);
			}
		}
	}

	/**
	 * Clearing the session makes the next createConnection send a fresh intro request; state 2 is
	 * set after closeConnection has stopped everything.
	 */
	public void reset() {
		session = null;
		closeConnection();
		connectionState = 2; // Reset
	}

	@Override
	public void onDurationReceived(long reconnectDuration) {
		keepAliveInterval = reconnectDuration;
	}

	@Override
	public void onMessageReceived(String messageId) {
		lastEventId = messageId;
	}

	public String getLastEventId() {
		return lastEventId;
	}


	public ChatEventHandler getSseClient()
	{
		return sseClient;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public static int getConnectionState() {
		return connectionState;
	}

	/**
	 * The window manager, when present, receives every state; without one, only state 4 has an
	 * effect, marking the lifecycle and showing the failure alert.
	 */
	public static void setConnectionState(int in_connectionState) {
		connectionState = in_connectionState;
		ChatService chatService = ChatServiceHolder.getInstance().getChatService(null);
		if(chatService != null && chatService.getChatWindowManager()!=null) {
			chatService.getChatWindowManager().setConnectionState(connectionState);
		} else {
			if(connectionState == 4){
				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
				ChatViewManager.showChatFailedAlert();
			}
		}
	}

	public IntroChatResponse getSession() {
		return session;
	}

}
