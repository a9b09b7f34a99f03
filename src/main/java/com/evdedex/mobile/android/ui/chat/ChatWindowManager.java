package com.evdedex.mobile.android.ui.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.evdedex.mobile.android.model.ChatEntry;
import com.evdedex.mobile.android.service.StartableTask;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.ChatManager;

import java.util.List;

/**
 * Controller of the live chat window: builds the window view and passes the chat manager's
 * events (agent lines, typing, end of session, failures) to it.
 */
public class ChatWindowManager {
	private final Activity activity;
	private final ChatManager chatManager;
	private ChatWindowView window;
	private String draft;

	public ChatWindowManager(Activity activity, ChatManager chatManager) {
		this.activity = activity;
		this.chatManager = chatManager;
		chatManager.setChatView(this);
	}

	public View startSession() {
		window = new ChatWindowView(this, activity, activity) {
			@Override
			protected void onDismiss() {
				activity.onBackPressed();
			}

			@Override
			protected boolean sendVisitorMessage(String msg) {
				boolean sent = chatManager.sendTextMessage(msg);
				if (sent) {
					List<ChatEntry> entries = chatManager.getEntries();
					addEntry(entries.get(entries.size() - 1));
				}
				return sent;
			}

			@Override
			protected void endChat() {
				chatManager.showPostChatSurvey(null);
				if (chatManager.getSurvey() == null) {
					chatManager.logout(null);
				}
			}

			@Override
			protected void handleChatEvent(StartableTask task) {
				task.start(true);
			}

			@Override
			protected void onTyping() {
				chatManager.sendTypingStarted();
			}
		};
		return window;
	}

	/** Sends the visitor's photo and shows it in the window. */
	public void sendPhoto(Bitmap photo) {
		if (chatManager.sendPhoto(photo) && window != null) {
			List<ChatEntry> entries = chatManager.getEntries();
			window.addEntry(entries.get(entries.size() - 1));
		}
	}

	List<ChatEntry> getChatEntries() {
		return chatManager.getEntries();
	}

	String getDraft() {
		return draft;
	}

	void setDraft(String draft) {
		this.draft = draft;
	}

	public void addNewAgentLine(ChatEntry entry) {
		if (window != null) {
			window.addEntry(entry);
		}
	}

	public void showAgentTyping(String agentName) {
		if (window != null) {
			window.showMessage(agentName);
		}
	}

	public void showAgentTypingNotification() {
		showAgentTyping(chatManager.getAgentName());
	}

	public void onSessionEnd() {
		chatManager.showPostChatSurvey(null);
	}

	public void onChatConnectionFailed() {
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
		ChatViewManager.showViewForState();
	}

	/** 4 means the connection failed; 1 (connected) lets the visitor send again. */
	public void setConnectionState(int connectionState) {
		if (connectionState == 4) {
			onChatConnectionFailed();
		} else if (connectionState == 1 && window != null) {
			window.enableSendButton();
		}
	}
}
