package com.renratro.android.wipe.task;

import android.content.Context;
import android.provider.MediaStore;

import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.StorageUtils;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a task that will be executed by an Executor upon audio wipe request. The reason
 * for running it as a thread is that deleting all audio might cause a long wait if the
 * audio count is large.
 */
public class AudioWiper implements Runnable {

    private static final Logger log = LoggerFactory.a(AudioWiper.class);

    private final Context context;
    private final WipeProgressListener reporter;
    private final int taskId;

    public AudioWiper(Context context, int taskId, WipeProgressListener reporter) {
        this.context = context;
        this.reporter = reporter;
        this.taskId = taskId;
    }

    /**
     * onComplete is reached after success, a missing SD card, or an error, so every task reports
     * completion exactly once.
     */
    public void run() {
        try {
            int count = 0;
            if( StorageUtils.isSdCardAvailable() ) {
                // Deletes every row in the external audio store. The returned count is reported as
                // both done and total; for example, 12 gives "12/12".
                count = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
                if (log.g()) {
                    log.b("Deleted " + count + " audios");
                }
                reporter.onProgress("audios", count + "/" + count);
            } else {
                // Without an SD card nothing is deleted and "0/0" is reported.
                reporter.onProgress("audios", "0/0");
            }
        } catch (Exception e) {
            reporter.onError("Failed WipeAudio\n" + ExceptionUtil.getStackTraceString(e) + "\n");
        }
        reporter.onComplete(taskId);
    }
}
