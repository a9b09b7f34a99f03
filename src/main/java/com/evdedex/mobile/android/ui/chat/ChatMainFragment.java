/*
 * Supplies the chat conversation view. On creation it hides the host's action bar. When its view
 * is created, it marks the window shown, clears the unread count, reuses or creates the activity's
 * ChatWindowManager, and returns the view from that manager's startSession. The host must be
 * ChatMainActivity, otherwise the casts throw ClassCastException.
 */
package com.evdedex.mobile.android.ui.chat;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.ChatManager;

public class ChatMainFragment extends Fragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide action bar on chat
		if (getActivity() != null
				&& getActivity().getActionBar() != null) {
			getActivity().getActionBar().hide();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StateHandler.setWindowShown(true);
		StateHandler.clearUnreadCount();


		ChatMainActivity ca = ((ChatMainActivity)getActivity());
		ChatWindowManager chatController = ca.chatController;
		ChatManager chatService = ((ChatMainActivity)getActivity()).getChatService();


			
		// The manager is stored on the activity so that later fragment views reuse it instead of
		// creating another.
		if (chatController == null) {

			if (((ChatMainActivity)getActivity()).chatController == null) {
				((ChatMainActivity)getActivity()).chatController = new ChatWindowManager(getActivity(), chatService);
			}
			chatController = ((ChatMainActivity)getActivity()).chatController;
		}

		Logger.info("<START CHAT ACTIVITY> Start chat");

		// startSession may return null, in which case no focus or announcement happens and null is
		// returned as the view.
		final View view = chatController.startSession();
		if(view != null){
			// Focuses the comment field when present; on Jelly Bean or later, its hint is
			// announced to accessibility services after a 5-second delay.
			final EditText edComment = (EditText)view.findViewById(5);
			if(edComment != null) {
				edComment.setFocusable(true);
				edComment.requestFocus();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.postDelayed(new Runnable(){
						public void run(){
							view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
							view.announceForAccessibility(edComment.getHint());
						}
					}, 5000);
				}
			}
		}
		return view;
		
	}

}
