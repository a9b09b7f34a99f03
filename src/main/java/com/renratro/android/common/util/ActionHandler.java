package com.renratro.android.common.util;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.service.ActionQueueObject;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Subclasses each handle one queued server action.
 */
public abstract class ActionHandler {
	protected final static Logger logger = LoggerFactory.a(ActionHandler.class);

	/**
	 * Handle the incoming server action
	 * 
	 * @param actionItem the item to process
	 * @param context context
	 * 
	 * @return true if the action was handled, false otherwise
	 */
	public abstract boolean processAction(ActionQueueObject actionItem, Context context);

	/**
	 * Request for a server poll to receive server instructions
	 */
	protected final void requestPoll(Context context) {
		// A poll is carried out as a property sync.
		AppHelper.syncPropertiesIfNeeded(context);
	}
}
