/*
 * Uploads an encrypted file either with one PUT or as a multipart upload whose part URLs, upload
 * id and completion URL come from the server in FileData. All parts are encrypted by one shared
 * EncryptedEntity. Each part is checked against an MD5 ETag and recorded in FileHashDatabase with
 * its size, ETag and last cipher block. A later call with the same upload id therefore skips the
 * stored parts, reseeds the IV and resumes. After the last part, completeMultipartUpload posts the
 * stored part list.
 */
package com.renratro.android.sync.file.asyncml.cloud;

import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.CloudException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.http.DefaultFileHttpHandler;
import com.renratro.android.sync.file.rest.download.EncryptedEntity;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.file.asyncml.model.Part;
import com.renratro.android.sync.file.asyncml.model.PartRow;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

public class MultipartFileUploader implements SyncCompletionListener, FileUploader
{
    private static Logger log = LoggerFactory.a(MultipartFileUploader.class);
    DefaultFileHttpHandler responseHandler = new DefaultFileHttpHandler();
    /**
     * Current entity, read by getBytesUploaded.
     */
    private EncryptedEntity requestBody = null;
    /**
     * Client of the latest request. It is replaced for each request and closed by executeRequest
     * or resetHttpClient.
     */
    private ConfiguredHttpClient httpClient = null;

    private final SyncEventListener cancelListener;
    private final String fileUrl;
    private InputStream stream;
    /**
     * Starts at the file size and drops by the bytes skipped on resume.
     */
    private long remainingSize;
    private String key;
    private FileHashDatabase fileRepository;

    public MultipartFileUploader(SyncEventListener cancelListener, InputStream stream, FileData upload,
                                 FileHashDatabase fileRepository)
    {
        this.cancelListener = cancelListener;
        this.stream = stream;
        remainingSize = upload.size;
        fileUrl = upload.fileUrl;
        this.key = upload.key;
        this.fileRepository = fileRepository;
    }

    public void uploadSingle() throws GeneralSecurityException, IOException,
            SyncCancelledException
        {
            // One PUT with a fresh 16-byte IV and no chunk limit. The MD5 fed while sending is
            // compared with the returned ETag.
            requestBody = new EncryptedEntity(stream, remainingSize, key, new byte[16]);
            MessageDigest md = MessageDigest.getInstance("MD5");
            requestBody.start(Long.MAX_VALUE, md);

            HttpPut request = new HttpPut(fileUrl);
            request.addHeader("Content-Type", "application/octet-stream");
            request.addHeader("Expect", "100-continue");
            request.setEntity(requestBody);

            String eTagReceived = executeRequest(request);
            responseHandler.verifyEtag(eTagReceived, md);
        }

    @Override
    public void upload(FileData data, FileHashRow uploadTracker) throws GeneralSecurityException,
            IOException, SyncCancelledException
        {
            long fileID = uploadTracker.getFileID();

            // get IV from the last part
            byte[] iv = new byte[16];
            long bytesSkipped = 0L;
            // Resumes only when the server's upload id matches the one stored for this file. Any
            // other id starts over.
            if (data.uploadId.equals(uploadTracker.getUploadId()))
            {
                log.b("Using previous multipart upload id[" + data.uploadId + "]");
                int lastPartNumberInDb = 0;
                // Example: stored parts 1 and 2 of 5 MiB each give bytesSkipped 10 MiB,
                // lastPartNumberInDb 2, and the IV from part 2's last block.
                for (PartRow part : fileRepository.getParts(fileID))
                {
                    bytesSkipped += part.getPartSize();
                    lastPartNumberInDb = part.getPartNumber();
                    iv = part.getLastBlock();
                }
                // Server locators 1 to 4 shrink to 3 and 4 here, and verifyPartOrder then requires
                // 3 to equal 2 + 1.
                removeUploadedParts(data, lastPartNumberInDb);
                verifyPartOrder(data, lastPartNumberInDb);
                // remainingSize drops by the bytes skip actually reports, so the entity length
                // matches what is left in the stream.
                remainingSize -= IoUtils.skip(stream, bytesSkipped);
            }
            else
            {
                log.b("Using new multipart upload id[" + data.uploadId + "]");
                // A new upload must begin at part 1. Stored parts are cleared because they belong
                // to another upload id.
                verifyPartOrder(data, 0);
                fileRepository.resetUpload(fileID);
            }

            requestBody = new EncryptedEntity(stream, remainingSize, key, iv);

            try
            {
                uploadParts(fileID, data, requestBody);
                completeMultipartUpload(fileID, data.completeLocator);
                // Stored parts are cleared only after completion succeeds.
                fileRepository.resetUpload(fileID);
            }
            catch (CloudException e)
            {
                // NoSuchUpload means the server no longer has this upload id, so stored parts are
                // cleared and the next attempt starts fresh. Every CloudException is still
                // rethrown.
                if (e instanceof AmazonException && "NoSuchUpload".equals(e.getErrorCode()))
                {
                    log.c("NoSuchUpload error received from Amazon. Deleting uploaded parts of file " + uploadTracker.getFileName() + " with ID " + fileID);
                    fileRepository.resetUpload(fileID);
                }
                throw e;
            }

        }

