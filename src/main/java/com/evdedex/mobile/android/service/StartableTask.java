package com.evdedex.mobile.android.service;

/**
 * One-shot guard: the first start call runs onStart or onStop, and every later call does nothing
 * whatever its argument.
 */
public abstract class StartableTask {
	private boolean started = false; // instances hold status to avoid double invocation of onStart and onStop 
	/**
	 * Runs only once per instance.
	 * In case the caller pass TRUE the onStart is invoked.
	 * In case the caller pass FALSE the onStop is invoked.
	 * @param onStart true in case onStart should be invoked, false otherwise.
	 */
	public void start(boolean onStart) {
        if (!isStarted()){
        	// Marked before the callback runs, so a callback that throws or calls start again
        	// still leaves the task started.
        	markStarted();
            if (onStart) {
            	onStart();
            } else {
                onStop();
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Being public, this lets a caller disable the task without running either callback.
     */
    public void markStarted() {
        started = true;
    }

    public abstract void onStart();

    public abstract void onStop();

}
