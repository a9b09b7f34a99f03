package com.renratro.android.wipe.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.renratro.android.util.util.IoUtils;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a thread that will be executed by an Executor upon call log wipe request. The reason
 * for running it as a thread is that deleting the call logs might cause a long wait if the call log
 * count is large.
 */
public class CallLogWiper implements Runnable {
	
	private static final Logger log = LoggerFactory.a(CallLogWiper.class);
	
	private Context context;
	private WipeProgressListener reporter;
	private final int taskId;

	public CallLogWiper(Context context, int taskId, WipeProgressListener reporter) {
		this.context = context;
		this.reporter = reporter;
		this.taskId = taskId;
	} 

	public void run() {
		Cursor callCursor = null;
		int prevCount = 0;
		Uri callUri = CallLog.Calls.CONTENT_URI;
		try {
			// Rows are counted before the delete so a count can still be reported when delete
			// returns 0. A null cursor throws, and prevCount stays 0.
			callCursor = context.getContentResolver().query(callUri,
					new String[] { "_id" }, null, null, null);
			prevCount = callCursor.getCount();
		} catch (Exception e) {
			log.d("Error getting call history count", e);
		}
		finally {
			IoUtils.closeQuietly(callCursor);
		}
		
		// delete call logs in a batch
		int count = 0;
		try {
			count = context.getContentResolver().delete(callUri, null, null);
		} catch (Exception e) {
			log.d("Error deleting call history", e);
			prevCount = 0;
		}
		
		// For example, if 30 rows existed and delete reported 0, then 30 is reported.
		if (prevCount > 0 && count == 0) {
			count = prevCount;
		}

		count += deleteSamsungCallLogs();

		if (log.g()) {
			log.b("Deleted " + count + " Call Logs");
		}
		reporter.onProgress("calllogs", count + "/" + count);
		reporter.onComplete(taskId);
	}
	
	/**
	 * Returns 0 when that provider is absent or the delete fails.
	 */
	private int deleteSamsungCallLogs() {
		int count = 0;
		try {
			count = context.getContentResolver().delete(
					Uri.parse("content://logs/historys"), null, null);
			log.a("Deleted " + count + " samsung call logs", new Object[0]);
		} catch (Exception e) {
			log.d("Error deleting Samsung call history", e);
		}
		return count;
	}
}
