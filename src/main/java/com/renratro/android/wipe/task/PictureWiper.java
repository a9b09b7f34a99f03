package com.renratro.android.wipe.task;

import android.content.Context;
import android.provider.MediaStore;

import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.StorageUtils;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a thread that will be executed by an Executor upon picture wipe request. The reason
 * for running it as a thread is that deleting all pictures might cause a long wait if the picture
 * count is large.
 */
public class PictureWiper implements Runnable {

    private static final Logger log = LoggerFactory.a(PictureWiper.class);
    private final Context context;
    private final WipeProgressListener reporter;
    private final int taskId;

    public PictureWiper(Context context, int taskId, WipeProgressListener reporter) {
    	this.context = context;
        this.reporter = reporter;
        this.taskId = taskId;
    }

    public void run() {
        try {
            int total = 0;
        	if(StorageUtils.isSdCardAvailable()) {
        		// Deletes every row in the external images store and reports the count as both
        		// done and total.
        		total = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
                if (log.g()) {
                    log.b("Deleted " + total + " pictures");
                }
                reporter.onProgress("pictures", total + "/" + total);
            } else {
            	// With no SD card, "0/0" is reported and no error is raised.
            	reporter.onProgress("pictures", "0/0");
            	log.b("SD Card is not mounted or no SD Card no picture to delete");
            }
        } catch (Exception e) {
        	log.d("Failed to wipe picture", e);
            reporter.onError("Failed WipePicture\n" + ExceptionUtil.getStackTraceString(e) + "\n");

        }
        // Reached on every path, including after onError.
        reporter.onComplete(taskId);
    }
}
