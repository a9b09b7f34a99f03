/*
 * Runs a Runnable on an Android Handler, first at once and then after each interval in
 * milliseconds, until the returned Stoppable is stopped. Each step posts the next one only after
 * it runs, and a shared AtomicBoolean is checked before every run.
 */
package com.renratro.android.pss.utils;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandlerUtils {

	public static Stoppable runOnHandlerInterval(final Handler handler, final Runnable runnable,
			final Getter<Integer> intervalGetter) {
		final AtomicBoolean isStopped = new AtomicBoolean(false);

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isStopped.get()) {
					return;
				}

				runnable.run();
				// new Handler() binds to the looper of the thread running this callback, which is
				// the given handler's thread, so later steps stay on that thread.
				runOnHandlerIntervalStep(isStopped, new Handler(), runnable, intervalGetter);
			}
		});

		return new Stoppable() {
			@Override
			public void stop() {
				// Stopping does not remove the pending post; the next callback sees the flag and
				// returns without posting again.
				isStopped.set(true);
			}
		};
	}

	public static Stoppable runOnHandlerInterval(final Handler handler, final Runnable runnable, final int interval) {
		return runOnHandlerInterval(handler, runnable, new Getter<Integer>() {
			@Override
			public Integer get() {
				return interval;
			}
		});
	}

	private static void runOnHandlerIntervalStep(final AtomicBoolean isStopped, final Handler handler,
			final Runnable runnable, final Getter<Integer> intervalGetter) {
		// The interval is read from the getter at each scheduling, so a changed value applies from
		// the next delay onward.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isStopped.get()) {
					return;
				}

				runnable.run();
				runOnHandlerIntervalStep(isStopped, handler, runnable, intervalGetter);
			}
		}, intervalGetter.get());
	}

	public interface Getter<T> {
		T get();
	}
}
