/*
 * Runs submitted Runnables one at a time on a background thread while holding a partial wake lock
 * until the queued work finishes. Each enqueue acquires the reference-counted lock once, and the
 * worker releases once after running that task, so acquisitions and releases stay balanced. close
 * queues stopTask as the final item, and tasks offered after that are dropped. Nothing runs until
 * start is called.
 */
package com.renratro.android.servicecommon.ama.util;

import android.content.Context;
import android.os.PowerManager;

import com.renratro.android.pss.utils.power.WakeLock;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class WakeLockTaskQueue {

    private final BlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<Runnable>();

    private final AtomicBoolean closed = new AtomicBoolean(false);

    private final WakeLock wakeLock;

    private final Runnable stopTask;

    public WakeLockTaskQueue(Context context, String tag, Runnable stopTask) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = new WakeLock(pm, PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.setReferenceCounted(true);
        this.stopTask = stopTask;
    }

    /**
     * Adding and acquiring happen under the same monitor as close, so no task can land behind
     * stopTask once closed is set.
     */
    public void enqueue(Runnable task) {
        synchronized (this) {
            if (closed.get()) {
                return;
            }
            pendingTasks.add(task);
            wakeLock.acquire();
        }
    }

    public boolean isQueueEmpty() {
        return pendingTasks.isEmpty();
    }

    public void close() {
        synchronized (this) {
            closed.set(true);
            pendingTasks.add(stopTask);
            wakeLock.acquire();
        }
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        }).start();
    }

    /**
     * take blocks until work arrives. After stopTask runs, the break skips the second release, so
     * its single acquisition is released exactly once and the thread ends. An interrupt while
     * waiting ends the loop and turns reference counting off on the lock.
     */
    private void processQueue() {
        try {
            while (true) {
                Runnable task = pendingTasks.take();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A failing task still has its acquisition released and the queue keeps running.
                }

                if (task == stopTask) {
                    synchronized (this) {
                        wakeLock.release();
                        break;
                    }
                }

                synchronized (this) {
                    wakeLock.release();
                }
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                wakeLock.setReferenceCounted(false);
            }
        }
    }

}
