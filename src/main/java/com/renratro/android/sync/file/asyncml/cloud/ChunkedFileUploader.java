/*
 * Uploads one encrypted file to a cloud file URL with HTTP PUT, either whole in a single request
 * or in chunks sent with content-range headers. The constructor takes the stream, size, URL and
 * key. When encrypted hashing is enabled in sync settings, it also computes a SHA-256 digest of
 * the encrypted content and stores it once per file id. upload resumes from the parts recorded in
 * FileHashDatabase, and uploadChunks records each finished chunk there with its size, upload id
 * and last cipher block so a later call can continue. Every request goes through executeRequest
 * and then parseResponse, which share the stream field for the response body.
 */
package com.renratro.android.sync.file.asyncml.cloud;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.http.DefaultFileHttpHandler;
import com.renratro.android.sync.file.rest.download.EncryptedEntity;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.file.asyncml.model.PartRow;
import com.renratro.android.sync.util.UserAgentBuilder;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class ChunkedFileUploader implements FileUploader
{
    private static Logger log = LoggerFactory.a(ChunkedFileUploader.class);

    /**
     * Receives non-2xx responses through handleResponse and does the hash comparison in
     * verifyEtag.
     */
    DefaultFileHttpHandler responseHandler = new DefaultFileHttpHandler();
    /**
     * The entity that encrypts the file for the current request, set by uploadSingle or upload.
     * getBytesUploaded reads it and reports 0 while it is null.
     */
    private EncryptedEntity uploadBody = null;
    private Context context = null;

    /**
     * Set from the tracker row in the constructor and keys the stored encrypted hash.
     */
    private long fileId = -1;
    /**
     * Read once from SyncSettings. When true, a precomputed x-digest is sent and the response
     * sha256 is not checked. When false, the sha256 returned for the final request is compared
     * with the local digest.
     */
    private boolean digestEnabled = false;
    /**
     * Plaintext bytes covered by parts stored before this session, summed in upload.
     * getBytesUploaded adds the current entity's count to it.
     */
    long bytesUploaded = 0;

    private final SyncEventListener cancelListener;

    /**
     * Holds the file content until executeRequest overwrites it with the response body, which
     * parseResponse then reads and closes.
     */
    private InputStream stream;
    private long totalSize;
    private String fileUrl;

    private String key;
    private String authToken;

    private FileHashDatabase fileRepository;

    /**
     * @param cancelListener sets the cancel listener
     * @param token          authentication token
     * @param stream         input stream
     * @param upload         file data of the upload
     * @param repository     repository sets the file specific data
     * @param context        passes the context
     */
    public ChunkedFileUploader(SyncEventListener cancelListener, String token, InputStream stream, FileData upload,
                               FileHashDatabase repository, Context context,
                               InputStream digestFileStream, FileHashRow uploadTracker) throws GeneralSecurityException, IOException
        {
            this.cancelListener = cancelListener;
            this.stream = stream;
            totalSize = upload.size;
            fileUrl = upload.fileUrl;
            key = upload.key;
            SyncSettings syncSettings = SyncSettings.create(context);
            digestEnabled = syncSettings.isEncryptedHashCalculation();

            if (log.f())
            {
                // Only logs whether a token was passed, never its value.
                log.a("appPrefs token Passed & to be used : %s ", token != null ? "[hidden]" : "null");
            }

            authToken = token;
            fileRepository = repository;
            this.context = context;

            fileId = uploadTracker.getFileID();

            if (digestEnabled)
            {
                String encryptedHash = fileRepository.getEncryptedHash(fileId);
                // The sentinel "UNUSED" marks a file id with no stored digest yet. Any other value
                // is reused, so the digest is computed at most once per file id.
                if (encryptedHash.equals("UNUSED"))
                {
                    // The digest pass encrypts from the start of the file with a fresh 16-byte IV
                    // and reads digestFileStream, so the main stream is not consumed here.
                    byte[] iv = new byte[16];
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    EncryptedEntity requestBodyDigest = new EncryptedEntity(digestFileStream, totalSize, upload.size, key, iv, 0, digest, digestEnabled);

                    // The result is persisted so uploadSingle and the last chunk of uploadChunks
                    // can send it as x-digest.
                    String encryptedDigest = requestBodyDigest.computeDigest(totalSize, digest);
                    fileRepository.setEncryptedHash(encryptedDigest, fileId);
                }
            }

        }

    @Override
    public boolean isMultipartUpload(FileData data)
    {
        // Chunking applies only with a positive chunk size and a file larger than one chunk:
        // chunkSize 5 MiB with size 12 MiB gives true, while size exactly 5 MiB gives false.
        return data.chunkSize > 0 && data.size > data.chunkSize;
    }

    @Override
    public void uploadSingle() throws GeneralSecurityException, IOException, SyncCancelledException
    {
        // Whole file in one request: a fresh 16-byte IV, and Long.MAX_VALUE as the limit passed to
        // start, so no chunk size bounds it.
        uploadBody = new EncryptedEntity(stream, totalSize, key, new byte[16]);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        uploadBody.start(Long.MAX_VALUE, digest);

        String uploadDate = formatDate(new Date());
        HttpPut request = new HttpPut(fileUrl);
        if (authToken != null)
        {
            // The token is sent as the raw header value, with no scheme prefix.
            request.addHeader("authorization", "" + authToken);
        }
        request.addHeader("Content-Type", " application/json");
        request.addHeader("Expect", "100-continue");
        request.addHeader("Date", uploadDate);

        String encryptedHash = fileRepository.getEncryptedHash(fileId);
        // x-digest is added only when hashing is enabled and a real digest (not null and not
        // "UNUSED") is stored for this file id.
        if (digestEnabled && encryptedHash != null && !encryptedHash.equals("UNUSED"))
        {
            request.addHeader("x-digest", encryptedHash);
        }
        request.setEntity(uploadBody);

        // false means the x-upload-id header is read only if the response has a body.
        UploadResult result = executeRequest(request, false);
        // With digest mode off, the sha256 from the JSON response is checked against the digest
        // that was passed to start.
        if (!digestEnabled)
        {
            responseHandler.verifyEtag(result.sha256, digest);
        }
    }

    private String formatDate(Date date)
    {
        // Month names come from the device locale, so the text varies between locales. The zone is
        // fixed to UTC, and 'T' and 'z' are literal characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd 'T'HH:mm:ss.SSSS'z'", context.getResources().getConfiguration().locale);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    @Override
    public void upload(FileData upload, FileHashRow uploadTracker) throws GeneralSecurityException, IOException,
            SyncCancelledException
        {
            long fileID = uploadTracker.getFileID();
            String uploadId = uploadTracker.getUploadId();
            // get IV from the last part
            byte[] iv = new byte[16];

            // Parts stored by earlier runs of uploadChunks. Because the loop keeps overwriting,
            // the last row supplies the next part number and the IV.
            List<PartRow> uploadedChunks = fileRepository.getParts(fileID);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int part = 0;
            for (PartRow uploadChunk : uploadedChunks)
            {
                // Example: stored parts 0 and 1 of 5 MiB each leave bytesUploaded at 10 MiB and
                // part at 2. With no stored parts, part stays 0.
                bytesUploaded += uploadChunk.getPartSize();
                part = uploadChunk.getPartNumber() + 1;
                if (digestEnabled)
                {
                    // In digest mode the previous part's last cipher block becomes the IV.
                    // Otherwise the fresh 16-byte IV is kept.
                    iv = uploadChunk.getLastBlock();
                }

            }

            // The entity covers the remaining size from plaintext offset bytesUploaded with the
            // resume IV. The same digest instance is passed again for every chunk.
            uploadBody = new EncryptedEntity(stream, totalSize - bytesUploaded, upload.size, key, iv, bytesUploaded,
                    digest, digestEnabled);

            uploadChunks(fileID, upload, uploadId, part, bytesUploaded, digest);

            // Stored parts are cleared only after all chunks succeed. An exception above leaves
            // them in place for the next resume.
            fileRepository.resetUpload(fileID);

        }

    /**
     * @param id       fileId passed from fileRepository
     * @param upload   passed from fileData
     * @param uploadId upload id of a previously started upload
     * @param i        number of the first part to upload
     * @param offset   initial offset of the chunk
     */
    private void uploadChunks(long id, FileData upload, String uploadId, int i, long offset,
                              MessageDigest digest)
            throws GeneralSecurityException, IOException, SyncCancelledException
        {
            // Offsets and content-range use encrypted byte counts, not plaintext sizes.
            long encryptedTotalSize = uploadBody.getEncryptedLength();

            long totalPaddedSize = uploadBody.getPaddedOffset();

            final long chunkSize = upload.chunkSize;
            // The chunk count is the ceiling of padded size divided by chunk size: a padded 12 MiB
            // with 5 MiB chunks gives 2 with a remainder, so 3 chunks.
            int totalChunks = (int) (totalPaddedSize / chunkSize);
            // Starts as the stored upload id. For a fresh upload it is replaced by the id the
            // server returns for offset 0.
            String sUploadId = uploadId;
            if (totalPaddedSize % chunkSize != 0)
            {
                totalChunks++;
            }

            for (int j = 0; j < totalChunks; j++)
            {

                // Cancellation requested?
                cancelListener.onRemoteStatus("Sync Cancelled before uploading file[" + upload.name + "] part[" + j + "]");
                log.b("AttCEFileUploader : Uploading file[" + upload.name + "] part[" + j + "]" +
                                "of totalparts: " + totalChunks);

                long end;
                // The last chunk ends at the final encrypted byte, so it can be shorter than the
                // others. Example: offset 0 with chunkSize 5242880 gives bytes 0-5242879/total.
                if (j == totalChunks - 1)
                {
                    end = encryptedTotalSize - 1;
                }
                else
                {
                    end = offset + chunkSize - 1;
                }

                // start is called on the same entity for every chunk, limited to chunkSize.
                uploadBody.start(upload.chunkSize, digest);
                String uploadDate = formatDate(new Date());
                HttpPut request = new HttpPut(fileUrl);
                if (authToken != null)
                {
                    request.addHeader("authorization", "" + authToken);
                }
                request.addHeader("Content-Type", " application/json");
                request.addHeader("Expect", "100-continue");
                request.addHeader("Date", uploadDate);
                request.addHeader("content-range", "bytes " + offset + "-" + end + "/" + encryptedTotalSize);
                if (log.f())
                {
                    log.a("AttCEFileUploader : content-range is : " + offset + " end : " + end + " total : " + encryptedTotalSize);
                }
                // Offset 0 is the first chunk of a new upload and carries no x-upload-id. Every
                // later chunk, including the first one after a resume, sends the id.
                if (offset != 0)
                {
                    request.addHeader("x-upload-id", sUploadId);
                    // The digest header goes only with the final chunk, and only when its offset
                    // is non-zero, so a fresh single-chunk upload here sends none.
                    if ((j == totalChunks - 1) && digestEnabled)
                    {
                        String encryptedHash = fileRepository.getEncryptedHash(id);
                        if (encryptedHash != null && !encryptedHash.equals("UNUSED"))
                        {
                            request.addHeader("x-digest", encryptedHash);
                        }
                    }
                }
                request.setEntity(uploadBody);
                // true makes parseResponse read x-upload-id even when the response has no body.
                UploadResult result = executeRequest(request, true);

                // The hash is checked once, after the final chunk, against the digest fed across
                // all chunks of this session.
                if (j == totalChunks - 1 && !digestEnabled)
                {
                    try
                    {
                        responseHandler.verifyEtag(result.sha256, digest);
                    }
                    catch (ETagMismatchException etagEx)
                    {
                        // On mismatch, the partly uploaded file is deleted on the server with the
                        // security session token, and the same exception is then rethrown.
                        AccountModule ama = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);
                        String endpointId = AppPrefs.getInstance(context).getSecuritySessionId();
                        String securityAuthToken = ama.getSecurityAuthToken(context);
                        deleteUploadedFile(upload.hash, securityAuthToken, endpointId);
                        throw etagEx;
                    }

                }

                // Only the response to the offset-0 chunk supplies the upload id. It is kept in
                // memory for later chunks and stored so a resumed run reuses it.
                if (offset == 0)
                {
                    sUploadId = result.uploadId;
                    fileRepository.setUploadId(result.uploadId, id);
                }
                // The offset grows by the configured chunk size. The insertPart below records each
                // chunk right after its request succeeds, so a resume starts after it.
                offset += upload.chunkSize;
                // the upload id is stored in place of an ETag
                fileRepository.insertPart(id, i + j, uploadBody.getContentLength(), sUploadId, uploadBody.getLastBlock());
            }
        }

    private void deleteUploadedFile(String fileName, String securityAuthToken, String endpointId) throws ClientProtocolException, IOException
        {
            // Nothing is sent unless both the security token and the endpoint id are present.
            if (securityAuthToken != null && endpointId != null)
            {
                StringBuilder stringBuilder = new StringBuilder();
                // The URL is the API gateway base, then the file name as a path segment, then the
                // authToken, devId and endpointId query parameters.
                stringBuilder.append(RestClient.getInstance(context).getGatewayUrl(Gateway.API));
                stringBuilder.append("/v1/cloudFiles/");
                stringBuilder.append(fileName);
                stringBuilder.append("?authToken=").append(securityAuthToken);
                stringBuilder.append("&devId=").append("YOUR_DEV_ID");
                stringBuilder.append("&endpointId=").append(endpointId);

                HttpClient httpClient = null;
                HttpDelete httpDelete = null;
                try
                {
                    httpDelete = new HttpDelete(stringBuilder.toString());
                    httpClient = new ConfiguredHttpClient();
                    httpClient.getParams()
                            .setParameter(CoreProtocolPNames.USER_AGENT,
                                    UserAgentBuilder.buildUserAgent(context));

                    // The status is only logged. A non-2xx reply does not throw here.
                    int responseCode = httpClient.execute(httpDelete).getStatusLine().getStatusCode();

                    if (responseCode >= 200 && responseCode < 300)
                    {
                        log.a("Success!! AttCEFileUploader : statusCode : " + responseCode);
                    }
                    else
                    {
                        log.a("Error!! AttCEFileUploader : statusCode : " + responseCode);
                    }

                }
                finally
                {
                    IoUtils.closeQuietly(httpClient);
                }
            }
        }

    /**
     * The content has to be closed, otherwise the connection to the server will
     * stay opened
     */
    protected UploadResult executeRequest(HttpRequestBase request, boolean isMultipart)
            throws IOException, GeneralSecurityException
        {
            HttpEntity entity = null;
            InputStream content = null;

            // Builds a new client for each request, with the app user agent; it is closed in
            // finally.
            ConfiguredHttpClient httpClient = new ConfiguredHttpClient();
            httpClient.getParams()
                    .setParameter(CoreProtocolPNames.USER_AGENT,
                            UserAgentBuilder.buildUserAgent(context));
            try
            {
                HttpResponse response = httpClient.execute(request);
                entity = response.getEntity();
                if (entity != null)
                {
                    content = entity.getContent();
                }

                // The response body replaces the stream field, which parseResponse reads. It is
                // null when the response has no entity.
                stream = content;

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode < 200 || statusCode >= 300)
                {
                    // Non-2xx statuses go to the handler with their headers and body before any
                    // parsing.
                    responseHandler.handleResponse(statusCode,
                            response.getAllHeaders(),
                            stream);
                }
                return parseResponse(response, isMultipart);
            }
            catch (ClientProtocolException pe)
            {
                throw pe;
            }
            catch (IOException e)
            {
                // An IOException that wraps a GeneralSecurityException is unwrapped, so callers
                // see the security failure itself.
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
                // Closes the entity and then the client on every path, which releases the
                // connection.
                IoUtils.closeQuietly(entity);
                IoUtils.closeQuietly(httpClient);

            }
        }

    public UploadResult parseResponse(final HttpResponse response, final boolean isMultipart) throws IOException
        {
            UploadResult result = new UploadResult();

            // Headers are read when there is a body or the request is multipart. A single upload
            // with no body returns all fields null.
            if (stream != null || isMultipart)
            {
                Header uploadIdHeader = response.getFirstHeader("x-upload-id");
                if (uploadIdHeader != null)
                {
                    result.uploadId = uploadIdHeader.getValue();
                }

                if (stream != null)
                {
                    // Reads the whole body line by line in the platform default charset, then
                    // closes it.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder builder = new StringBuilder();
                    String aux;
                    while ((aux = reader.readLine()) != null)
                    {
                        builder.append(aux).append("\n");
                    }

                    stream.close();
                    String s = builder.toString();

                    try
                    {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives an empty string for a missing key. Malformed JSON is
                        // only logged and leaves sha256 and versionId null.
                        result.sha256 = jsonObject.optString("sha256");
                        result.versionId = jsonObject.optString("version_id");
                        log.a("Sha256 : = %s  , version_id = %s", result.sha256, result.versionId);
                    }
                    catch (JSONException jsone)
                    {
                        log.a("Error getting JSON object " + jsone.toString());

                    }
                }
            }

            return result;
        }

    @Override
    public long getBytesUploaded()
    {
        // Example: 10 MiB from stored parts plus 3 MiB read by the current entity reports 13 MiB.
        // Before any entity exists it reports 0.
        long totalBytesWritten = 0;
        if (uploadBody != null)
        {
            long bytesWritten = uploadBody.getBytesRead();
            log.a("bytesWritten in this session ", bytesWritten);
            totalBytesWritten = bytesWritten + bytesUploaded;
            log.a("totalBytesWritten to update the progressbar ", totalBytesWritten);

        }

        return totalBytesWritten;
    }

    /**
     * Filled by parseResponse; any field the response lacks stays null.
     */
    private static class UploadResult
    {
        String sha256;
        String versionId;
        String uploadId;
    }
}