    private void removeUploadedParts(FileData data, int fileIDint)
    {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would break the iteration.
        List<Part> parts = new ArrayList<Part>();
        for (Part part : data.parts)
        {
            // Keeps only locators numbered above fileIDint, the last stored part number.
            if (part.number <= fileIDint)
            {
                parts.add(part);
            }
        }       
        data.parts.removeAll(parts);
    }

    // Checks whether the first part number returned by the server follows
    // sequentially the last part stored in the local DB
    private void verifyPartOrder(FileData data, int lastPartNumber) throws IOException
    {
        int partsCount = data.parts.size();
        // With nothing to send and nothing stored, the state under sourceId, parsed as a file id,
        // is cleared before failing.
        if (partsCount == 0 && lastPartNumber == 0)
        {
            // The server returned no part locators and no part was saved before
            fileRepository.resetUpload(Long.parseLong(data.sourceId));
            throw new IOException("No parts were returned by the server");
        }
        else if (partsCount > 0)
        {
            Part firstPart = data.parts.get(0);
            if (firstPart.number != lastPartNumber + 1)
            {
                fileRepository.resetUpload(Long.parseLong(data.sourceId));
                throw new IOException("First part returned by the server ("
                        + firstPart.number + ") does not follow last part saved ("
                        + lastPartNumber + ")");
            }
        }
    }

    private void uploadParts(long id, FileData upload, EncryptedEntity body)
            throws GeneralSecurityException, IOException, SyncCancelledException
        {
            int partCount = upload.parts.size();
            for (int i = 0; i < partCount; ++i)
            {
                Part part = upload.parts.get(i);

                // Cancellation requested?
                cancelListener.onRemoteStatus("Sync Cancelled before uploading file[" + upload.name + "] part[" + part.number + "]");

                log.b("Uploading file[" + upload.name + "] part[" + part.number + "]");

                String eTag;
                // Non-last parts stop at chunkSize. The last takes Long.MAX_VALUE, so whatever
                // remains in the entity goes with it.
                boolean lastPart = i == partCount - 1;
                long chunkSize = lastPart ? Long.MAX_VALUE : upload.chunkSize;
                boolean isFirstPart = part.number == 1;

                // The same body is restarted for each part and continues through the stream.
                eTag = uploadPart(chunkSize, part.locator, body);

                // Triggered by part number 1, not list index 0, so a resumed run that starts at a
                // later part does not store the id again.
                if (isFirstPart)
                {
                    // Save the upload id so that a later attempt can resume this upload
                    fileRepository.setUploadId(upload.uploadId, id);
                }
                // Each part is recorded right after its ETag checks out. This gives the resume
                // point and the IV for a later attempt.
                fileRepository.insertPart(id, part.number, body.getContentLength(), eTag, body.getLastBlock());

            }
        }

    private String uploadPart(long chunkSize, String url, EncryptedEntity body)
            throws GeneralSecurityException, IOException
        {

            String eTagReceived;
            // A fresh MD5 for each part, compared with that part's ETag.
            MessageDigest md = MessageDigest.getInstance("MD5");
            body.start(chunkSize, md);
            HttpPut request = new HttpPut(url);
            request.setEntity(body);

            eTagReceived = executeWithRetry(request);
            responseHandler.verifyEtag(eTagReceived, md);

            return eTagReceived;
        }

