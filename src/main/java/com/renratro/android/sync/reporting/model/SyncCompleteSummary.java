/*
 * Plain holder for the totals of a finished sync, with one group of counters for contacts and one
 * for files. Each create method writes only its own group, so one object can carry both results
 * after both calls. Fields are public and start at zero until the matching method runs.
 */
package com.renratro.android.sync.reporting.model;

/**
 * This class holds information about a completed sync.
 * 
 */
public class SyncCompleteSummary {

    // contact sync totals
    public int createClientCount;
    /**
     * All counters are plain ints with no range checks, so negative or inconsistent values are
     * kept exactly as passed.
     */
    public int updateClientCount;
    public int deleteClientCount;
    public int createServerCount;
    public int updateServerCount;
    public int deleteServerCount;
    public int totalOperation;
    public int deviceFailedCount;

    // file sync totals
    public int photoUploadCount;
    public int photoDownloadCount;
    public int photoFailedCount;
    public int photoClientDeleteCount;

    public int videoUploadCount;
    public int videoDownloadCount;
    public int videoFailedCount;
    public int videoClientDeleteCount;

    /**
     * Unlike the photo and video counters above, these server-side media counters are not split by
     * media type.
     */
    public int mediaFileServerUpdate;
    public int mediaFileServerDelete;

    /**
     * Default constructor
     */
    public SyncCompleteSummary() {
    }

    /**
     * Used to create a summary of the contact sync results.
     */
    public void createContactSyncSummary(int createClientCount, int updateClientCount,
            int deleteClientCount, int createServerCount, int updateServerCount, int deleteServerCount, int totalOperation) {
        // Assignment order does not matter here, because the derived failure count below uses the
        // parameters rather than the fields, apart from totalOperation.
        this.createClientCount = createClientCount;
        this.updateClientCount = updateClientCount;
        this.deleteClientCount = deleteClientCount;
        this.createServerCount = createServerCount;
        this.deleteServerCount = deleteServerCount;
        this.totalOperation = totalOperation;
        this.updateServerCount = updateServerCount;

        // Failures are whatever part of the total is not covered by the six succeeded counts; for
        // example a total of 10 with counts 2, 1, 0, 3, 1 and 1 (sum 8) gives 2. If the counts add
        // up to more than the total, the result is negative.
        this.deviceFailedCount = this.totalOperation - (createClientCount + updateClientCount
                + deleteClientCount + createServerCount + deleteServerCount + updateServerCount);
    }

    /**
     * Used to create a summary of the file sync result.
     */
    public void createFileSyncSummary(int photoUploadCount, int photoDownloadCount,
            int photoFailedCount, int photoClientDeleteCount, int videoUploadCount,
            int videoDownloadCount, int videoFailedCount, int videoClientDeleteCount,
            int mediaFileServerUpdate,
            int mediaFileServerDelete) {
        // Values are copied over unchanged, and no failure count is derived because the photo and
        // video failed counts are passed in directly.
        this.photoUploadCount = photoUploadCount;
        this.photoDownloadCount = photoDownloadCount;
        this.photoFailedCount = photoFailedCount;
        this.photoClientDeleteCount = photoClientDeleteCount;

        this.videoUploadCount = videoUploadCount;
        this.videoFailedCount = videoFailedCount;
        this.videoDownloadCount = videoDownloadCount;
        this.videoClientDeleteCount = videoClientDeleteCount;

        this.mediaFileServerUpdate = mediaFileServerUpdate;
        this.mediaFileServerDelete = mediaFileServerDelete;
    }
}
