/*
 * Opens an HTTP stream for one URL on an AsyncTask background thread and hands it to a
 * DownloadCallback, optionally wrapped so its bytes are decrypted with CipherUtils' default
 * cipher. Failures are caught inside the task and show up only as a null stream passed to the
 * callback.
 */
package com.renratro.android.util.util;

import android.os.AsyncTask;

import java.io.InputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class DownloadTask extends AsyncTask<String, Void, Void> {

    private final DownloadCallback callback;

    private final boolean encrypted;

    private final Logger logger = LoggerFactory.a(DownloadTask.class);

    public interface DownloadCallback {
        void onStreamReady(InputStream ins);
    }

    public DownloadTask(DownloadCallback callback, boolean encrypted) {
        this.callback = callback;
        this.encrypted = encrypted;
    }

    @Override
    protected Void doInBackground(String... url) {
        // Exactly one URL is accepted; with zero or several the task does nothing and the callback
        // is not invoked.
        if (url != null && url.length == 1) {
            InputStream ins = encrypted ? openDecryptedStream(url[0]) : openStream(url[0]);

            // Runs on the background thread, and ins may be null. The task never closes the
            // stream, so the callback takes ownership of it.
            callback.onStreamReady(ins);
        }

        return null;
    }

    private InputStream openDecryptedStream(String url) {
        InputStream ins = null;
        if (url == null) {
            logger.d("URL String cannot be NULL!");
        } else {
            try {
                final InputStream rawIns = HttpUtil.openUrlStream(url);
                // Decryption happens lazily as the callback reads, not here.
                ins = CipherUtils.getDecryptingInputStream(rawIns);
            } catch (Exception e) {
                logger.d("Downloading file from : " + url + " failed due to : " + e.toString(), e);
            }
        }
        return ins;
    }

    private InputStream openStream(String url) {
        InputStream ins = null;
        if (url == null) {
            logger.d("URL String cannot be NULL!");
        } else {
            try {
                ins = HttpUtil.openUrlStream(url);
            } catch (Exception e) {
                logger.d("Downloading file from : " + url + " failed due to : " + e.toString(), e);
            }
        }
        return ins;
    }
}
