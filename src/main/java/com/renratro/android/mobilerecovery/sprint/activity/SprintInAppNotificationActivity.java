/*
 * Shows an in-app notification's HTML page in a WebView and lets the page close itself, open the
 * app's main screen or call support. loadNotification runs on create and again on every new
 * intent. It looks the notification up by the "ChannelMessageId" extra, then replaces the layout,
 * notification, resource cache and JavaScript proxy. Page requests are served from the
 * notification's cache unless the URL looks like a session URL. Back and Home both go through
 * InAppProxy.closeWebView, which reports a dismissal and finishes. Custom "com.renratro." links
 * from the page reach the same proxy methods as the JavaScript bridge.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.reporting.genesis.NotificationEvent;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.pss.notification.InAppNotification;
import com.renratro.android.pss.notification.InAppNotificationRepository;
import com.renratro.android.pss.notification.InAppNotificationUtil;
import com.renratro.android.pss.notification.WebResourceCache;
import com.renratro.android.pss.notification.javascript.JavascriptCall;
import com.renratro.android.pss.notification.javascript.JavascriptProxy;
import com.renratro.android.pss.notification.javascript.ProxyJavascriptBridge;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Activity to display an in-app notification. This uses a web view to display
 * the HTML content.
 */
public class SprintInAppNotificationActivity extends Activity
{
	/**
	 * Static so the static nested InAppProxy can log through it too.
	 */
	private static Logger logger = LoggerFactory.a(SprintInAppNotificationActivity.class);

	// Current notification
	private InAppNotification notification;
	/**
	 * Stays null until a notification loads, which is why Back and Home check it before closing
	 * through it.
	 */
	private InAppProxy inAppProxy;

	// Web view
	private WebView webView;
	/**
	 * Built per notification in loadNotification and read by both shouldInterceptRequest
	 * overloads.
	 */
	private WebResourceCache resourceCache;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// May call finish() here when the extra is missing or unknown, leaving the activity to
		// close without showing a page.
		loadNotification(getIntent());

		if (getActionBar() != null)
		{
			// The up arrow arrives as android.R.id.home in onOptionsItemSelected.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A later notification is loaded into this same instance, replacing the page, cache and
		// proxy of the previous one.
		loadNotification(intent);
	}

	/**
	 * The layout is set before the ID check, so every call, even one that ends in finish(), starts
	 * from a fresh view tree.
	 */
	private void loadNotification(Intent intent)
	{
		// Get notification ID
		setContentView(getLayoutResId());
		String channelMessageId = intent.getStringExtra("ChannelMessageId");

		// Null and "" both end here; on a new intent the fields from the previous notification
		// keep their values.
		if (TextUtils.isEmpty(channelMessageId))
		{
			logger.a("Blank notification ID. Exiting.");
			finish();
		}
		else
		{
			// Look up the notification
			final InAppNotificationRepository repo = new InAppNotificationRepository(this	);
			// Null when the repository holds no notification with this ID.
			notification = repo.getNotification(channelMessageId);

			if (notification == null)
			{
				logger.a("Cannot find notification [%s]. Exiting.", channelMessageId);
				finish();
			}
			else
			{
				logger.a("Displaying web view for notification [%s].", channelMessageId);
				File cacheDirectory = repo.getNotificationCacheDirectory(notification);
				// The cache is scoped to this notification's own directory.
				resourceCache = new WebResourceCache(this, notification, cacheDirectory);

				// Create proxy object that JavaScript code on web page can access
				inAppProxy = new InAppProxy(this);
				// The bridge is keyed by the notification's channelMessageId and dispatches page
				// calls to the registered proxy.
				ProxyJavascriptBridge proxy = new ProxyJavascriptBridge(notification.channelMessageId, SprintInAppNotificationActivity.this);
				proxy.register(inAppProxy);

				// Configure web view
				webView = (WebView)findViewById(R.id.webview);
				// Without JavaScript the page could not reach the bridge.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new InAppWebViewClient());
				// Page scripts reach the proxy through the global name "javascriptBridge".
				webView.addJavascriptInterface(proxy, "javascriptBridge");
				webView.loadUrl(notification.url);
			}
		}
	}

