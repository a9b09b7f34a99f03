/*
 * Runs one native file-watch loop on its own thread and fans events out to FileObserverBase
 * listeners, grouped by watch descriptor and held through weak references. startWatching registers
 * an observer and re-arms the native watch with the combined masks of live observers. stopWatching
 * removes the native watch once no observer on it is still watching. onEvent drops repeats through
 * PathTracker, holds event 8 for missing or empty files in DeferredEventDispatcher, and delivers
 * the rest through notifyObservers. Every access to the observer map synchronizes on the map
 * itself.
 */
package com.norsavia.filemultiobserver;

import android.util.Log;
import android.util.SparseArray;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.DeferredEventDispatcher;
import com.norsavia.core.FileEvent;
import com.norsavia.core.FileObserverBase;
import com.norsavia.core.PathTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@NotObfuscated
public class MultiObserverThread extends Thread {
    private static final byte[] encodedStrings = {94, -108, -63, -76, -31, -14, 70, -78, 83, -66, -4, -1, 67, -69, -6,
            -10, 12, 1, -18, 4, -4, -8, 88, -71, -10, -4, 81, -88, 21, -20, 16, -6, -2, -6, 6, 70, -85, 4, 78, -74, -6,
            -2, -6, 10, 2, -20, 88, -74, -6, -6, -2, 18, -14, 10, -3, -26, 5, 6, -14, 9, -9, 6, 0, 67, -70, -20, 20, -3,
            -12, -5, 10, -7, 0, 77, -74, -6, 77, -39, -36, -4, 6, 23, -41, 8, -9, 10, 25, -20, -18, 13, -14, -5, 16, -14,
            81, -36, -4, 6, 21, -20, -18, 13, -14, -5, 16, -14};
    private static int seed = 246;
    private static final String logTag = MultiObserverThread.class.getSimpleName();

    static {
        // register runs once, when the class loads, before any instance calls init.
        register();
    }

    /**
     * Observers are held weakly, so one that is no longer referenced elsewhere is cleared and
     * later pruned in notifyObservers.
     */
    private SparseArray<ArrayList<WeakReference<FileObserverBase>>> observers = new SparseArray<>();

    private int nativeHandle;
    private final DeferredEventDispatcher eventDispatcher;
    private final PathTracker pathTracker;

    public MultiObserverThread() {
        // init runs in the constructor, so the native handle exists before run() starts the native
        // loop. The dispatcher and tracker each receive this thread.
        super(decode(encodedStrings[56], encodedStrings[62], encodedStrings[62]).intern());
        nativeHandle = init();
        eventDispatcher = new DeferredEventDispatcher(this);
        pathTracker = new PathTracker(this);
    }

    public static native int register();

    private native int init();

    private native void observe(int handle);

    private native int startWatching(int handle, String path, int mask);

    private native void stopWatching(int handle, int wd);

    /**
     * ORs together the masks of every live, watching observer on the descriptor and takes the path
     * from the last of them. It then re-adds the native watch with that combined mask; for
     * example, masks 1 and 8 give 9. With no list or no live observer, the result stays -1.
     */
    private int refreshWatch(int watch) {
        int mask = 0;
        String path = null;
        int result = -1;

        ArrayList<WeakReference<FileObserverBase>> observerList = observers.get(watch);
        if (observerList != null) {
            for (WeakReference<FileObserverBase> observerWR : observerList) {
                FileObserverBase observer = observerWR.get();
                if (observer != null && observer.isWatching()) {
                    mask |= observer.getMask();
                    path = observer.getPath();
                }
            }

            if (path != null) {
                result = startWatching(nativeHandle, path, mask);
            }
        }

        if (result != watch) {
            // Reached whenever the native call returns a descriptor other than watch, or is never
            // made. Only this log records the mismatch.
            Log.wtf(logTag, decode(encodedStrings[34], 40, 91).intern());
        }

        return result;
    }

    // Decodes a string stored in encodedStrings.
    private static String decode(int valueKey, int lengthKey, int offsetKey) {
        // Builds the output by starting at the initial value and subtracting each table delta plus
        // one. Deltas are read from 95 minus offsetKey onward, and each char's high byte is 0.
        byte[] data = encodedStrings;
        int length = lengthKey + 12;
        int value = 85 - valueKey * 3;
        int offset = 95 - offsetKey;
        byte[] out = new byte[length];
        int index;
        int pos;
        if (data == null) {
            index = offset;
            index++;
            value = -offset + length - 1;
            pos = 0;
        } else {
            index = offset;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = -delta + value - 1;
            pos = next;
        }
    }

