/*
 * Hosts the chat UI as a single running instance. A static counter makes a second concurrent
 * instance finish at once, while the first takes the chat manager from ChatServiceHolder, clears
 * notifications, and lets ChatViewManager fill a full-screen container for the current lifecycle.
 * Back presses, pause and activity results become lifecycle changes: leaving surveys, stepping
 * back through or out of the web view, abandoning an unsubmitted secure form, or flagging a photo
 * for display on resume. releaseInstanceCount is guarded so that finish and onDestroy decrement
 * the counter only once between them.
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.parser.JsonBuilder;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.ChatManager;
import com.evdedex.mobile.android.service.chat.ChatService;
import com.evdedex.mobile.android.service.chat.ChatServiceHolder;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.service.visit.TabOverlayHandler;
import com.evdedex.mobile.android.service.visit.VisitService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class ChatMainActivity extends FragmentActivity {
	/**
	 * Shared across instances; incremented in onCreate and decremented once per instance through
	 * releaseInstanceCount.
	 */
	private static int instanceCount = 0;

	public ChatWindowManager chatController;
	private ChatManager chatService;
	/**
	 * Set on the first release so that finish followed by onDestroy decrements the counter only
	 * once.
	 */
	private boolean instanceCounted;
	/**
	 * Set in onActivityResult and consumed in onPostResume, so the photo alert is shown only after
	 * the activity has resumed.
	 */
	private AtomicBoolean photoPending = new AtomicBoolean(false);
	/**
	 * Set only by the camera result; finish then clears the temporary files.
	 */
	private boolean cameraResultReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instanceCount++;
		// The duplicate has still counted itself; its finish call releases that count again.
		if (instanceCount > 1) {
			// Another instance is already running - close this one
			if (Logger.isDebugEnabled()) {
				Logger.debug("<ChatMainActivity CREATE CHAT ACTIVITY> An instance of the activity is already running - terminating this one, numInstances = "
						+ instanceCount);
			}

			StateHandler.setSessionFlag(false);
			StateHandler.setWindowShown(true);
			finish();
		} else {

			ChatService chatService = ChatServiceHolder.getInstance().getChatService(this);
			chatService.removeAllNotifications();
			this.chatService = chatService.getChatManager();


			LinearLayout content = new LinearLayout(this);
			// The same id is given to the container and to ChatViewManager below, which places its
			// views into that container.
			int contentId = 123456;

			LinearLayout.LayoutParams chatWindowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			content.setLayoutParams(chatWindowLayoutParams);
			content.setId(contentId);
			this.setContentView(content);

			// The instance is not kept here; the static showViewForState call that follows renders
			// the view for the current lifecycle.
			new ChatViewManager(this, contentId);
			ChatViewManager.showViewForState();

			// Something bad happen to the activity. Finish it.
			if (chatService.getLocalizedStrings() == null) {
				finish();
			}
		}
	}

	public ChatManager getChatService() {
		return this.chatService;
	}

	/**
	 * The previous window flag is read before both flags are cleared, since the test below needs
	 * it. The chat ends when a pre-chat survey has no survey or no new answers, or when a shown
	 * window is in chat with no entries and the mobile flag off. Otherwise the activity only
	 * finishes.
	 */
	protected void endChatIfIdle() {
		boolean windowShown = StateHandler.getWindowShown();
		StateHandler.setWindowShown(false);

		StateHandler.setSessionFlag(false);
		if ((StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.PRE_CHAT_SURVEY && (chatService
				.getSurvey() == null || !chatService.getSurvey().isNewAnswers()))
				|| (windowShown
				&& StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.IN_CHAT
				&& chatService.getEntries().isEmpty() && !StateHandler
				.getMobileFlag())) {
			if (Logger.isDebugEnabled()) {
				Logger.debug("<ChatMainActivity.onBackPressed> ending the chat service - no new survey answers or interactive chat");
			}
			chatService.endChat();
		} else {
			finish();
		}
	}

	/**
	 * The survey must be non-null. Post-chat and offline surveys ask for confirmation on the UI
	 * thread: Yes submits the survey with false, clears the flags and finishes, and No only closes
	 * the dialog. Other surveys end the chat only when there are no new answers, then always
	 * finish.
	 */
	public void handleSurveyExit() {
		Survey survey = chatService.getSurvey();

		if ((survey.getType() == Survey.SurveyTypes.POSTCHAT)
				|| (survey.getType() == Survey.SurveyTypes.OFFLINE)) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChatMainActivity.this);

					builder.setMessage(LocalizedStringsHandler
							.getString("Survey.LeaveSurveyAlertBody"));
					builder.setTitle(LocalizedStringsHandler
							.getString("Survey.LeaveSurveyAlertTitle"));
					builder.setPositiveButton(LocalizedStringsHandler
									.getString("Survey.LeaveSurveyAlertYesButton"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									chatService.submitSurvey(false);
									StateHandler.setWindowShown(false);
									StateHandler.setSessionFlag(false);
									finish();
								}
							});
					builder.setNegativeButton(LocalizedStringsHandler
									.getString("Survey.LeaveSurveyAlertNoButton"),
							null);
					builder.show();

				}
			});

		} else {
			if (!survey.isNewAnswers()) {
				if (Logger.isDebugEnabled()) {
					Logger.debug("hide survey - no new answers, close survey UI and chat connection");
				}
				ServiceHelper.onEvent("prechatSurveyCancel");
				getChatService().endChat();
			}

			StateHandler.setWindowShown(false);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// The survey exit applies only while the window is marked shown and a post-chat or offline
		// survey is active.
		if (StateHandler.getWindowShown()
				&& (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.POST_CHAT_SURVEY || StateHandler
				.getChatLifeCycle() == StateHandler.ChatLifeCycle.OFFLINE_SURVEY)) {
			handleSurveyExit();
		} else {
			if (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.SHOW_WEB_VIEW) {
				WebView webView = (WebView) this.findViewById(66666660);
				// Back first walks the WebView history; an unsubmitted secure form asks before
				// leaving; otherwise the view returns to chat.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else if (WebViewFragment.isSecureForm && !WebViewFragment.formSubmitted) {
					showSecureFormExitDialog();
				} else {
					returnFromWebView();
				}
			} else {
				// endChatIfIdle may already call finish, and super.onBackPressed finishes as well;
				// the guard in releaseInstanceCount keeps the counter correct.
				endChatIfIdle();
				super.onBackPressed();
			}

		}

	}

	public void showSecureFormExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(LocalizedStringsHandler
				.getString("SecureForm.AlertDialogMessage"));
		builder.setTitle(LocalizedStringsHandler
				.getString("SecureForm.AlertDialogTitle"));
		builder.setPositiveButton(LocalizedStringsHandler
						.getString("SecureForm.AlertDialogClose"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StateHandler.setAlertShown(false);
						returnFromWebView();
					}
				});
		builder.setNegativeButton(
				LocalizedStringsHandler
						.getString("SecureForm.AlertDialogCancel"), null);
		builder.show();

	}

	/**
	 * Resets the lifecycle to IN_CHAT and marks the window shown with no alert. It lets the visit
	 * overlay refresh its tab when storage exists, then re-renders for the new state.
	 */
	protected void returnFromWebView() {
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
		StateHandler.setWindowShown(true);
		StateHandler.setAlertShown(false);
		TabOverlayHandler overlay = VisitService.getVisitStorage();
		if (overlay != null) {
			overlay.handleTab();
		}
		ChatViewManager.showViewForState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for request codes 1 and 2 are handled; any other result is
		// ignored.
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			switch (requestCode) {
			case 1: {
				// Camera
				Logger.info("<ChatMainActivity.onActivityResult> Got result from camera activity, photo location: "
						+ chatService.getPhotoPath());
				// The camera writes to the path the chat manager already holds, so this only sets
				// the flags.
				cameraResultReceived = true;

				photoPending.set(true);
				break;
			}
			case 2: {
				// Gallery
				Uri uri = data.getData();
				if (uri != null) {
					// The resolved file path is preferred; when it resolves to null, the raw URI
					// is kept instead. A null URI flags no photo.
					chatService.setPhotoPath(ServiceHelper
							.getRealPathFromUri(getApplicationContext(), uri));
					if (chatService.getPhotoPath() == null) {
						chatService.setPhotoUri(uri);
					}
					Logger.info("<ChatMainActivity.onActivityResult> Got result from image picker activity,  photo location: "
							+ uri);
					photoPending.set(true);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving while an unsubmitted secure form is open reports it as not submitted, resets the
		// static form flags and returns to chat.
		if (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.SHOW_WEB_VIEW && WebViewFragment.isSecureForm
				&& !WebViewFragment.formSubmitted) {
				chatService.setFormSubmitResult(WebViewFragment.formSessionId, false);
				WebViewFragment.isSecureForm = false;
				WebViewFragment.formSubmitted = false;

			returnFromWebView();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// getAndSet clears the flag as it reads it, so each photo result shows the alert once.
		if (photoPending.getAndSet(false)) {
			StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_PHOTO_ALERT);
			ChatViewManager.showViewForState();
		}
	}

	@Override
	protected void onDestroy() {
		releaseInstanceCount();

		super.onDestroy();
	}

	private void releaseInstanceCount() {
		if (!instanceCounted) {
			instanceCounted = true;
			instanceCount--;

			if (instanceCount == 0) {
				// At zero, no chat activity remains, so the window is no longer marked shown.
				StateHandler.setWindowShown(false);
			}
		}
	}

	public void sendMessageJson(String messageToSend, String sessionId) {
		try {
			if (chatService != null) {
				// Builds the token request from the message and session id, marks that session
				// submitted, then sends it. A JSON failure is logged and nothing is sent; a null
				// manager skips everything.
				String jsonTokenReq = null;
				jsonTokenReq = JsonBuilder.buildTokenRequest(messageToSend,
						sessionId);
				chatService.setFormSubmitResult(sessionId, true);
				chatService.submitData(jsonTokenReq);
			}

		} catch (JSONException e) {
			Logger.logException(e);
		}
	}

	public void sendText(String message) {
		if (chatService != null) {
			// Passes the message as the first argument of setFormSubmitResult with false, the same
			// call onPause makes for an abandoned form.
			chatService.setFormSubmitResult(message, false);
		}
	}

    @Override
    public void finish() {
        // Releasing here, before onDestroy, lowers the counter as soon as the activity finishes,
        // so a new instance started in between is not treated as a duplicate.
        releaseInstanceCount();
        super.finish();
        Logger.debug("Finishing ChatMainActivity");
        if (cameraResultReceived){
            // Clear the temp files
            ServiceHelper.clearTempFiles();
        }
        
        // Zero resources disable both the enter and exit animations for this finish.
        overridePendingTransition(0, 0);
    }

}
