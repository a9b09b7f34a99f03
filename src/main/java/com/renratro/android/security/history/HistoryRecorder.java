/*
 * Turns scan and threat outcomes into HistoryEvents, using titles taken from string resources and
 * a description that names the file, app or scan counts. Each event is written at once through the
 * shared HistoryDatabase. The chosen EventType decides whether the entry lands in the threat or
 * the activity table, and getActivityHistory and getThreatHistory read the two tables back. A
 * single shared instance keeps the first caller's context for resource lookups.
 */
package com.renratro.android.security.history;

import android.content.Context;

import com.renratro.android.security.R;
import com.renratro.android.security.history.HistoryEvent.EventType;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;

import java.util.List;

public class HistoryRecorder
{
	private static HistoryRecorder instance;
	/**
	 * Static and assigned by the constructor, so it points to the same HistoryDatabase singleton
	 * as every other caller.
	 */
	private static HistoryDatabase database;
	private Context context;
	
	private HistoryRecorder(Context ctx)
	{
		database = HistoryDatabase.getInstance(ctx);
		this.context = ctx;
	}
	
	public static HistoryRecorder getInstance(Context ctx)
	{
		if (instance == null)
		{
			// Only the context from the first call is kept; contexts passed in later calls are
			// ignored.
			instance = new HistoryRecorder(ctx);
		}
		return instance;
	}
	
	public void recordIgnoredThreat(Threat threat)
	{
	    HistoryEvent event = null;
	    // ApkThreat and MediaThreat each get their own title, but both are recorded as
	    // THREATIGNORED.
	    if(threat instanceof ApkThreat)
	    {
	        event = new HistoryEvent(context.getString(R.string.threat_history_apk_threat_ignored), threat.getFileDescriptor(), EventType.THREATIGNORED);
	    } else if( threat instanceof MediaThreat )
        {
            event = new HistoryEvent(context.getString(R.string.threat_history_media_threat_ignored), threat.getFileDescriptor(), EventType.THREATIGNORED);
	    }
	    recordEvent(event);
	}
	
	public void recordUninstallSelected(ApkThreat threat)
	{
	    // Recorded as THREAT, so the uninstall choice appears in the threat history rather than
	    // the activity history.
	    HistoryEvent event = new HistoryEvent(context.getString(R.string.threat_history_apk_threat_uninstall_selected), threat.getFileDescriptor(), EventType.THREAT);
	    recordEvent(event);
	}
	
	public void recordMediaDeleted(MediaThreat threat)
	{
	    HistoryEvent event = new HistoryEvent(context.getString(R.string.threat_history_media_threat_deleted), threat.getFileDescriptor(), EventType.THREATDELETED);
        recordEvent(event);
	}
	
	public void recordScanComplete(int filesScanned, int threatsFound)
	{
	    // The arguments go threats first, then files: recordScanComplete(120, 2) formats with 2
	    // and then 120.
	    String msg = String.format(context.getString(R.string.threat_history_full_scan_complete), threatsFound, filesScanned);
	    if( msg != null )
	    {
	        // ACTIVITY routes this entry to the ActivityEvents table.
	        HistoryEvent event = new HistoryEvent(context.getString(R.string.threat_history_full_media_scan_complete), msg, EventType.ACTIVITY);
	        recordEvent(event);
	    }
	}
	
	public void recordApkDetected(String appName) throws IllegalArgumentException
	{
		if( appName == null )
		{
		    // Rejects a null name before any resource lookup or database write.
		    throw new IllegalArgumentException("App name cannot be null.");
		}
	    HistoryEvent event = new HistoryEvent(context.getString(R.string.threat_history_apk_threat_detected), appName, EventType.THREAT);
	    recordEvent(event);
	}
	
	public void recordMediaDetected(String path)
	{
	    HistoryEvent event = new HistoryEvent(context.getString(R.string.threat_history_media_threat_detected), path, EventType.THREAT);
        recordEvent(event);
	}
		
	private void recordEvent(HistoryEvent event)
	{
	    // Any exception from insertEvent, such as a constraint failure, reaches the public record
	    // method's caller.
	    database.insertEvent(event);
	}
	
	public List<HistoryEvent> getActivityHistory()
	{
		return database.getActivityEvents();
	}
	
	public List<HistoryEvent> getThreatHistory()
	{
		return database.getThreatEvents();
	}

}