    public static void dispatch(MultiObserverThread observerThread, FileEvent event) {
        // Delivers the event straight to notifyObservers, bypassing onEvent's duplicate check and
        // its pending handling.
        observerThread.notifyObservers(event);
    }

    private void notifyObservers(FileEvent event) {
        // Observers are copied while the lock is held and called after it is released, so a slow
        // callback never blocks other threads that start or stop watches.
        ArrayList<FileObserverBase> copyFileObservers = new ArrayList<>();

        synchronized (observers) {
            ArrayList<WeakReference<FileObserverBase>> observerList = observers.get(FileEvent.getWatchDescriptor(event));

            if (observerList != null) {
                for (Iterator<WeakReference<FileObserverBase>> i = observerList.listIterator(); i.hasNext(); ) {
                    FileObserverBase observer = i.next().get();

                    if (observer == null) {
                        // Cleared references are pruned here. A list left empty also removes its
                        // descriptor key, so later events for that descriptor find no observers.
                        i.remove();
                    } else {
                        copyFileObservers.add(observer);
                    }
                }

                if (observerList.isEmpty()) {
                    observers.remove(FileEvent.getWatchDescriptor(event));
                }
            }
        }

        for (FileObserverBase observer : copyFileObservers) {
            try {
                // An observer gets the event only if it is still watching and its mask shares a
                // bit with the event mask. For example, an observer with mask 1 skips event 8.
                if (observer.isWatching() && (observer.getMask() & FileEvent.getEventMask(event)) != 0) {
                    observer.onEvent(FileEvent.getEventMask(event), FileEvent.getPath(event));
                }
            } catch (Throwable error) {
                byte key = encodedStrings[62];
                // The Throwable is caught per observer, so a failing observer neither stops
                // delivery to the rest nor ends the native loop's thread.
                Log.wtf(logTag, decode(key, key | 0x1d, 40).intern() + observer, error);
            }
        }
    }


    public void onEvent(int wd, int event, String path) {
        // Both steps run on every incoming event, so deferred events are retried only when some
        // later event arrives.
        pathTracker.purge();
        eventDispatcher.dispatchPending();

        FileEvent observeEvent = new FileEvent(path, event, wd);

        // Event 8 drops any pending entry for the same path. It is delivered now only if the file
        // exists and is non-empty; otherwise it is queued again.
        if (event == 8) {
            File file = new File(path);
            eventDispatcher.removePending(path);
            if (file.exists() && file.length() != 0) {
                notifyObservers(observeEvent);
            } else {
                eventDispatcher.addPending(observeEvent);
            }
        } else {
            // Any other event is delivered only the first time PathTracker sees it; repeats are
            // dropped until a purge removes the entry.
            if (!pathTracker.contains(observeEvent)) {
                pathTracker.add(observeEvent);
                notifyObservers(observeEvent);
            }
        }
    }


    @Override
    public void run() {
        // run does nothing besides entering the native observe loop on the handle that init
        // created.
        observe(nativeHandle);
    }

    public int startWatching(FileObserverBase fileObserver) {
        synchronized (observers) {
            // The native watch is first added with mask 1 alone. refreshWatch then re-adds it with
            // the combined mask of all watching observers. A negative descriptor means failure:
            // nothing is registered, and the value is returned to the caller.
            int wd = startWatching(nativeHandle, fileObserver.getPath(), 1);

            if (wd >= 0) {
                ArrayList<WeakReference<FileObserverBase>> observerList = observers.get(wd);

                if (observerList == null) {
                    observerList = new ArrayList<>();
                    observers.put(wd, observerList);
                }

                observerList.add(new WeakReference<>(fileObserver));

                refreshWatch(wd);
            }

            return wd;
        }
    }

    /**
     * wd must still be a key in the map, because the list is iterated without a null check.
     * Cleared references are counted out but not removed here. When none remain watching, the
     * native watch is removed and the dispatcher clears all its pending events.
     */
    public void stopWatching(int wd) {
        synchronized (observers) {
            int watchCount = 0;
            ArrayList<WeakReference<FileObserverBase>> observerList = observers.get(wd);
            for (WeakReference<FileObserverBase> observerWR : observerList) {
                FileObserverBase observer = observerWR.get();
                if (observer != null && observer.isWatching()) {
                    ++watchCount;
                }
            }

            if (watchCount == 0) {
                stopWatching(nativeHandle, wd);
                eventDispatcher.clearPending();
            } else {
                refreshWatch(wd);
            }
        }
    }

}
