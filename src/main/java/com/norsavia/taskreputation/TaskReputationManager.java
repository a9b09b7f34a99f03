/*
 * Exposes overlap monitoring and package verdicts through one shared instance that forwards each
 * call to a single OverlapDetector built from the first caller's context. The static helpers check
 * overlay permission and open the overlay settings without needing that instance.
 */
package com.norsavia.taskreputation;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.OverlapDetector;

@PublicAPI
public final class TaskReputationManager {
    private final OverlapDetector engine;

    private TaskReputationManager(Context context) {
        engine = new OverlapDetector(context);
    }

    public static boolean canAccessUsageStats(Context context) {
        return OverlapDetector.hasOverlayPermission(context);
    }

    public boolean addOverlapActivityListener(Activity activity, OverlapActivityListener listener) {
        return engine.startMonitoring(activity, listener);
    }

    public Verdict getPackageReputation(String packageName) {
        return engine.getVerdict(packageName);
    }

    public void removeOverlapActivityListener(Activity activity) {
        engine.stopMonitoring(activity);
    }

    private static volatile TaskReputationManager instance;

    /**
     * Double-checked locking: the volatile field is read once into a local, then checked again
     * under the class lock so only one instance is built. Contexts passed by later callers are
     * ignored.
     */
    public static TaskReputationManager getInstance(Context context) {
        TaskReputationManager result = instance;
        if (result == null) {
            synchronized (TaskReputationManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new TaskReputationManager(context);
                }
            }
        }
        return result;
    }

    public static void showUsageActionSettings(Context context) {
        OverlapDetector.openOverlaySettings(context);
    }
}
