/*
 * Restores encrypted image and video backups from the cloud into a local media directory, and
 * resumes interrupted transfers. downloadImages and downloadVideos pass a pending list to
 * downloadFiles. For each item it picks a free target name and appends decrypted bytes to a
 * partial file named from hash and size. fetchContent requests either the whole body or a byte
 * range that starts at the last cipher block already stored. A SHA-256 digest is seeded from the
 * existing partial bytes and extended with each decrypted chunk, so verifyFile can check the whole
 * file before it is renamed, recorded in FileHashDatabase and scanned. The httpClient field is
 * shared with onComplete, which may close it while a fetch runs.
 */
package com.renratro.android.sync.file.asyncml.http;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.CloudException;
import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.util.MediaScanHelper;
import com.renratro.android.sync.util.ProgressOutputStream;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.sync.util.UserAgentBuilder;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.web.MediaTypes;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.FileUtils;
import com.renratro.android.util.util.HexByteFormatter;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.MimeTypeUtil;
import com.renratro.android.util.util.SizeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Implements SyncCompletionListener so the sync callback can reach onComplete and release the HTTP
 * client of the transfer in progress.
 */
public class FileSyncDownloadHelper extends FileSyncTask implements
        SyncCompletionListener {
    /**
     * Directory that receives finished files, built from the usable storage path.
     */
    private String mediaDir;

    /**
     * Directory that holds partial downloads. Because it sits inside mediaDir, partial and
     * finished files stay on the same storage volume, which File.renameTo needs to move a finished
     * file into place.
     */
    private String partialDir;

    /**
     * Raw response bytes read by the latest fetchContent call, including the 16 IV bytes of a
     * resumed range. It is reset at the start of each fetch and compared with Content-Length by
     * verifyLength.
     */
    long bytesRead = 0L;

    /**
     * Client of the fetch in progress. fetchContent creates it, and its finally block or
     * onComplete closes it and sets it back to null, whichever runs first.
     */
    private ConfiguredHttpClient httpClient = null;

    public FileSyncDownloadHelper(Context context,
            SyncManagerCallback callback, FileTransferListener transferHandler,
            boolean isImage, boolean isRestore) {
        // The operation name "create" is later handed to sendFile for every finished or failed
        // item.
        super(context, callback, transferHandler, isImage, isRestore, "create");
        mediaDir = StorageUtil.getUsableStoragePath(context) + "/media/";
        partialDir = mediaDir + "/~asurion~ama~/";
    }

    /**
     * Does nothing unless hasImages reports pending images. The images content URI is used to
     * derive the media type stored with each database record.
     */
    public final void downloadImages(ProgressTracker progressTracker)
            throws IOException, SyncException, SyncCancelledException,
            GeneralSecurityException {
        if (hasImages()) {
            log.info("Downloading Images...");
            downloadFiles(progressTracker, pendingImages,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    /**
     * Same flow as downloadImages, but for pendingVideos and the video content URI.
     */
    public final void downloadVideos(ProgressTracker progressTracker)
            throws IOException, SyncException, SyncCancelledException,
            GeneralSecurityException {
        if (hasVideos()) {
            log.info("Downloading Videos...");
            downloadFiles(progressTracker, pendingVideos,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    /**
     * The list parameter holds whichever pending list the caller passed, images included. The loop
     * index advances only once an item is finished or given up, so a retried item is attempted
     * again at the same index.
     */
    private void downloadFiles(ProgressTracker progressTracker,
            List<FileData> videos, Uri externalContentUri)
            throws IOException, SyncException, SyncCancelledException,
            GeneralSecurityException {
        File mediaDirectory = new File(mediaDir);
        File partialDirectory = new File(partialDir);
        ensureDir(mediaDirectory);
        ensureDir(partialDirectory);
        // Stays true while the current index is on a repeat attempt. Several failure branches
        // allow a retry only when it is false, which caps those failures at two attempts per item.
        boolean retry = false;
        for (int i = 0; i < videos.size();) {
            // do not reset progressing if this is retrying
            if (!retry) {
                // onStarted is skipped on repeat attempts so the progress of a retried item is not
                // reset.
                callback.onStarted();
            }
            boolean localRetry = false;
            FileData fileData = videos.get(i);
            // cancel sync
            transferHandler.onRemoteStatus("Sync cancelled while transmitting file: "
                    + fileData.name);
            // The item's progress is registered with zero bytes transferred before any resumed
            // data is accounted for.
            progressTracker.setFileInformation(fileData.name, fileData.hash,
                    fileData.mimeType, fileData.size, 0,
                    SyncDirection.Restore.toString());
            File targetFile = uniqueTargetFile(mediaDirectory, videos, fileData);
            // The name depends only on hash and size, the same as partialName builds. A later run
            // therefore finds and resumes the same file, and cleanStalePartialFiles keeps it. For
            // example, hash "ab12" with size 5000 gives "ab125000.partial".
            File partialFile = new File(partialDirectory, fileData.hash
                    + fileData.size + ".partial");
            long partialSize = partialFile.length();
            // A partial file no larger than one cipher block holds no usable data
            if (partialFile.exists() && partialSize <= 16L) {
                if (!partialFile.delete()) {
                    throw new FileNotFoundException(
                            "Failed to delete partial file "
                                    + partialFile.getPath());
                }
                // After the delete, a fresh File reports length 0, so the item restarts with a
                // full request instead of a range request.
                partialFile = new File(partialDirectory, fileData.hash
                        + fileData.size + ".partial");
                partialSize = partialFile.length();
            }
            log.debug(
                    "Partial file " + partialFile.getPath() + " has size "
                            + partialSize, new Object[0]);
            String receiveMsg = this.context
                    .getString(ResourceIds.StringIds.receiving_file_colon);
            String filename = fileData.name;
            String fileSize = SizeUtils.formatBytes(fileData.size, null, 100);
            String message = receiveMsg + " " + filename + " (" + fileSize
                    + ")";
            callback.reportInfo(message);
            // Items over 5 MiB (5,242,880 bytes) raise the state flag. The finally block always
            // lowers it again.
            if (fileData.size > 5 * 1024 * 1024) {
                // 5~ MB
                callback.onStateFlag(true);
            } else {
                callback.onStateFlag(false);
            }
            boolean success = false;
            FileOutputStream fos = null;
            ProgressOutputStream pos = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // Hashes the bytes already on disk before any are appended. The finished digest
                // then covers the whole restored file, not only the part downloaded in this
                // attempt.
                hashFile(digest, partialFile);
                // Append mode keeps the resumed bytes and adds the new ones after them.
                fos = new FileOutputStream(partialFile, true);
                pos = new ProgressOutputStream(fos, progressTracker,
                        transferHandler, fileData.name);
                // The written counter starts at partialSize, so progress and the remaining-bytes
                // count include data restored earlier.
                pos.setBytesWritten(partialSize);
                if (SyncSettings.create(this.context)
                        .isTriggerHttpHangFix()) {
                    // Registered only when the setting is on. It lets the callback call onComplete
                    // and close the client during a hung request.
                    callback.setCompletionListener(this);
                }
                fetchContent(fileData, pos, partialSize, digest);
                // verifyFile consumes the digest. On a mismatch the stream is closed and the
                // partial file deleted, so the next attempt starts from byte zero.
                if (verifyFile(fileData, partialFile, digest)) {
                    success = partialFile.renameTo(targetFile);
                } else {
                    IoUtils.closeQuietly(fos);
                    partialFile.delete();
                    throw new GeneralSecurityException(
                            "Validation of decrypted content failed");
                }
                if (!success) {
                    throw new FileNotFoundException("Failed to rename file from "
                            + partialFile.getPath() + " to "
                            + targetFile.getPath());
                }
                // Record the restored file and hand it to the media scanner
                String mimeType = fileData.mimeType;
                // When the item carries no MIME type, one is guessed from the final file name.
                if (mimeType == null) {
                    mimeType = MimeTypeUtil.getMimeType(targetFile.getName());
                }
                FileHashDatabase database = FileHashDatabase.getInstance(context);
                try {
                    fileData.sourceId = Long.toString(database.insertFileHash(
                            targetFile.getAbsolutePath(), targetFile.getName(),
                            mimeType, MediaTypes.mimeTypeFromUri(externalContentUri),
                            fileData.hash, targetFile.length(),
                            targetFile.lastModified(), true, true, false));
                    // The stored name becomes the actual target name, which may carry a " (n)"
                    // suffix. Later nameExists checks on the same list see that name.
                    fileData.name = targetFile.getName();
                } finally {
                    // The database is closed even when the insert throws.
                    database.close();
                }
                MediaScanHelper.scanSingleFile(context, targetFile.getAbsolutePath(),
                        null);
            } catch (ClientProtocolException e) {
                // ClientProtocolException is an IOException, so it is caught first to keep it out
                // of the IOException branch. With localRetry false, the finally block counts the
                // item as failed before the exception propagates.
                throw e;
            } catch (SyncException e) {
                // Reports the bytes written so far. Setting localRetry keeps the finally block
                // from counting the item as failed while the exception leaves the loop.
                reportProgress(progressTracker, pos);
                localRetry = true;
                throw e;
            } catch (SyncCancelledException e) {
                localRetry = true;
                throw e;
            } catch (ETagMismatchException | GeneralSecurityException e) {
                log.error(
                        "GeneralSecurityException while downloading file["
                                + fileData.name + "]", e, new Object[0]);
                // Decryption, hash and ETag failures delete the partial file. The item is retried
                // once. A second failure leaves localRetry false, so the item is counted failed
                // and the index advances.
                partialFile.delete();
                callback.onMessage(30012, "Decryption Failure", null);
                if (!retry) {
                    localRetry = true;
                }
                reportProgress(progressTracker, pos);
            } catch (IOException e) {
                log.debug(" IOException!" + e.getMessage(), new Object[0]);
                if (e instanceof FileNotFoundException) {
                    // FileNotFoundException also covers the rename failure thrown above. The
                    // item's remaining bytes are reported, it is counted as failed, and the loop
                    // moves on.
                    callback.onMessage(30008, "Permission Denied",
                            e.toString());
                    reportRemaining(progressTracker, pos, fileData);
                } else if (e instanceof AmazonException) {
                    AmazonException amazonException = (AmazonException) e;
                    reportFailure(amazonException, fileData, false);
                    // First failure retries after reporting the bytes written. A repeat failure
                    // skips the item.
                    if (!retry) {
                        log.warn("Retrying file [" + fileData.name + "]. "
                                + amazonException.getMessage());
                        localRetry = true;
                        reportProgress(progressTracker, pos);
                    } else {
                        log.error("Skipping file [" + fileData.name + "]. "
                                + amazonException.getMessage());
                    }
                } else if (e instanceof ATTCEException) {
                    ATTCEException ce = (ATTCEException) e;
                    reportFailure(ce, fileData, true);
                    int errorCode = ce.getATTCEErrorCode();
                    // The error code picks the action. SKIP_FILE counts the item as failed.
                    // RENEW_FILE fetches a new token, appends it to the current list and to
                    // pendingVideos, and retries whatever the retry flag says. Any other action
                    // retries only once.
                    CloudException.CloudExceptionError action = ce
                            .determineCEErrorAction(errorCode);
                    if (action == CloudException.CloudExceptionError.SKIP_FILE) {
                        log.debug(" Download : File skipped : ATTCE Exception",
                                new Object[0]);
                    } else if (action == CloudException.CloudExceptionError.RENEW_FILE) {
                        String newAuth = renewToken(false);
                        if (newAuth != null) {
                            SyncUtils.appendTokenToFiles(newAuth, videos,
                                    true);
                            if (pendingVideos != null) {
                                SyncUtils.appendTokenToFiles(newAuth,
                                        pendingVideos, true);
                            }
                        }
                        localRetry = true;
                    } else if (!retry) {
                        localRetry = true;
                    }
                } else if (callback.onError(e, retry)) {
                    log.warn("Retrying file [" + fileData.name + "]. "
                            + e.getMessage());
                    localRetry = true;
                    reportProgress(progressTracker, pos);
                } else {
                    localRetry = true;
                    log.error("IOException while downlaoding file["
                            + fileData.name + "]", e, new Object[0]);
                    SyncUtils.throwSyncIOException(
                            NetworkUtil.getNetworkConnectivity(context),
                            e.getMessage());
                }
            } finally {
                // The stream is closed on every exit path. A success is reported with
                // onItemCompleted. A failure is counted only when no retry is pending.
                IoUtils.closeQuietly(fos);
                callback.onStateFlag(false);
                if (success) {
                    sendFile(success, null, fileData, operationName);
                    progressTracker.onItemCompleted();
                } else if (!localRetry) {
                    progressTracker.onItemFailed(fileData.size);
                    sendFile(success, null, fileData, operationName);
                }
            }
            if (!localRetry) {
                // done with this file
                retry = false;
                ++i;
            } else {
                retry = true;
            }
        }
    }

    /**
     * Calculates the hash of a file
     * 
     * @param digest The MessageDigest context to use to calculate the hash.
     *            Using a MessageDigest allows partial files to be hashed and
     *            updated incrementally.
     * @param file The File to hash
     */
    private void hashFile(MessageDigest digest, File file) throws IOException {
        // A missing file leaves the digest untouched, which is the state a fresh download needs.
        // The file is read in 8 KB chunks.
        if (digest != null && file.exists()) {
            final byte[] buffer = new byte[8192];
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }

    private void updateDigest(MessageDigest digest, byte[] data, int start,
            int length) {
        if (digest != null) {
            digest.update(data, start, length);
        }
    }

    private void reportProgress(ProgressTracker progressTracker,
            ProgressOutputStream progressOutputStream) throws IOException,
            SyncCancelledException {
        // The stream is null when the attempt failed before it was opened, and then zero bytes are
        // reported.
        long bytes = progressOutputStream == null ? 0
                : progressOutputStream.getBytesWritten();
        progressTracker.addTotalBytes(bytes);
        transferHandler.deleteItem(bytes);
    }

    private void reportRemaining(ProgressTracker progressTracker,
            ProgressOutputStream progressOutputStream, FileData fileData)
            throws IOException,
            SyncCancelledException {
        long bytes = progressOutputStream == null ? 0
                : progressOutputStream.getBytesWritten();
        // Example: size 10,000 with 4,096 bytes written reports 5,904 bytes to onBytesProgress and
        // downloadItem, although nothing more is written for the item.
        long bytesRemaining = fileData.size - bytes;
        progressTracker.onBytesProgress(bytesRemaining);
        transferHandler.downloadItem(bytesRemaining);
    }

    /**
     * Deletes every file in the partial directory that does not match a pending image or video. It
     * returns the total size of the kept files, that is, the bytes already on disk. The result
     * depends on pendingImages and pendingVideos being set before the call.
     */
    public long cleanStalePartialFiles() {
        long completedBytes = 0L;
        File directory = new File(partialDir);
        if (directory.exists()) {
            Set<String> partialFileNames = new HashSet<String>();
            addPartialNames(partialFileNames, pendingImages);
            addPartialNames(partialFileNames, pendingVideos);
            for (File file : directory.listFiles()) {
                if (!partialFileNames.contains(file.getName())) {
                    file.delete();
                } else {
                    completedBytes += file.length();
                }
            }
        }
        return completedBytes;
    }

    private void addPartialNames(Set<String> partialFileNames,
            List<FileData> files) {
        if (files != null)
            for (FileData fileData : files) {
                partialFileNames.add(partialName(fileData, ".partial"));
            }
    }

    /**
     * Must produce the same name as the partial file built in downloadFiles, or
     * cleanStalePartialFiles would delete resumable data.
     */
    private String partialName(FileData fileData, String suffix) {
        return fileData.hash + fileData.size + suffix;
    }

    // Encrypted length: rounded up to the next full 16-byte block
    private long roundUpToBlock(long length) {
        // Example: 100 gives (6 + 1) × 16 = 112. A length already on a boundary still gains a full
        // block, so 160 gives 176.
        return (length / 16L + 1L) * 16L;
    }

    /**
     * Issues the request, decrypts the body chunk by chunk into out, extends the digest with each
     * plaintext chunk, checks the length, then writes the cipher's final output.
     */
    private void fetchContent(FileData fileData, OutputStream out,
            long partialSize, MessageDigest digest)
            throws GeneralSecurityException, IOException,
            SyncCancelledException, SyncException {
        bytesRead = 0L;
        HttpEntity entity = null;
        // Items with locatorType "CE-GET" get the ATTCE handler and a custom user agent. All other
        // items use the default handler.
        FileHttpHandler fileHttpHandler = chooseFetcher(fileData);
        HttpGet get = buildRequest(fileData, partialSize, fileHttpHandler);
        // A new client is made for each fetch and kept in the field so onComplete can close it
        // from the callback.
        httpClient = new ConfiguredHttpClient();
        if ("CE-GET".equals(fileData.locatorType)) {
            httpClient
                    .getParams()
                    .setParameter("http.useragent",
                            UserAgentBuilder.buildUserAgent(context));
        }
        try {
            HttpResponse response = httpClient.execute(get);
            entity = response.getEntity();
            InputStream in = entity == null ? null : entity.getContent();
            if (in == null) {
                log.error("InputStream was null for file " + fileData.name);
            } else {
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode < 200 || statusCode >= 300) {
                    // A non-2xx status goes to the handler together with headers and body. If the
                    // handler returns without throwing, decryption continues on that body.
                    fileHttpHandler.handleResponse(statusCode,
                            response.getAllHeaders(), in);
                }
                Cipher cipher = null;
                if (partialSize > 0) {
                    // A resumed download starts with the previous cipher block, used as IV
                    byte[] iv = readFully(in, 16);
                    // These bytes count toward bytesRead because they are part of the body that
                    // Content-Length describes.
                    bytesRead += 16L;
                    cipher = CipherUtils.getCipher(fileData.key,
                            Cipher.DECRYPT_MODE, iv);
                } else {
                    cipher = CipherUtils.getCipher(fileData.key,
                            Cipher.DECRYPT_MODE);
                }
                final byte[] inbuf = new byte[8192];
                // The output buffer is sized from the input length through CipherUtils.addIvSize,
                // so one update call's output fits in it.
                final int ENC_BUF_LEN = CipherUtils.addIvSize(inbuf.length);
                final byte[] outbuf = new byte[ENC_BUF_LEN];
                String errmsg = "Sync cancelled while reading contents of file: "
                        + fileData.name;
                int nread;
                while ((nread = in.read(inbuf)) != -1) {
                    if (nread != 0) {
                        bytesRead += nread;
                        transferHandler.onRemoteStatus(errmsg);
                        int noutput = cipher.update(inbuf, 0, nread, outbuf,
                                0);
                        out.write(outbuf, 0, noutput);
                        out.flush();
                        // The digest receives exactly the plaintext written to out, which matches
                        // what hashFile reads from the partial file on a later resume.
                        updateDigest(digest, outbuf, 0, noutput);
                    }
                }
                if (log.isDebugEnabled()) {
                    log.debug("FileSyncDownloadHelper : totalBytesRead : "
                            + bytesRead, new Object[0]);
                }
                // Ensure the number of bytes read matches the content length
                verifyLength(fileData, entity, bytesRead, null);
                // doFinal flushes whatever the cipher still buffers. An IllegalBlockSizeException
                // raised here reaches the catch below.
                int noutput = cipher.doFinal(outbuf, 0);
                out.write(outbuf, 0, noutput);
                out.flush();
                updateDigest(digest, outbuf, 0, noutput);
            }
        } catch (IllegalBlockSizeException ibs) {
            // Ensure that IBS is only thrown when the stream was
            // truncated
            verifyLength(fileData, entity, bytesRead, ibs);
            // When the length check passes, the exception is rethrown as a
            // GeneralSecurityException, which downloadFiles treats as a decryption failure.
            throw ibs;
        } catch (IOException ie) {
            // A SyncCancelledException or SyncException wrapped as an IOException cause is
            // unwrapped, so it reaches its own catch clause in downloadFiles instead of the
            // generic IOException branch.
            Throwable cause = ie.getCause();
            if (cause != null) {
                if (cause instanceof SyncCancelledException)
                    throw (SyncCancelledException) cause;
                if (cause instanceof SyncException)
                    throw (SyncException) cause;
            }
            throw ie;
        } finally {
            // Entity and client are closed on every path, and the field is cleared so onComplete
            // will not close the client a second time.
            IoUtils.closeQuietly(entity);
            IoUtils.closeQuietly(httpClient);
            httpClient = null;
        }
    }

    private FileHttpHandler chooseFetcher(FileData fileData) {
        return "CE-GET".equals(fileData.locatorType) ? new ATTCEDownloadHandler()
                : new DefaultFileHttpHandler();
    }

    private HttpGet buildRequest(FileData fileData, long partialSize,
            FileHttpHandler fetcher) throws IOException {
        HttpGet request = null;
        if (partialSize == 0) {
            // Create a normal download request
            request = fetcher.createRequest(fileData);
        } else {
            // Create a range request to download the rest of the file.
            long range_start = partialSize - 16L;
            // Example: partialSize 4096 and size 10,000 give a range of 4080 to 10015. The first
            // 16 bytes returned are the IV block, and Content-Length is then 5936.
            long range_end = roundUpToBlock(fileData.size) - 1;
            request = fetcher.createRangeRequest(fileData, range_start,
                    range_end);
        }
        return request;
    }

    private void verifyLength(FileData fileData, HttpEntity entity,
            long bytesRead, Throwable originalException) throws IOException {
        long totalLength = entity.getContentLength();
        if (log.isDebugEnabled()) {
            String name = fileData.name;
            log.debug("File name[" + name + "], downloaded length["
                    + bytesRead + "], content-length[" + totalLength + "]",
                    new Object[0]);
        }
        // A Content-Length of zero or less, including an unknown length, skips the check.
        if (totalLength > 0) {
            if (bytesRead != totalLength) {
                String name = fileData.name;
                final IOException exception = new IOException(
                        "Downloaded length[" + bytesRead + "] for file["
                                + name
                                + "] does not match HTTP response expected length["
                                + totalLength + "]");
                // When called from the IllegalBlockSizeException handler, that exception becomes
                // the cause of the length error.
                exception.initCause(originalException);
                throw exception;
            }
        }
    }

    /**
     * Verify that the downloaded file matches its fileData hash
     * 
     * @param fileData The FileData prepresenting the file to download. It is
     *            used to verify the download.
     * @param destFile The location in the file system where the partial file
     *            currently exists.
     * @param digest A MessageDigest containing the hash of destFile.
     * 
     * @return true if the file matches its hash, false otherwise.
     */
    private boolean verifyFile(FileData fileData, File destFile,
            MessageDigest digest) throws IOException {
        // The size is checked first, and the digest is only consumed when the sizes match. The hex
        // string is compared case-sensitively with fileData.hash.
        boolean isVerified = false;
        long expectedLength = fileData.size;
        long fileLength = destFile.length();
        if (fileLength != expectedLength) {
            log.error(
                    String.format(
                            "Unexpected size for downloaded file %s. Expected:[%d] Actual:[%d]",
                            fileData.name, expectedLength, fileLength));
        } else {
            byte[] hash = digest.digest();
            String hashStr = ByteConverter.formatBytes(hash,
                    HexByteFormatter.getInstance());
            if (!hashStr.equals(fileData.hash)) {
                log.error(
                        String.format(
                                "Unexpected hash for downloaded file %s. Expected:[%s] Actual:[%s]",
                                fileData.name, fileData.hash, hashStr));
            } else {
                isVerified = true;
            }
        }
        return isVerified;
    }

    /**
     * Example: when "beach.jpg" exists, the candidates are "beach (2).jpg", then "beach (3).jpg",
     * and so on.
     */
    private File uniqueTargetFile(File mediaDir, List<FileData> videos,
            FileData fileData) throws IOException {
        String defaultName = FileUtils.buildFileName(fileData.name,
                fileData.mimeType);
        String filename = defaultName;
        File targetFile = new File(mediaDir, filename);
        if (targetFile.exists()) {
            int counter = 2;
            do {
                // The suffix goes before the first dot, so "a.b.jpg" becomes "a (2).b.jpg".
                int pos = defaultName.indexOf('.');
                String counterSuffix = String.format(" (%d)", counter++);
                if (pos == -1) {
                    filename = defaultName + counterSuffix;
                } else {
                    filename = defaultName.substring(0, pos) + counterSuffix
                            + defaultName.substring(pos);
                }
                targetFile = new File(mediaDir, filename);
            } while (targetFile.exists() || nameExists(targetFile, videos));
        }
        return targetFile;
    }

    private boolean nameExists(File targetFile, List<FileData> videos) {
        for (FileData fileData : videos) {
            // The comparison is exact and case-sensitive.
            if (fileData.name.equals(targetFile.getName())) {
                return true;
            }
        }
        return false;
    }

    private void ensureDir(File mediaDirectory) {
        if (!mediaDirectory.exists()) {
            // Creates any missing parent directories as well.
            mediaDirectory.mkdirs();
        }
    }

    private static byte[] readFully(InputStream in, int byteCount)
            throws IOException {
        byte[] result = new byte[byteCount];
        int offset = 0;
        int remaining = byteCount;
        do {
            // Loops until byteCount bytes arrive or the stream ends. An early end leaves the
            // unfilled tail of the array as zeros.
            int read = in.read(result, offset, remaining);
            if (read == -1) {
                break;
            }
            if (read > 0) {
                offset += read;
                remaining -= read;
            }
        } while (remaining != 0); // when remaining is 0, we have read it all
        return result;
    }

    @Override
    public void onComplete() {
        // Close http client
        if (httpClient != null) {
            // Closing the client here releases the one used by a running fetchContent. Clearing
            // the field keeps that fetch's finally block from closing it again.
            IoUtils.closeQuietly(httpClient);
            httpClient = null;
        }
    }

}
