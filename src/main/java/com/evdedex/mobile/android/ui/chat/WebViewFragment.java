/*
 * Shows the URL passed in the "load_url" argument in a WebView. It replaces the action bar title
 * with a branded header that reads "loading" until the page finishes. The fragment is retained, so
 * its WebView and root layout survive recreation and are reattached rather than reloaded. In
 * secure form mode, the first navigation the page attempts is taken as the submission: it is sent
 * with the form session id and the activity returns to chat. Secure form mode also hides the
 * browser and copy-link menu items and asks for confirmation before leaving an unsubmitted form.
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evdedex.mobile.android.ChatController;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.service.visit.TabOverlayHandler;
import com.evdedex.mobile.android.service.visit.VisitService;

public class WebViewFragment extends Fragment {
	
	private String url = null;
	/**
	 * These flags are static, so they are shared across instances and readable by other classes.
	 * formSubmitted is reset only when a new secure form is opened.
	 */
	public static boolean isSecureForm = false;
	public static String formSessionId = null;
	public static boolean formSubmitted = false;
	
	private WebView webView;
	private TextView titleView;
	private LinearLayout rootLayout;
	private ActionBar actionBar;
	private LinearLayout headerLayout;
	
	/**
	 * Records whether the header should show the page title or the loading text when the view is
	 * rebuilt.
	 */
	private boolean pageLoaded;
	
	/**
	 * Kept from onAttach so the WebView callbacks can reach ChatMainActivity.
	 */
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("load_url");
			isSecureForm = getArguments().getBoolean("is_secure_form");
			if (isSecureForm) {
				formSubmitted = false;
				formSessionId = getArguments().getString("form_session_id");
			}
		}
		setHasOptionsMenu(true);
		// Retaining the instance keeps rootLayout and webView across configuration changes, which
		// enables the reuse branch in onCreateView.
		setRetainInstance(true);
		
		// Opposite of LoadingScreenFragment: the chat window flag is cleared and the alert flag
		// set while the web view is up; onDestroy clears the alert flag.
		StateHandler.setWindowShown(false);
		StateHandler.setAlertShown(true);
		
		TabOverlayHandler manager = VisitService.getVisitStorage();
		if (manager != null) { // Tab overlay	
			manager.handleTab();
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		// The action bar belongs to the activity, so it is rebuilt on every view creation,
		// including reuse of the retained layout.
		setupActionBar();
		// rootLayout is null only on first creation; afterwards the existing WebView and its
		// loaded page are reused.
		if (rootLayout == null) {
			webView = new WebView(getActivity());
			webView.setId(66666660);
			webView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ChatController.enableChat();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
					// In secure form mode, any URL the page navigates to counts as the form
					// result. It is sent with the session id, and the fragment returns to chat.
					if (isSecureForm){
						
						formSubmitted = true;
						((ChatMainActivity)activity).sendMessageJson(url, formSessionId);
						((ChatMainActivity)activity).returnFromWebView();
						
					}
					// Returning false lets the WebView load the URL itself rather than handing it
					// to another app.
					return false;
				}
		
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					pageLoaded = false;
					if (titleView != null) {
						titleView.setText(LocalizedStringsHandler.getString("ChatView.WebViewLoadingTitle"));
					}
				}
		
				@Override
				public void onPageFinished(WebView view, String url) {
					pageLoaded = true;
					if (titleView != null) {
						titleView.setText(webView.getTitle());
					}
				}
			});
			webView.loadUrl(url);
			rootLayout = new LinearLayout(getActivity());
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rootLayout.setLayoutParams(rootParams);
	
			rootLayout.addView(webView);
		} else {
			// A retained layout is still attached to the old container, and adding it to a new
			// parent would throw IllegalStateException, so it is detached first.
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			if (parent != null) {
				parent.removeView(rootLayout);
			}
			if (titleView != null) {
				// The new title view starts empty, so its text is restored from pageLoaded.
				if (pageLoaded) {
					titleView.setText(webView.getTitle());
				} else {
					titleView.setText(LocalizedStringsHandler.getString("ChatView.WebViewLoadingTitle"));
				}
			}
		}
		return rootLayout;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids 1 and 2 must match the cases in onOptionsItemSelected; secure forms get neither
		// item.
		if (!isSecureForm) {
			menu.add(0, 1, 0, LocalizedStringsHandler.getString("ChatView.WebViewOpenInBrowser"));
			menu.add(0, 2, 0, LocalizedStringsHandler.getString("ChatView.WebViewCopyLink"));
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setupActionBar() {
		if (getActivity() != null && getActivity().getActionBar() != null) {
			actionBar = getActivity().getActionBar();

			int fontSize = BrandingUtils.getInt("webview.header_bar.font.size");
			String fontColor = BrandingUtils.getString("webview.header_bar.font.color");
			// Color.parseColor throws on a malformed branding string; the same colour is used for
			// the title background and the action bar.
			int backgroundColor = Color.parseColor(BrandingUtils.getString("webview.header_bar.background.color")); 
			
			titleView = new TextView(getActivity());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			titleView.setTextColor(Color.parseColor(fontColor));
			
			titleView.setBackgroundColor(backgroundColor);
			titleView.setGravity(Gravity.CENTER);
			titleView.setId(66666661);
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			headerLayout = new LinearLayout(getActivity());
			headerLayout.setLayoutParams(lp);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			headerLayout.addView(titleView);

			actionBar.setCustomView(headerLayout);
			
			actionBar.setBackgroundDrawable(ChatUtils.createRoundedBackground(backgroundColor));

			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Uses webView.getUrl(), the current page, which may differ from the initial url after
		// navigation within the WebView.
		case 1:
			// Open link in the external browser
			StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_WEB_ALERT);
			ChatViewManager.showViewForState(webView.getUrl());
			return true;
		case 2:
			// Copy link to clipboard
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// The page title becomes the clip label and the current URL the copied text.
			clipboard.setPrimaryClip(ClipData.newPlainText(webView.getTitle(), webView.getUrl()));
			return true;
		// An unsubmitted secure form asks for confirmation before leaving; otherwise the alert
		// flag is cleared and chat is shown again.
		case android.R.id.home:
			// Go back to the text chat screen
			if (isSecureForm && !formSubmitted) {
				((ChatMainActivity)activity).showSecureFormExitDialog();
			} else {
				StateHandler.setAlertShown(false);
				((ChatMainActivity)activity).returnFromWebView();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Because the instance is retained, this runs only on a real destroy, not on rotation, so
		// the alert flag survives configuration changes.
		StateHandler.setAlertShown(false);
	}
}
