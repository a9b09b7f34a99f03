/*
 * Watches the external storage screenshots folder. When a file is created there, it dispatches an
 * analytics event and shows QuickQuestionActivity with that file's path. Every start command tries
 * to begin watching, but only the first creates the observer, so repeated starts do not add
 * watchers. The service is sticky and returns no binder.
 */
package com.renratro.android.pss.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.ui.QuickQuestionActivity;
import com.renratro.android.util.general.Extra;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ScreenshotCatcherService extends Service{

    private static final Logger logger = LoggerFactory.a(RunningProcessesSnapshotService.class);
    private FileObserver mFileObserver;

    private final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher("QuickQuestion");


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The path joins the external storage root with a fixed Pictures/Screenshots folder.
            // Any setup error is logged, and the service still returns START_STICKY.
            String path = Environment.getExternalStorageDirectory().getPath() + "/Pictures/Screenshots";
            mAnalytics.dispatch("TryToStartWatching");
            tryStartWatching(path, this);
        } catch (Exception e) {
            logger.d("Error starting screenshot service", e);
            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Synchronized and null-checked so at most one observer is created; it is kept in a field so
     * it stays referenced while watching.
     */
    private synchronized void tryStartWatching(String path, Context context) {
        if (mFileObserver == null){
            mFileObserver = createFileObserver(path, context);
            mFileObserver.startWatching();
            mAnalytics.dispatch("WatchingStarted", new Extra("FilePath", path));
        }
    }

    private FileObserver createFileObserver(final String screenshotPath, final Context context) {
        return new FileObserver(screenshotPath) {
            @Override
            public void onEvent(int event, String s) {

                // Only CREATE events count. s is the file name relative to the watched folder, so
                // it is joined to the folder path before being shown.
                if (event == FileObserver.CREATE){
                    String filePath = screenshotPath + "/" + s;
                    mAnalytics.dispatch("ScreenshotCapture", new Extra("FilePath", filePath));
                    QuickQuestionActivity.show(filePath, context);
                }
            }
        };
    }
}