    /**
     * Sends once, with no retry of the upload itself. On SocketException or SSLException it
     * resends the request without a body only to learn a server error code. An AmazonException
     * carrying a code replaces the original error; otherwise the original is thrown, even if that
     * probe succeeds. An AmazonException without a code on the first send is not rethrown, and
     * result stays null.
     */
    private String executeWithRetry(HttpPut request) throws IOException, GeneralSecurityException
    {
        String result = null;

        IOException exception = null;
        try
        {
            result = executeRequest(request);
        }
        catch (AmazonException amazonException)
        {
            if (amazonException.getErrorCode() != null)
            {
                throw amazonException;
            }
        }
        catch (SocketException socketException)
        {
            exception = socketException;
        }
        catch (SSLException sslException)
        {
            exception = sslException;
        }

        if (exception != null)
        {
            log.d("Error while uploading a file to Amazon. Try to retrieve the Amazon error code.", exception);

            // try to see if Amazon returns an error code, using a request
            // without an entity
            request.setEntity(null);
            try
            {
                executeRequest(request);
            }
            catch (AmazonException amazonException)
            {
                if (amazonException.getErrorCode() != null)
                {
                    throw amazonException;
                }
            }
            catch (Exception e)
            {
                log.d("Error while trying to retrieve the Amazon error code. Log the error and throw the original exception.", e);
                throw exception;
            }
            log.c("Amazon did not return an error. Throw the original exception.");
            throw exception;
        }
        return result;
    }

    private void completeMultipartUpload(long id, String url)
            throws GeneralSecurityException, IOException
        {
            // Parts are listed in the order getParts returns them, e.g.
            // <Part><PartNumber>1</PartNumber><ETag>"x"</ETag></Part>, with each ETag wrapped in
            // quotes.
            StringBuilder builder = new StringBuilder();
            builder.append("<CompleteMultipartUpload>");
            for (PartRow part : fileRepository.getParts(id))
            {
                builder.append("<Part>")
                        .append("<PartNumber>")
                        .append(part.getPartNumber())
                        .append("</PartNumber>")
                        .append("<ETag>\"")
                        .append(part.getETag())
                        .append("\"</ETag>")
                        .append("</Part>");
            }
            builder.append("</CompleteMultipartUpload>");

            // The content length is the UTF-8 byte count, not the character count.
            byte[] bs = builder.toString().getBytes("UTF-8");
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bs);
            InputStreamEntity body = new InputStreamEntity(inputStream, bs.length);
            HttpPost request = new HttpPost(url);
            request.setEntity(body);

            executeRequest(request);
        }

    public boolean isMultipartUpload(FileData data)
    {
        // Multipart needs a positive chunk size and a server upload id, whatever the file size.
        return data.chunkSize > 0 && data.uploadId != null;
    }

    /**
     * The content has to be closed, otherwise the connection to the server will
     * stay opened
     */
    protected String executeRequest(HttpRequestBase request) throws IOException,
            GeneralSecurityException
        {
            HttpEntity entity = null;
            InputStream content = null;

            // Any earlier client is closed, and the new one is kept in the field so
            // resetHttpClient can reach it.
            IoUtils.closeQuietly(httpClient);
            httpClient = new ConfiguredHttpClient();

            try
            {
                HttpResponse response = httpClient.execute(request);
                entity = response.getEntity();
                if (entity != null)
                {
                    content = entity.getContent();
                }

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode < 200 || statusCode >= 300)
                {
                    responseHandler.handleResponse(statusCode,
                            response.getAllHeaders(),
                            content);
                }
                // On success, returns the ETag the handler extracts from the response.
                return responseHandler.extractEtag(response);
            }
            catch (IOException e)
            {
                // An IOException that wraps a GeneralSecurityException is unwrapped and rethrown
                // as that exception.
                Throwable cause = e.getCause();
                if (cause instanceof GeneralSecurityException)
                {
                    throw (GeneralSecurityException) cause;
                }
                else
                {
                    throw e;
                }
            }
            finally
            {
                IoUtils.closeQuietly(entity);
                IoUtils.closeQuietly(httpClient);
            }
        }

    @Override
    public long getBytesUploaded()
    {
        // Counts only bytes read by the current entity. Bytes skipped on resume are not included.
        return requestBody != null ? requestBody.getBytesRead() : 0;
    }

    private void resetHttpClient()
    {
        IoUtils.closeQuietly(httpClient);
        httpClient = null;
    }

    @Override
    public void onComplete()
    {
        log.a(" onNetworkConnectivityChanged");
        // Closes the current client and clears the field. The next executeRequest builds a new
        // one.
        resetHttpClient();

    }
}
