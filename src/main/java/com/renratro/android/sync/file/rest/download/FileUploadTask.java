/*
 * Uploads one file's encrypted content, either as a single PUT or as a resumable multipart upload,
 * and records progress in FileRecordStore. upload picks the path from the stored upload id: null
 * sends one PUT, the completion marker only skips the bytes, and any other id resumes from the
 * parts already recorded. Every request passes through putAndCheck and executeRequest. These open
 * a fresh client per request and keep it in httpClient, so onComplete can close it. Each body is
 * hashed with MD5 while it is written, and the hash is checked against the returned ETag.
 */
package com.renratro.android.sync.file.rest.download;

import android.content.Context;

import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.Part;
import com.renratro.android.sync.file.rest.model.PartList;
import com.renratro.android.sync.file.rest.model.PartRow;
import com.renratro.android.sync.util.AmazonErrorParser;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.List;

import javax.net.ssl.SSLException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

public class FileUploadTask extends ETagVerifier implements SyncCompletionListener {

    private static Logger logger = LoggerFactory.a(FileUploadTask.class);

    private String fileName;
    private InputStream stream;
    private long length;
    private HttpClient httpClient;
    private EncryptedEntity entity = null;
    private String encryptionKey;
    private FileRecordStore recordStore;
    private MediaFileApi mediaFileApi;

    public FileUploadTask(Context context, String fileName, InputStream stream, long length, String encryptionKey,
                          MediaFileApi mediaFileApi) {

        super();
        this.fileName = fileName;
        this.stream = stream;
        this.length = length;
        this.encryptionKey = encryptionKey;
        recordStore = FileRecordStore.getInstance(context);
        this.mediaFileApi = mediaFileApi;
    }

    public void upload(MediaFile mediaFile) throws GeneralSecurityException, IOException {

        long fileId = mediaFile.getInternalId();
        String uploadId = mediaFile.getUploadId();
        // With no upload id, the whole file goes in one PUT, and the marker stored afterwards
        // makes later calls skip it.
        if (uploadId == null) {
            String uploadUrl = mediaFile.getMediaUploadUrl();
            putContent(uploadUrl);
            recordStore.setUploadId(fileId, "UPLOAD_COMPLETE");
        } else if (uploadId.equals("UPLOAD_COMPLETE")) {
            // Already sent: the stream is only moved past the file's bytes, and nothing is sent.
            stream.skip(mediaFile.getSize());
        } else {
            String serverId = mediaFile.getServerId();
            try {
                resumeMultipartUpload(fileId, serverId, uploadId);
                recordStore.setUploadId(fileId, "UPLOAD_COMPLETE");
            } catch (AmazonException e) {
                // The server no longer knows this multipart upload. Recorded parts are dropped and
                // a fresh id from the part list replaces the old one, both in the store and in
                // mediaFile, so the next attempt restarts at part 1. The exception is still
                // rethrown.
                if ("NoSuchUpload".equals(e.getErrorCode())) {
                    logger.c("NoSuchUpload error received from Amazon for upload ID [" + uploadId +
                            "]. Deleting uploaded parts of file ID [" + fileId + "]");
                    PartList partList = mediaFileApi.getParts(serverId);
                    recordStore.clearUpload(fileId);
                    recordStore.setUploadId(fileId, partList.getId());
                    mediaFile.setUploadId(partList.getId());
                }
                throw e;
            }
        }
    }

    public void putContent(String mediaUploadUrl) throws GeneralSecurityException, IOException {

        byte[] ivSeed = new byte[16];
        this.entity = new EncryptedEntity(stream, length, encryptionKey, ivSeed);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Long.MAX_VALUE makes the content length equal the whole padded ciphertext.
        entity.start(Long.MAX_VALUE, digest);

        HttpPut httpPut = new HttpPut(mediaUploadUrl);
        httpPut.addHeader("Content-Type", "application/octet-stream");
        // Under HTTP's Expect: 100-continue, the server can reject the request before the
        // non-repeatable body is streamed.
        httpPut.addHeader("Expect", "100-continue");
        httpPut.setEntity(entity);

        String etag = putAndCheck(httpPut);

        // digest now holds the MD5 of exactly the ciphertext the entity wrote.
        verifyETag(etag, digest);
    }

    private void resumeMultipartUpload(long fileId, String serverId, String uploadId)
            throws GeneralSecurityException, IOException {
        List<PartRow> parts = recordStore.getParts(fileId);
        long tell = 0;
        int lastPartNum = 0;
        byte[] ivSeed = new byte[16];
        logger.b("Using multipart upload id [" + uploadId + "] with " + parts.size() + " part(s) already uploaded.");
        // The recorded sizes add up to the amount to skip in the plaintext stream. The last part's
        // number is where paging resumes, and its final ciphertext block seeds the new cipher.
        // With no rows, tell and lastPartNum stay 0 and the upload starts at part 1.
        for (PartRow part : parts) {
            tell += part.getPartSize();
            lastPartNum = part.getPartNumber();
            ivSeed = part.getLastBlock();
        }

        // length shrinks by what was actually skipped, so the entity pads only the unsent rest.
        length -= IoUtils.skip(stream, tell);
        this.entity = new EncryptedEntity(stream, length, encryptionKey, ivSeed);
        uploadParts(fileId, serverId, uploadId, entity, tell, lastPartNum);
    }


