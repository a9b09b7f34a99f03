/*
 * Runs on the monitor's executor to check one URL: it parses the text into a TargetUrl, asks the
 * service to purge old entries and clear this one for the browser, then records the current time
 * under the URL string; unparsable text is dropped.
 */
package com.norsavia.core;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * Manages browser URI tracking.
 */
class BrowserUrlTask implements Runnable {
	final AccessibilityMonitor monitor;
	final String url;
	final BrowserInfo browser;

	BrowserUrlTask(AccessibilityMonitor monitor, String url, BrowserInfo browser) {
		this.monitor = monitor;
		this.url = url;
		this.browser = browser;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(url)) {
			try {
				final TargetUrl targetUrl = new TargetUrl(url);

				monitor.service.purgeRecentRequests();
				monitor.service.clearUrlEntry(targetUrl, browser, true);
				monitor.service.recentRequests.put(targetUrl.toString(), System.currentTimeMillis());
			} catch (URISyntaxException | MalformedURLException ignored) {
			}
		}
	}
}
