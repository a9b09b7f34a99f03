/*
 * Reads app counts from InstalledAppDatabase in the background and stores them in CategoryManager
 * for one action type, then sends Handler messages on the UI thread. Type 11 refreshes four risk
 * counts plus the trusted and untrusted counts. Type 20 refreshes four category counts, 5 and 14
 * refresh the trusted and untrusted counts, and 6 to 9 each refresh one risk count. Message 9 is
 * sent after the per-type messages unless the task was cancelled or the handler is null.
 */
package com.renratro.android.app_assist.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.renratro.android.app_assist.CategoryManager;
import com.renratro.android.app_assist.database.InstalledAppDatabase;

public class ActionTask extends AsyncTask<Void, Void, Void> {
	
	@Override
	protected Void doInBackground(Void... params) {
		// Delegates so that the work can be overridden or called outside AsyncTask.
		return sendActions(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the UI thread, so the handler messages are sent from there.
		notifyHandler(result);
	}

	private final Context context;
	private final Handler handler;
	private final int actionType;
	
	public ActionTask(Context context, Handler handler, int actionType) {
		this.context = context;
		this.handler = handler;
		this.actionType = actionType;
	}
		
	/**
	 * Checking isCancelled before a query stops further database reads once the task is cancelled.
	 * Values already set stay in CategoryManager. An unknown type reads nothing but still leads to
	 * notification.
	 */
	protected Void sendActions(Void... params) {
		CategoryManager manager = CategoryManager.getInstance(context);
		switch (actionType) {
			case 5:
			case 14:
				// The pending count is taken from getTrustedCount and the total from
				// getUntrustedCount.
				manager.setPendingCount(InstalledAppDatabase.getInstance(context).getTrustedCount(context));
				if (!isCancelled()) manager.setTotalCount(InstalledAppDatabase.getInstance(context).getUntrustedCount(context));
				break;
			case 6:
				if (!isCancelled()) manager.setCommunicationRisk(InstalledAppDatabase.getInstance(context).getCommunicationCount(context));
				break;
			case 7:
				if (!isCancelled()) manager.setLocationRisk(InstalledAppDatabase.getInstance(context).getLocationCount(context));
				break;
			case 8:
				if (!isCancelled()) manager.setIdentityRisk(InstalledAppDatabase.getInstance(context).getIdentityCount(context));
				break;
			case 9:
				if (!isCancelled()) manager.setResourceRisk(InstalledAppDatabase.getInstance(context).getResourceCount(context));
				break;
			case 11:
				if (!isCancelled()) manager.setCommunicationRisk(InstalledAppDatabase.getInstance(context).getCommunicationCount(context));
				if (!isCancelled()) manager.setLocationRisk(InstalledAppDatabase.getInstance(context).getLocationCount(context));
				if (!isCancelled()) manager.setIdentityRisk(InstalledAppDatabase.getInstance(context).getIdentityCount(context));
				if (!isCancelled()) manager.setResourceRisk(InstalledAppDatabase.getInstance(context).getResourceCount(context));
				if (!isCancelled()) manager.setPendingCount(InstalledAppDatabase.getInstance(context).getTrustedCount(context));
				if (!isCancelled()) manager.setTotalCount(InstalledAppDatabase.getInstance(context).getUntrustedCount(context));
				break;
			case 20:
				if (!isCancelled()) manager.setGamesRisk(InstalledAppDatabase.getInstance(context).getGamesCount(context));
				if (!isCancelled()) manager.setNetworkingRisk(InstalledAppDatabase.getInstance(context).getNetworkingCount(context));
				if (!isCancelled()) manager.setNavigationRisk(InstalledAppDatabase.getInstance(context).getNavigationCount(context));
				if (!isCancelled()) manager.setOtherRisk(InstalledAppDatabase.getInstance(context).getOtherCount(context));
				break;
		}
		
		return null;
	}

	/**
	 * For type 11 the messages are 0, 1, 2, 3 and 8. For type 20 they are 4, 5, 6 and 7. Any other
	 * type sends 0, and message 9 follows in every case.
	 */
	protected void notifyHandler(Void result) {
		if (!isCancelled() && handler != null) {
			if (actionType == 11) {
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(3);
				handler.sendEmptyMessage(8);
			}
			else if (actionType == 20) {
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(5);
				handler.sendEmptyMessage(6);
				handler.sendEmptyMessage(7);
			}
			else {
				handler.sendEmptyMessage(0);
			}
			
			handler.sendEmptyMessage(9);
		}
	}

}
