package com.evdedex.mobile.android;

import android.os.Build;

import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.visit.VisitService;

/**
 * Static chat entry points. Both require API level 14 and only log an error below it.
 */
public class ChatController {
	private static boolean chatEnabled = false;
	

	/**
	 * set that we want to enable chat on this page
	 */
	public static void enableChat() {
		// sorry, we dont support version lower then 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Logger.error("<EvdeDex.setCustomVariable> " +
					"This version is not supported by the LPMobile - version: " + Build.VERSION.SDK_INT);
			return;
		}
		
		Logger.info("<EvdeDex.setChatEnabled> " +
					"Enable chat on this page");
		// The state flag is set before the forced tab update is sent.
		StateHandler.setNetworkAvailable(false);
		VisitService.sendForcedTabUpdate();
	}

	/**
	 * returns true if chat is active
	 * @return true if chat is active
	 */
	public static boolean isChatActive() {
		// sorry, we dont support version lower then 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Logger.error("<EvdeDex.setCustomVariable> " +
					"This version is not supported by the LPMobile - version: " + Build.VERSION.SDK_INT);
			return false;
		}
		
		// Chat also counts as active while waiting for an agent or during either survey.
		if (StateHandler.getInChat())
			return true;
		
		if (StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.WAITING_AGENT_ACCEPT || 
			StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.PRE_CHAT_SURVEY ||
			StateHandler.getChatLifeCycle() == StateHandler.ChatLifeCycle.POST_CHAT_SURVEY)
			return true;
		
		return false;
	}
}