    private void uploadParts(long fileId, String serverId, String uploadId, EncryptedEntity entity, long tell, int lastPartNum)
            throws GeneralSecurityException, IOException {
        int currentPartNum = lastPartNum;
        int totalPartCount;
        PartList partList;

        do {
            // Asks for the page of parts after currentPartNum; pages are fetched until the last
            // numbered part has been sent.
            partList = mediaFileApi.getPart(serverId, uploadId, currentPartNum);
            totalPartCount = partList.getTotal();

            for (Part part : partList.getList()) {
                currentPartNum++;

                // Parts must arrive strictly in sequence, because each slice continues the stream
                // and cipher of the one before.
                if (part.getNumber() != currentPartNum) {
                    throw new IllegalStateException("Server returned invalid part. Expected part number " + currentPartNum +
                            " but got part number " + part.getNumber());
                }
                logger.b("Uploading file [" + fileName + "] part [" + currentPartNum + "]");
                boolean firstPart = (currentPartNum == 1);
                boolean lastPart = (currentPartNum == totalPartCount);
                // Only the last part takes everything that remains, including the final padded
                // block; earlier parts stop at the server's part size.
                long uploadSize = lastPart ? Long.MAX_VALUE : partList.getPartSize();
                String eTag = uploadPart(uploadSize, part.getUrl(), entity);

                // The upload id is stored only once part 1 has succeeded, so until then a failed
                // attempt is not resumed as multipart.
                if (firstPart) {
                    recordStore.setUploadId(fileId, uploadId);
                }

                // Saves each part's size, ETag and last ciphertext block, which
                // resumeMultipartUpload and completeMultipartUpload read back.
                recordStore.insertPart(fileId, currentPartNum, entity.getContentLength(), eTag, entity.getLastBlock());
            }
        } while (currentPartNum < totalPartCount);

        completeMultipartUpload(fileId, partList.getCompletionUrl());
    }

    private String uploadPart(long uploadSize, String uploadUrl, EncryptedEntity entity)
            throws GeneralSecurityException, IOException {
        // A fresh digest per part, since each ETag covers only that part's bytes.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        entity.start(uploadSize, digest);

        HttpPut httpPut = new HttpPut(uploadUrl);
        httpPut.setEntity(entity);

        String eTag = putAndCheck(httpPut);

        verifyETag(eTag, digest);
        return eTag;
    }

    private String putAndCheck(HttpPut put) throws IOException, GeneralSecurityException {
        String etag;
        IOException originalException = null;

        try {
            etag = executeRequest(put);
        } catch (AmazonException e) {
            throw e;
        } catch (SocketException | SSLException e) {
            etag = null;
            originalException = e;
        }

        if (originalException != null) {
            logger.d("Error while uploading a file to Amazon. Try to retrieve the Amazon error code.",
                    originalException);
            // Repeat the request with an empty entity to obtain Amazon's error response.
            put.setEntity(null);
            try {
                // An AmazonException from this probe replaces the original failure; any other
                // outcome rethrows the original.
                executeRequest(put);
            } catch (AmazonException e) {
                // Amazon returned its error.
                throw e;
            } catch (Exception e) {
                logger.d("Error while trying to retrieve the Amazon error code. Log the error and throw the original exception.", e);
                throw originalException;
            }
            logger.c("Amazon did not return an error. Throw the original exception.");
            throw originalException;
        }

        return etag;
    }


    private void completeMultipartUpload(long fileId, String url) throws GeneralSecurityException, IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<CompleteMultipartUpload>");
        List<PartRow> parts = recordStore.getParts(fileId);
        for (PartRow part : parts) {
            // Each recorded part adds its number and quoted ETag, in the order getParts returns
            // them.
            sb.append("<Part><PartNumber>").append(part.getPartNumber()).append("</PartNumber><ETag>\"").append(part.getETag()).append("\"</ETag></Part>");
        }
        sb.append("</CompleteMultipartUpload>");
        byte[] bytes = sb.toString().getBytes("UTF-8");
        InputStream inputStream = new ByteArrayInputStream(bytes);
        InputStreamEntity entity = new InputStreamEntity(inputStream, bytes.length);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);
        executeRequest(httpPost);
    }


    protected String executeRequest(HttpRequestBase method) throws IOException, GeneralSecurityException {
        // A new client per request, kept in the field only while the request runs so that
        // onComplete can close it.
        httpClient = new ConfiguredHttpClient();
        HttpEntity responseEntity = null;
        try {
            HttpResponse response = httpClient.execute(method);
            responseEntity = response.getEntity();
            // in stays null when the response has no body, and it is only passed on for error
            // statuses.
            InputStream in = (responseEntity == null) ? null : responseEntity.getContent();

            StatusLine status = response.getStatusLine();
            int responseCode = status.getStatusCode();
            // Any status outside 200 to 299 is handed, with its headers and body, to
            // AmazonErrorParser.
            if (responseCode < 200 || responseCode >= 300) {
                AmazonErrorParser.parseAmazonError(responseCode, response.getAllHeaders(), in);
            }

            return getETag(response);
        } catch (IOException e) {
            Throwable cause = e.getCause();
            // Undoes the wrapping in EncryptedEntity.writeTo, so encryption failures surface as
            // GeneralSecurityException.
            if (cause instanceof GeneralSecurityException) {
                throw (GeneralSecurityException) cause;
            } else {
                throw e;
            }
        } finally {
            // Runs on every path; clearing the field afterwards leaves onComplete nothing to
            // close.
            IoUtils.closeQuietly(responseEntity);
            IoUtils.closeQuietly(httpClient);
            httpClient = null;
        }
    }

    public long getBytesRead() {
        // 0 before any entity exists; otherwise the plaintext bytes the entity read since its last
        // start call, which is the current part.
        return (entity == null) ? 0 : entity.getBytesRead();
    }

    @Override
    public void onComplete() {
        // Closes the client of any request executeRequest is still running.
        IoUtils.closeQuietly(httpClient);
        httpClient = null;
    }
}
