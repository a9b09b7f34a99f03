package com.evdedex.mobile.android.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.ui.chat.survey.MainSurveyFragment;

/**
 * Places the view that matches the current chat life cycle into the chat activity's content
 * layout. The last constructed manager (one per ChatMainActivity) is the one the static calls use.
 */
public class ChatViewManager {
	private static ChatViewManager current;

	private final FragmentActivity activity;
	private final int contentId;

	public ChatViewManager(Activity activity, int contentId) {
		this.activity = (FragmentActivity) activity;
		this.contentId = contentId;
		current = this;
	}

	public static void showViewForState() {
		show(null, null, null);
	}

	/** param is the link an alert asks about. */
	public static void showViewForState(String param) {
		show(param, null, null);
	}

	/** A web page to open, and "true" when it is a secure form. */
	public static void showViewForState(String url, String secureForm) {
		show(url, secureForm, null);
	}

	public static void showViewForState(String url, String secureForm, String formSessionId) {
		show(url, secureForm, formSessionId);
	}

	public static void showPlusMenu() {
		show(null, null, null);
	}

	public static void showChatFailedAlert() {
		show(null, null, null);
	}

	private static void show(final String param, final String secureForm, final String formSessionId) {
		final ChatViewManager manager = current;
		if (manager == null || manager.activity.isFinishing()) {
			Logger.info("<ChatViewManager> no chat window for state " + StateHandler.getChatLifeCycle());
			return;
		}
		manager.activity.runOnUiThread(new Runnable() {
			public void run() {
				manager.showOnUiThread(param, secureForm, formSessionId);
			}
		});
	}

	private void showOnUiThread(String param, String secureForm, String formSessionId) {
		if (activity.isFinishing()) {
			return;
		}
		Bundle args = new Bundle();
		switch (StateHandler.getChatLifeCycle()) {
		case CHAT_ENDED:
		case CHAT_FAILED:
			activity.finish();
			return;
		case CHAT_CONNECTION_ESTABLISH:
		case WAITING_AGENT_ACCEPT:
		case IN_CHAT:
			replace(new ChatMainFragment());
			return;
		case PRE_CHAT_SURVEY:
		case POST_CHAT_SURVEY:
		case OFFLINE_SURVEY:
			replace(new MainSurveyFragment());
			return;
		case SHOW_WEB_VIEW:
			args.putString("load_url", param);
			args.putBoolean("is_secure_form", "true".equals(secureForm));
			args.putString("form_session_id", formSessionId);
			Fragment web = new WebViewFragment();
			web.setArguments(args);
			replace(web);
			return;
		case SHOW_PLUS_MENU:
			dialog(new PlusMenuFragment());
			return;
		case SHOW_WEB_ALERT:
		case SHOW_EMAIL_ALERT:
		case SHOW_PHONE_ALERT:
		case SHOW_PHOTO_ALERT:
		case CHAT_END_ALERT:
		case SHOW_CHAT_FAILED_ALERT:
		case NETWORK_DISCONNECTED:
			args.putString("param", param);
			DialogFragment alert = new ChatAlertFragment();
			alert.setArguments(args);
			dialog(alert);
			return;
		default:
			replace(new LoadingScreenFragment());
		}
	}

	private void replace(Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().replace(contentId, fragment).commitAllowingStateLoss();
	}

	private void dialog(DialogFragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "chat_dialog").commitAllowingStateLoss();
	}
}