	protected int getLayoutResId()
	{
		return R.layout.activity_webview;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Close activity when the Home action bar is selected.
		if (item.getItemId() == android.R.id.home)
		{
			// This will also close the activity, so the code does not need to.
			if (inAppProxy != null)
			{
				// Reports the dismissal and finishes; super is still called and its result is
				// returned.
				inAppProxy.closeWebView(null);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handle Back button press as close
	 */
	@Override
	public void onBackPressed()
	{
		if (inAppProxy != null)
		{
			// The dismissal is reported before super.onBackPressed(), which also closes the
			// activity.
			inAppProxy.closeWebView(null);
		}
		super.onBackPressed();
	}

	/**
	 * Proxy object registered with the {@code "javascriptBridge"} interface of
	 * the web page loaded in the web view. Its public methods can be called by
	 * JavaScript code on the HTML page.
	 */
	public static class InAppProxy implements JavascriptProxy
	{
		/**
		 * Weak so the bridge does not keep a destroyed activity alive; every method returns
		 * quietly once it has been collected.
		 */
		private WeakReference<SprintInAppNotificationActivity> activityRef;

		public InAppProxy(SprintInAppNotificationActivity activity)
		{
			activityRef = new WeakReference<SprintInAppNotificationActivity>(activity);
		}

		public void sendReportingEvent(JavascriptCall call)
		{
			logger.a("Javascript proxy sendReportingEvent() called");
			SprintInAppNotificationActivity activity = activityRef.get();
			if (activity != null)
			{
				try
				{
					// The page must pass a map of event fields as the first argument; a missing or
					// wrong-typed argument throws, is logged below, and no event is sent.
					Map<String, Object> reportingEvent = (Map<String, Object>) call.args[0];
					NotificationEvent event = new NotificationEvent(reportingEvent);
					// Campaign, A/B segment and category are always taken from the notification
					// now shown, whatever the page sent.
					event.setCampaignId(activity.notification.campaignId);
					event.setAbSegmentId(activity.notification.abSegmentId);
					event.setNotificationCategory(activity.notification.conversationMessageCategory);
					event.send();
				}
				catch (Exception e)
				{
					logger.d("Error while parsing Event JSON.", e);
				}
			}
		}

		public void closeWebView(JavascriptCall call)
		{
			logger.a("Javascript proxy closeWebView() called");
			SprintInAppNotificationActivity activity = activityRef.get();
			// Unlike the other methods this one also requires a loaded notification, so it is a
			// no-op before one is found.
			if (activity != null && activity.notification != null)
			{
				// Report dismissed event
				logger.a("Sending Dismissed event for notification [%s].",	activity.notification.channelMessageId);
				InAppNotificationUtil.reportEvent(NotificationEvent.Type.DISMISSED, activity.notification);

				// Finish activity
				activity.finish();
			}
		}

		public void launchApp(JavascriptCall call)
		{
			logger.a("Javascript proxy launchApp() called");
			SprintInAppNotificationActivity activity = activityRef.get();
			if (activity != null)
			{
				// Order is start the main screen, report APP_LAUNCHED, then finish.
				startZeroActivity(activity);
				InAppNotificationUtil.reportEvent(NotificationEvent.Type.APP_LAUNCHED, activity.notification);
				activity.finish();
			}
		}

		public void callSupport(JavascriptCall call)
		{
			logger.a("Javascript proxy callSupport() called");
			SprintInAppNotificationActivity activity = activityRef.get();
			if (activity != null)
			{
				Context context = activity.getApplicationContext();

				// Call support only when the device can place voice calls
				if (NetworkUtil.isVoiceCallSupported(context))
				{
					MtsUtils.runConfiguration(activity, false, AppPrefs.getInstance(context).getCallSupport());
					InAppNotificationUtil.reportEvent(NotificationEvent.Type.PSS_CALLED, activity.notification);
				}

				activity.finish();
			}
		}

		/**
		 * The registry resolves the concrete class registered for ZeroActivityBean.
		 */
		private void startZeroActivity(Context context)
		{
			// Launch ZeroActivity. If the main activity for the app is already
			// running, just bring it to the front.
			Class<?> ZeroActivityClass = ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class);

			Intent intent = new Intent(context, ZeroActivityClass);
			// CLEAR_TOP with SINGLE_TOP reuses a running instance of that activity and clears the
			// activities above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Inner, not static, so it can reach the activity's notification, cache, proxy and views.
	 */
	private class InAppWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView webView, String url)
		{
			// Hides the loading spinner and reveals the page; RESULT_OK is set only once a page
			// has finished loading.
			logger.a("Finished loading web view for notification [%s].",	notification.channelMessageId);
			super.onPageFinished(webView, url);
			((ProgressBar) findViewById(R.id.progress_bar_loading)).setVisibility(View.GONE);
			SprintInAppNotificationActivity.this.webView.setVisibility(View.VISIBLE);
			setResult(Activity.RESULT_OK);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			// An unsupported-scheme error leaves the page open; any other error closes the
			// activity.
			if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
				// Any error other than an unsupported scheme closes the notification
				finish();
			}
		}

		/**
		 * Pre-Lollipop overload; both overloads apply the same cache rule.
		 */
		@Override
		@SuppressWarnings("deprecation")
		public WebResourceResponse shouldInterceptRequest(WebView webView, String url)
		{
			WebResourceResponse response;
			if (isSessionUrl(url))
			{
				response = super.shouldInterceptRequest(webView, url);
			}
			else
			{
				// A null from the cache is a miss, so the default handling, which returns null and
				// lets the WebView load normally, is used.
				response = resourceCache.loadResource(url);
				if (response == null)
				{
					response = super.shouldInterceptRequest(webView, url);
				}
			}
			return response;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request)
		{
			WebResourceResponse response;
			// Same rule as the String overload, applied to the request's URL.
			if (isSessionUrl(request.getUrl().toString()))
			{
				response = super.shouldInterceptRequest(webView, request);
			}
			else
			{
				response = resourceCache.loadResource(request);
				if (response == null)
				{
					response = super.shouldInterceptRequest(webView, request);
				}
			}
			return response;
		}

		/**
		 * Session URLs are never served from the cache
		 * @param url url to check
		 * @return whether its session url
		 */
		private boolean isSessionUrl(String url)
		{
			// Plain substring test, so a match anywhere in the URL, including the path, counts.
			return url.contains("action=") || url.contains("subscription-key=") || url.contains("authToken=");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every non-null URL is reported as handled so the WebView never navigates on its own;
			// a null URL returns false.
			boolean handled = false;

			if (url != null)
			{
				url = url.trim();
				if (url.startsWith("com.renratro."))
				{
					// Handle URL internally
					if (url.endsWith("://close-webpage"))
					{
						inAppProxy.closeWebView(null);
					}
					else if (url.endsWith("://launch-app"))
					{
						inAppProxy.launchApp(null);
					}
					else if (url.endsWith("://call-support"))
					{
						inAppProxy.callSupport(null);
					}
					else
					{
						logger.c("Unexpected custom URL: " + url);
					}
				}
				else
				{
					// Launch external URL. If there is no activity for the URL,
					// do nothing.
					try
					{
						// Other URLs open in whatever app handles ACTION_VIEW; failures such as no
						// matching activity are logged and ignored.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					catch (Exception e)
					{
						logger.d("Error while starting activity for URL: " + url, e);
					}
				}
				handled = true;
			}
			return handled;
		}
	}
}
