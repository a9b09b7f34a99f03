/*
 * Tracks which app is in the foreground and decides, on each app switch, whether to allow it or
 * launch a blocking activity. Switch events come from accessibility callbacks, from log lines
 * passed to accept, and from a polling task on older systems, and all of them end in onAppEvent.
 * Under a lock shared with both list wrappers and setMode, that method asks the listener, exempts
 * the host app, then consults the black and white lists according to the stored mode. start
 * registers these event sources and stop unregisters them and forgets the last-seen package.
 */
package com.norsavia.appcontrol.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcontrol.AppControl;
import com.norsavia.appcontrol.AppControlAction;
import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlList;
import com.norsavia.appcontrol.AppControlListener;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.core.AccessibilityListener;
import com.norsavia.core.AccessibilityServiceManager;
import com.norsavia.core.AppCategorizeTask;
import com.norsavia.core.AppControlListImpl;
import com.norsavia.core.AppControlPollingTask;
import com.norsavia.core.ForegroundApp;
import com.norsavia.core.ForegroundAppDetector;
import com.norsavia.core.LineMatcher;
import com.norsavia.core.ProcessWatcher;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;

public class AppControlImpl implements AppControl, LineMatcher, AccessibilityListener {

    private static final byte[] encodedData = {120, 20, -53, 31, 30, -22, 14, -1, -14, 2, -10, -1,
            14, -14, 10, -16, 8, 2, -15, -15, 10, -16, 3, -5, 10, 34, 7, -6, -7, -14, 21,
            -23, -4, 24, -6, -4, -10, -74, 74, -1, -14, -2};
    private static int seed = 201;

    /**
     * accept looks for these substrings in each log line; a line containing one triggers a
     * foreground check.
     */
    private static final String[] logMarkers = new String[]{
            decode(encodedData[26], encodedData[4] - 1, -encodedData[18]).intern(),
            decode(-encodedData[27], encodedData[16], encodedData[7] + 1).intern()
    };

    private static final String tag = AppControlImpl.class.getSimpleName();

    private final AppControlStorage mStorage;
    private final Context mContext;
    private final AppControlList mWhiteList;
    private final AppControlList mBlackList;

    private AppControlListener listener;
    private Intent blockingIntent;

    private String lastPackage;
    private volatile boolean running;
    private boolean legacyMode;
    private boolean started;

    private Thread worker;

    /**
     * Shared with both list wrappers and setMode, so list edits, mode changes and a decision in
     * progress in onAppEvent never interleave.
     */
    private final Object lock = new Object();

    public AppControlImpl(ServiceStateStorage serviceStorage, Context context) {
        mContext = context;
        mStorage = AppControlStorage.newInstance(mContext, serviceStorage);
        // These wrap the storage's own lists, so edits made through getBlackList or getWhiteList
        // change what evaluateAction reads and what saveChanges writes.
        mBlackList = new AppControlListImpl(mStorage.getBlackList(), lock);
        mWhiteList = new AppControlListImpl(mStorage.getWhiteList(), lock);
    }

