/*
 * Sends an event's accumulated XML fragments as one document wrapped in an events root. The
 * document goes either to the Genesis reporter or to the server gateway. Global Genesis flags, the
 * event type and whether the info mentions healthScanType decide which path is taken. If Genesis
 * fails with config_off, the event falls back to the gateway. A failure that carries a cause is
 * saved to the persistent retry_events queue.
 */
package com.renratro.android.security.event;

import android.content.Context;
import android.util.Log;

import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.security.genesis.SecurityEventReporter;
import com.renratro.android.security.http.ServerClient;
import com.renratro.android.util.exception.RequestFailedException;
import com.gaborcselle.persistent.PersistentQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class XMLEventProcessor implements EventProcessor {
	private static final long serialVersionUID = -7146814598589179280L;

	private static final Logger logger = LoggerFactory.a(XMLEventProcessor.class);

	private static final String TAG = null;

	protected ServerClient getServerGateway(Context context) {
		return ServerClient.getInstance(context);
	}

	private static String getXMLPostHeader() {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append("<events>");
		return builder.toString();
	}

	private static String getXMLPostFooter() {
		StringBuilder builder = new StringBuilder();
		builder.append("</events>");
		return builder.toString();
	}

	@Override
	public void processEvent(Event event, String serverUrl, String deviceKey,
			Context applicationContext) {
		String eventString = event.getEventInfo();
		// After merging, the event info may hold several event elements joined together; the
		// header and footer give them a single root element.
		String eventXml = getXMLPostHeader() + eventString + getXMLPostFooter();

		try {
			boolean useGenesis = shouldUseGenesis(event);
			Log.i(TAG, "UseGenesis: " + useGenesis);
			if (useGenesis) {
				try {
					SecurityEventReporter.getInstance(applicationContext).postEventXml(eventXml);
				} catch (RequestFailedException e) {
					if (e.getMessage() != null && e.getMessage().equals("config_off")) {
						// Genesis was turned off. Send the event through the server gateway instead
						getServerGateway(applicationContext).postSecurityEvent(eventXml, serverUrl, deviceKey);
					} else {
						throw e;
					}
				}
			} else {
				getServerGateway(applicationContext).postSecurityEvent(eventXml, serverUrl,
						deviceKey);
			}
		} catch (RequestFailedException e) {
			logger.d("Failed to upload xml event", e);

			// Only failures that carry a cause are queued for retry. For a failure without a
			// cause, the error is logged and nothing else is done.
			if (e.getCause() != null) {
				try {
					PersistentQueue<Event> retryEvents = PersistentQueue.b(
							applicationContext,
							"retry_events");
					retryEvents.c(event);
				} catch (IOException e1) {
					logger.d("Failed to read from EventQueue.", e1);
				}

				NetworkAvailableReceiver.addPendingFlag(applicationContext,
						16777216);
			}
		}
	}

	/**
	 * Genesis is used only when the global flag is on and the event type is supported. Health scan
	 * events also need their own flag.
	 */
	private boolean shouldUseGenesis(Event event) {
		SecurityEventReporter.GenesisFlags flags = SecurityEventReporter.GenesisFlags.getInstance();
		boolean useGenesis = false;

		if (flags.isUseGenesisForSecurityEvent() && SecurityEventReporter.isSupportedEvent(event)) {
			useGenesis = true;

			if (event.getEventInfo().contains("healthScanType")) {
				useGenesis = flags.isUseGenesisForHealthScanEvent();
			}
		}

		return useGenesis;
	}

	@Override
	public String getFormat() {
		// The handler service merges events that report this string into one before posting.
		return "xml_event_type";
	}
}
