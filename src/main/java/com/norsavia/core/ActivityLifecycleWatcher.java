/*
 * Forwards activity resume and stop events to the owning notifier, which refreshes network state
 * at once and queues one more refresh after a delay.
 */
package com.norsavia.core;

import android.app.Activity;

class ActivityLifecycleWatcher extends ActivityCallbacksAdapter
{
    final PowerAwareNetworkNotifier owner;
    
    ActivityLifecycleWatcher(final PowerAwareNetworkNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onActivityResumed(final Activity activity) {
        PowerAwareNetworkNotifier.requestRefresh(this.owner, true);
    }
    
    @Override
    public void onActivityStopped(final Activity activity) {
        PowerAwareNetworkNotifier.requestRefresh(this.owner, true);
    }
}
