/*
 * Watches one folder and feeds its changed files to the shared FolderMonitorDispatcher for
 * scanning. It also holds the scan flags, cure mode and listeners that the dispatcher reads for
 * each file. The FolderObserver calls onFileEvent. While the monitor is started, each FILE_UPDATED
 * event for a non-directory path is enqueued, and a DIRECTORY_STOP_MONITORING event stops the
 * monitor and notifies the listener. start registers with the dispatcher so its worker runs. stop
 * only drops queued work, and unregistering happens in finalize.
 */
package com.norsavia.core;

import com.norsavia.antivirus.foldermonitor.FolderMonitor;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;
import com.norsavia.antivirus.foldermonitor.FolderObserver;

import java.io.File;

public final class FolderMonitorImpl implements FolderMonitor, FileEventListener {

    private static final String TAG = FolderMonitorImpl.class.getSimpleName();

    private final String folderPath;

    private final FolderObserver observer;

    private final FolderMonitorDispatcher dispatcher;
    private final FolderMonitorListener listener;
    private final FolderMonitorSuspiciousListener suspiciousListener;

    /**
     * Volatile because setters run on caller threads while the dispatcher's worker reads these per
     * file.
     */
    private volatile int flags;
    private volatile int cureMode;
    /**
     * Gates FILE_UPDATED events. It is true from construction until start and again after stop.
     */
    private boolean stopped;

    public FolderMonitorImpl(String folderPath, FolderMonitorListener listener, FolderMonitorSuspiciousListener suspiciousListener, int flags, int cureMode) {

        // A missing folder is created, and the mkdirs result is not checked. An existing regular
        // file at the path is rejected with IllegalArgumentException.
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        } else if (folder.isFile()) {
            byte key = vals[18];
            throw new IllegalArgumentException(decode(key, key, vals[10]).intern());
        }

        this.folderPath = folderPath;
        // The observer gets the absolute path, while getFolderPath returns the path exactly as
        // passed in.
        this.observer = new FolderObserver(this, folder.getAbsolutePath());
        this.dispatcher = FolderMonitorDispatcher.getInstance();
        this.listener = listener;
        this.suspiciousListener = suspiciousListener;
        this.flags = flags;
        this.cureMode = cureMode;
        this.stopped = true;
    }

    @Override
    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public void setCureInfectedFiles(boolean cureInfected) {
        // Cure mode becomes 5 when curing is requested and 2 otherwise, replacing any mode given
        // to the constructor.
        this.cureMode = cureInfected ? 5 : 2;
    }

    /**
     * Sets or clears one bit. Example: flags 0, then setScanArchived(true) gives 2,
     * setSkipRiskware(true) gives 2050, and setScanArchived(false) gives 2048.
     */
    private void setFlag(boolean set, int flag) {
        if (set) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    @Override
    public void setScanArchived(boolean scanArchived) {
        setFlag(scanArchived, 2);
    }

    @Override
    @Deprecated
    public void setScanSignature(boolean scanSignature) {
        // Not implemented
    }

    @Override
    public void setScanUdsAllow(boolean scanUdsAllow) {
        setFlag(scanUdsAllow, 512);
    }

    @Override
    public void setSkipRiskware(boolean skipRiskware) {
        setFlag(skipRiskware, 2048);
    }

    /**
     * The observer is started before registering, and stopped is cleared last, so events arriving
     * in between are ignored.
     */
    @Override
    public void start() {
        observer.start();
        dispatcher.register(this);

        stopped = false;
    }

    @Override
    public void stop() {
        // Queued work is purged but the monitor stays registered, so the worker stays alive until
        // finalize unregisters it.
        observer.stop();
        dispatcher.removePending(this);

        stopped = true;
    }

    int getCureMode() {
        return cureMode;
    }

    int getFlags() {
        return flags;
    }

    FolderMonitorSuspiciousListener getSuspiciousListener() {
        return suspiciousListener;
    }

    FolderMonitorListener getListener() {
        return listener;
    }

    @Override
    public void onFileEvent(String path, FolderObserver.FileSystemEventType eventType) {
        // A stop event is handled whatever the stopped state, so the listener hears onMonitorStop
        // even for a monitor that was never started.
        if (FolderObserver.FileSystemEventType.DIRECTORY_STOP_MONITORING == eventType) {
            stop();
            if (null != listener) {
                listener.onMonitorStop(this);
            }
        } else if (!stopped && FolderObserver.FileSystemEventType.FILE_UPDATED == eventType && null != path) {
            File file = new File(path);
            if (!file.isDirectory()) {
                dispatcher.enqueue(path, this);
            }
        }
    }

    /**
     * Stops the observer and unregisters only when the monitor is finalized, which lets the
     * dispatcher's worker exit once no monitors remain.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            observer.stop();
            dispatcher.unregister(this);
        } finally {
            super.finalize();
        }
    }

    private static final byte[] vals = {84, 25, -68, -79, -24, -8, 83, -80, 7, -2, -1, 66, -86, 3, 77, -85, 1, 9, 0,
            -8, 1, -21, 87, -67, 63, -70, -7, -11, 11, 0, -19, 3, -5, -9, 75, 10, -80, -3, -7, 82, -67, 63, -72, -5, -5,
            5, 53};
    private static int seed = 110;

    /**
     * Builds a string of length*2+44 bytes from vals. The first byte is 89-key*3, and each
     * following byte is the previous value minus the next table byte minus 2, reading from index
     * start+5. new String(bytes, 0) maps each byte to one char with a zero high byte.
     */
    private static String decode(int length, int key, int start) {
        byte[] data = vals;
        int value = 89 - key * 3;
        int size = length * 2 + 44;
        int index = start + 4;
        byte[] retData = new byte[size];
        int last = size - 1;
        int i;
        if (data == null) {
            value = -value + last - 2;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            index++;
            retData[i] = (byte) value;
            if (i == last) {
                return new String(retData, 0);
            }
            value = -data[index] + value - 2;
            i++;
        }
    }
}
