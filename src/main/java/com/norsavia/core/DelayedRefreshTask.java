/*
 * Runnable the notifier queues for delayed execution; it refreshes once and passes false, so it
 * never queues a further run.
 */
package com.norsavia.core;

class DelayedRefreshTask implements Runnable
{
    final PowerAwareNetworkNotifier owner;
    
    DelayedRefreshTask(final PowerAwareNetworkNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        PowerAwareNetworkNotifier.requestRefresh(this.owner, false);
    }
}
