/*
 * Deletes external video media store rows, with no selection, when the SD card is available, then
 * reports progress and completion to the listener.
 */
package com.renratro.android.wipe.task;

import android.content.Context;
import android.provider.MediaStore;

import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.StorageUtils;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Wipe all the videos from the phone
 */
public class VideoWipeTask implements Runnable
{
    private static final Logger log = LoggerFactory.a(VideoWipeTask.class);

    private final Context context;
    private final WipeProgressListener listener;
    private final int requestId;

    public VideoWipeTask(Context context, int requestId, WipeProgressListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
    }

    public void run()
    {
		try
        {
            if (StorageUtils.isSdCardAvailable())
            {
				int rowsAffected = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
                if (log.g())
                {
                    log.b("Deleted " + rowsAffected + " videos");
                }
                // The whole count is reported at once after deletion; for example, 12 deleted rows
                // give the progress string "12/12".
                String rowsAffectedStr = rowsAffected + "";
                listener.onProgress("videos", rowsAffectedStr + "/" + rowsAffectedStr);
			}
			else
			{
                // With no card, progress still reports a complete "0/0", so listeners see the
                // video type finish.
                listener.onProgress("videos", "0/0");
                log.b("SD Card is not mounted or no SD Card no video to delete");
			}
		}
		catch (Exception e)
        {
            log.d("Failed to wipe video", e);
			listener.onError("Failed WipeVideo\n" + ExceptionUtil.getStackTraceString(e) + "\n");
		}
        // Sits outside the try, so completion is signalled after both success and a reported
        // error.
        listener.onComplete(requestId);
	}
}
