package com.renratro.android.security.model;

import java.io.Serializable;

/**
 * Object which captures information about a threat detected by the AV engine.
 */
public abstract class Threat implements Serializable, Comparable<Threat> {
    private static final long serialVersionUID = 1L;

    protected String path;
    protected String rootFileHash;
    protected String whitelistHash;
    protected String threatName;

    protected long timeDetected;
    protected String fileDescriptor;
    protected boolean isApk;

    /**
     * Checks run in order threat name, descriptor, path, so only the first null is reported; the
     * scan item hash may be null.
     */
    public Threat(String pathToThreat, String fileDescriptor, String scanItemHash, String threatName) {
        if (threatName == null) {
            throw new IllegalArgumentException("SignatureValue must not be null when a Threat object is " +
                    "constructed.");
        } else if (fileDescriptor == null) {
            throw new IllegalArgumentException("FileDescriptor must not be null when a Threat object is " +
                    "constructed.");
        } else if (pathToThreat == null) {
            throw new IllegalArgumentException("PathToThreat must not be null when a Threat object is " +
                    "constructed.");
        }

        // The whitelist hash is left null here; each subclass sets it.
        path = pathToThreat;
        this.fileDescriptor = fileDescriptor;
        rootFileHash = scanItemHash;
        this.threatName = threatName;

        // The detection time is the construction time in epoch milliseconds.
        timeDetected = System.currentTimeMillis();
    }

    public String getWhitelistHash() {
        return whitelistHash;
    }

    public String getScanItemHash() {
        return rootFileHash;
    }

    public String getThreatName() {
        return threatName;
    }

    public long getTimeDetected() {
        return timeDetected;
    }

    /**
     * The file descriptor is a unique ID string that allows the AV engine to identify
     * where a threat originated (whether in the apk or the device directory.)
     */
    public String getFileDescriptor() {
        return fileDescriptor;
    }

    public String getOriginalPath() {
        return path;
    }

    public String getPath() {
        return path;
    }

    /**
     * This should return a unique string that the Android System can use to
     * refer to this threat from within the system. This means that for an APK
     * it will be the package name and for other files it will be a path to the
     * file.
     */
    public abstract String getSystemIdentifier();


    /**
     * Skips every null check and leaves all fields at their defaults.
     */
    protected Threat() {
    }

    /**
     * With a stable sort such as Collections.sort, threats keep their insertion order.
     */
    @Override
    public int compareTo(Threat another) {
        // All threats compare as equal.
        return 0;
    }
 }
