/*
 * Contract for uploading one file. isMultipartUpload tells whether FileData qualifies for upload,
 * the part-based path, rather than uploadSingle, the one-request path, and getBytesUploaded
 * reports progress.
 */
package com.renratro.android.sync.file.asyncml.cloud;

import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface FileUploader
{
    public enum CloudError
    {
        SKIP_FILE, RETRY_FILE, OTHER
    }

    void uploadSingle() throws GeneralSecurityException, IOException, SyncCancelledException;

    void upload(FileData upload, FileHashRow uploadTracker) throws GeneralSecurityException, IOException, SyncCancelledException;

    boolean isMultipartUpload(FileData data);

    long getBytesUploaded();
}
