package com.renratro.android.sync.reporting.model;

/**
 * This class holds file information.
 * 
 */
public final class FileInformation {

    public String filename;
    public String fileHash;
    public String fileMimeType;
    public String fileContentType;
    public long fileSourceID;
    public long fileSize, fileBytesCompleted,
            timestamp;
    public String syncDirection;

    /**
     * Constructor
     * 
     * @param filename filename
     * @param fileHash hash of file
     * @param mimeType mime type of file
     * @param fileSize size in bytes
     * @param timestamp timestamp
     * @param syncDirection direction of sync
     */
    public FileInformation(String filename, String fileHash, String mimeType, long fileSize,
            long timestamp, String syncDirection) {
        // The constructor never sets fileContentType or fileSourceID, so they stay null and 0.
        this.filename = filename;
        // Only the text after the first slash is kept, so "image/jpeg" becomes "jpeg". Null or
        // slash-free values are stored unchanged.
        this.fileMimeType = getMimeType(mimeType);
        this.fileHash = fileHash;
        this.fileSize = fileSize;
        this.timestamp = timestamp;
        this.syncDirection = syncDirection;
    }

    private String getMimeType(String rawType) {
        if (rawType != null) {
            int index = rawType.indexOf("/");
            if (index != -1) {
                return rawType.substring(index + 1, rawType.length());
            }
        }
        return rawType;
    }

    /**
     * Adds to byte count value
     * 
     * @param bytes amount to add to bytes completed
     */
    public void addBytesCompleted(long bytes) {
        // Calls accumulate with no cap, so the running total can exceed fileSize.
        this.fileBytesCompleted += bytes;
        if (bytes > this.fileSize) {

        }
    }
}