    @Override
    public void start() {
        // The started guard stops repeated calls from spawning a second categorizer thread or
        // registering the handlers twice.
        if (!started) {
            Thread appCategorizer = new Thread(new AppCategorizeTask(this));
            appCategorizer.start();

            // Before Honeycomb, process-watcher callbacks are added as a further event source, and
            // stop removes them again only when this flag is set.
            legacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
            if (legacyMode) {
                ProcessWatcher.addListener(this);
            }
            ForegroundAppDetector.startWatching(mContext);
            AccessibilityServiceManager.getInstance(mContext).registerHandler(AccessibilityHandlerType.App_Control, this);
            // Polling starts only up to Lollipop MR1; newer systems depend on the accessibility
            // handler registered just above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                startWorker();
            }

            started = true;
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void stop() {
        if (started) {
            // Clears the running flag that isRunning exposes and drops the worker reference; the
            // thread itself is not interrupted here.
            resetState();

            if (legacyMode) {
                ProcessWatcher.removeListener(this);
            }

            // Because lastPackage is cleared, the first event after a restart always counts as an
            // app change, since equals(null) is false.
            lastPackage = null;
            AccessibilityServiceManager.getInstance(mContext).removeHandler(AccessibilityHandlerType.App_Control);
            ForegroundAppDetector.stopWatching();
            started = false;
        }
    }

    private void resetState() {
        running = false;
        worker = null;
    }

    @Override
    public AppControlList getWhiteList() {
        return mWhiteList;
    }

    @Override
    public AppControlList getBlackList() {
        return mBlackList;
    }

    @Override
    public void saveChanges() throws IOException {
        // List and mode changes stay in memory until this call persists the whole storage object.
        mStorage.save();
    }

    @Override
    public void setListener(AppControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBlockingIntent(Intent blockingIntent) {
        this.blockingIntent = blockingIntent;
    }

    private void startBlockingIntent() {
        // With no intent set, a Block decision has no effect beyond the listener callbacks.
        if (blockingIntent != null) {
            mContext.startActivity(blockingIntent);
        }
    }

    private void startWorker() {
        worker = new Thread(new AppControlPollingTask(this));
        // running is set before start, so it already reads true once the new thread begins.
        running = true;
        worker.start();
    }

    @Override
    public void setMode(AppControlMode mode) {
        synchronized (lock) {
            mStorage.setMode(mode);
        }
    }

    @Override
    public AppControlMode getMode() {
        return mStorage.getMode();
    }

    @Override
    public String getKey() {
        return decode(encodedData[7] + 1, -encodedData[5], encodedData[4] - 1).intern();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        onAppEvent(EventReason.Accessibility);
    }

    @Override
    public boolean accept(String string) {
        // Each marker is checked on its own, so a line containing both markers triggers two
        // evaluations; the second one sees no change unless the foreground app moved in between.
        // The method returns true whether or not anything matched.
        for (String name : logMarkers) {
            if (string.contains(name)) {
                onAppEvent(EventReason.LogMon);
            }
        }
        return true;
    }

    private void onAppEvent(EventReason reason) {
        // The foreground lookup runs outside the lock; only the decision and the lastPackage
        // update are serialized.
        String foreground = getForegroundPackage(mContext);
        if (foreground != null) {
            synchronized (lock) {
                // Repeated events from the same app lead to one decision only. Example: with
                // lastPackage "a", foreground "a" does nothing, while foreground "b" is evaluated
                // and lastPackage becomes "b".
                boolean packageChanged = !foreground.equals(lastPackage);

                if (packageChanged) {
                    AppControlAction action = AppControlAction.Default;
                    if (listener != null) {
                        // The listener is asked first; any answer other than Default skips the
                        // list lookup.
                        action = listener.onAppOpened(lastPackage, foreground);
                    }

                    // The host app, and any package whose name starts with its package name, is
                    // always allowed and overrides even a Block returned by the listener.
                    if (foreground.startsWith(mContext.getPackageName())) {
                        action = AppControlAction.Allow;
                    }

                    // The lists are consulted only when nothing has decided yet; in BothLists mode
                    // an app on neither list yields Default, and the listener is then asked again.
                    if (action == AppControlAction.Default) {
                        action = evaluateAction(foreground);

                        if (action == AppControlAction.Default && listener != null) {
                            action = listener.onAbsentInBothLists(lastPackage, foreground);
                        }
                    }

                    // The listener can overturn a block by returning Allow, while returning
                    // Default keeps the block.
                    if (action == AppControlAction.Block && listener != null) {
                        action = listener.onBlock(lastPackage, foreground);
                        if (action == AppControlAction.Default) {
                            action = AppControlAction.Block;
                        }
                    }

                    if (action == AppControlAction.Block) {
                        startBlockingIntent();
                    }

                    // The package is recorded whatever the outcome, so a blocked app is not
                    // blocked again until another package has come to the foreground.
                    lastPackage = foreground;
                }
            }
        }
    }

    /**
     * Evaluate AppControlAction for concrete app
     */
    private AppControlAction evaluateAction(String packageName) {
        // The first matching item decides. Unmatched apps are allowed in BlackList mode and
        // blocked in WhiteList mode. In BothLists the black list wins: a package matched by items
        // in both lists gets Block.
        switch (mStorage.getMode()) {
            case BlackList:
                for (AppControlItem item : mStorage.getBlackList()) {
                    if (item.isSuitable(packageName)) {
                        return AppControlAction.Block;
                    }
                }
                return AppControlAction.Allow;

            case WhiteList:
                for (AppControlItem item : mStorage.getWhiteList()) {
                    if (item.isSuitable(packageName)) {
                        return AppControlAction.Allow;
                    }
                }
                return AppControlAction.Block;

            case BothLists:
                for (AppControlItem item : mStorage.getBlackList()) {
                    if (item.isSuitable(packageName)) {
                        return AppControlAction.Block;
                    }
                }

                for (AppControlItem item : mStorage.getWhiteList()) {
                    if (item.isSuitable(packageName)) {
                        return AppControlAction.Allow;
                    }
                }
                return AppControlAction.Default;
        }

        // Reached only when the stored mode is none of the three handled cases.
        throw new IllegalStateException(decode(-encodedData[23], -encodedData[23] - 5, (-encodedData[23] - 5) | 0x13).intern());
    }

    /**
     * Calls getCategory and discards the result; an IOException is printed and swallowed, so
     * callers never see it.
     */
    public static void preloadCategory(String packageName) {
        AppCategorizer categorizer = AppCategorizer.getInstance();
        try {
            categorizer.getCategory(packageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getForegroundPackage(Context context) {
        // When no foreground app is detected, this returns the host app's own package, which
        // onAppEvent then always allows.
        ForegroundApp foreground = ForegroundAppDetector.getForegroundApp(context);
        return foreground != null ? foreground.packageName :
                context.getApplicationContext().getPackageName();
    }

    /**
     * These static helpers give code holding an instance access to its context, its running flag
     * and onAppEvent.
     */
    public static Context getContext(AppControlImpl appControl) {
        return appControl.mContext;
    }

    public static boolean isRunning(AppControlImpl appControl) {
        return appControl.running;
    }

    public static void dispatchEvent(AppControlImpl appControl, EventReason reason) {
        appControl.onAppEvent(reason);
    }

    public enum EventReason {
        Accessibility,
        LogMon,
        Polling
    }

    // Decodes a string from encodedData
    private static String decode(int a, int b, int c) {
        int size = 15 - a;
        int x = c + 68;
        int y = 32 - b;
        byte[] array = encodedData;
        byte[] result = new byte[size];
        if (array == null) {
            x = x + y + 3;
        }
        for (int i = 0; i < size - 1; ++i) {
            y++;
            result[i] = (byte) x;
            x = array[y] + x + 3;
        }
        result[size - 1] = (byte) x;
        return new String(result, 0);
    }
}
