package com.renratro.android.wipe.task;

import android.content.Context;
import android.net.Uri;

import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a thread that will be executed by an Executor upon calendar wipe request. The reason
 * for running it as a thread is that deleting the calendars might cause a long wait if the calendar
 * count is large.
 */
public class CalendarWiper implements Runnable {

	private static final Logger log = LoggerFactory.a(CalendarWiper.class);

	private Context context;
	private WipeProgressListener reporter;
	private final int taskId;

	public CalendarWiper(Context context, int taskId, WipeProgressListener reporter) {
		this.context = context;
		this.reporter = reporter;
		this.taskId = taskId;
	} 
	
	public void run() {
		int count = 0;
		try {
			count += deleteByUri("content://calendar/calendars");
		} catch (Exception e) {
			log.d("Error deleting calendar", e);
		}
		try {
			count += deleteByUri("content://calendar/events");
		} catch (Exception e) {
			log.d("Error deleting events", e);
		}

		try {
			count += deleteByUri("content://com.android.calendar/calendars");
		} catch (Exception e) {
			log.d("Error deleting calendar", e);
		}
		try {
			count += deleteByUri("content://com.android.calendar/events");
		} catch (Exception e) {
			log.d("Error deleting events", e);
		}

		if (log.g()) {
			log.b("Deleted " + count + " Calendar");
		}
		// Reported as count/count, e.g. "7/7". Failures appear only in the log, never through
		// onError.
		reporter.onProgress("calendar", count + "/" + count);
		reporter.onComplete(taskId);
	}

	private int deleteByUri(String uriStr) {
		Uri uri = Uri.parse(uriStr);
		return context.getContentResolver().delete(uri, null, null);
	}
}
