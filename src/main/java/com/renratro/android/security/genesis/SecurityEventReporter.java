/*
 * Sends security events as XML to the GENESIS_SECURITY_EVENT gateway through a RestClient and
 * decides which events qualify for it. getInstance lazily creates and caches one instance.
 * postEventXml posts the body with an XML content type and turns an IOException into
 * RequestFailedException. isSupportedEvent accepts five event names. GenesisFlags reads two
 * boolean switches from ConfigurationManager once, when its single instance is built.
 */
package com.renratro.android.security.genesis;

import android.content.Context;
import android.util.Log;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.event.Event;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.rest.StringResponseHandler;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class SecurityEventReporter {
	/** TAG for logging */
	private static final String tag = SecurityEventReporter.class.getSimpleName();

	private static SecurityEventReporter instance;

	private RestClient restClient;

	public SecurityEventReporter(Context context) {
		this.restClient = RestClient.getInstance(context);
	}

	/**
	 * synchronized so that concurrent first calls cannot create two instances; later calls ignore
	 * their context argument.
	 */
	public static synchronized SecurityEventReporter getInstance(Context context) {
		if (instance == null) {
			instance = new SecurityEventReporter(context);
		}
		return instance;
	}

	public void postEventXml(String eventXml) throws RequestFailedException {
		try {
			List<Header> headers = new LinkedList<Header>();
			headers.add(new BasicHeader("Content-Type", "application/xml"));
			// The return value of post is not used, so callers learn only whether an exception was
			// thrown.
			restClient.post(Gateway.GENESIS_SECURITY_EVENT, null, null, headers, eventXml, null,
					new StringResponseHandler());
		} catch (IOException e) {
			throw new RequestFailedException(e.getMessage(), e);
		}
	}

	public static boolean isSupportedEvent(Event event) {
		boolean isSupported = false;
		String eventName = event.getEventName();

		// Matching is exact and case-sensitive, so "ScanStarted" is not supported; a null event
		// name throws NullPointerException.
		isSupported |= eventName.equals("scanStarted");
		isSupported |= eventName.equals("scanFinished");
		isSupported |= eventName.equals("threatDetected");
		isSupported |= eventName.equals("remediationPerformed");
		isSupported |= eventName.equals("remediationFailed");

		// The result is logged on every call, whether the event is supported or not.
		Log.i(tag, new StringBuilder("Security rest event: ")
				.append(event.getEventName())
				.append(" isSupported: ")
				.append(isSupported)
				.append(" info: ")
				.append(event.getEventInfo()).toString());
		return isSupported;
	}

	public static final class GenesisFlags {
		/**
		 * Built eagerly when GenesisFlags is first used, so the configuration is read once and the
		 * flags keep those values afterwards.
		 */
		private static GenesisFlags instance = new GenesisFlags();

		public static GenesisFlags getInstance() {
			return instance;
		}

		private boolean useGenesisForSecurityEvent;
		private boolean useGenesisForHealthScanEvent;

		private GenesisFlags() {
			ConfigurationManager cm = ConfigurationManager.getInstance();
			// false is passed as the default for both keys.
			useGenesisForSecurityEvent = cm.get("UseGenesisApiForSecurityEvent", Boolean.class, false);
			useGenesisForHealthScanEvent = cm.get("UseGenesisForHealthScanEvent", Boolean.class, false);
		}

		public boolean isUseGenesisForSecurityEvent() {
			return useGenesisForSecurityEvent;
		}

		public boolean isUseGenesisForHealthScanEvent() {
			return useGenesisForHealthScanEvent;
		}
	}
}
