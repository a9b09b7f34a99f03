/*
 * Handles the reply to a partial acknowledgement by reading the whole body as a string and
 * treating any occurrence of the text error in it as a failure. Such a failure becomes a
 * SyncException that SyncUtils hands on with an IOException.
 */
package com.renratro.android.sync.file.asyncml.response;

import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class PartialAckResponseHandler implements ResponseHandler<Void> {
    private final static Logger LOG = LoggerFactory.a(PartialAckResponseHandler.class);

    @Override
    public Void handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        return readAck(response);
    }

    /**
     * Reads the response entity and reports it as a sync error if it contains "error".
     *
     * @return always null
     * @throws IOException
     * @throws ClientProtocolException
     */
    public Void readAck(HttpResponse response) throws ClientProtocolException, IOException {
        HttpEntity entity = null;
        try {
            entity = response.getEntity();
            String respStr = EntityUtils.toString(entity);

            // The match is a case-sensitive substring test anywhere in the body, not a parse of
            // its structure.
            if ((respStr != null) && (respStr.contains("error"))) {
                if (LOG.f()) {
                    LOG.a("Partial Ack error response:" + respStr);
                }

                // Uses error code 1 and operation 0, because an acknowledgement carries no
                // operation number.
                SyncException se = new SyncException(respStr, 1, 0);

                SyncUtils.throwSyncIOExceptionWithCause(se.getMessage(), se);
            }
        } catch (IllegalStateException ise) {
            throw new ClientProtocolException(ise);
        } finally {
            // Closes the entity on both success and failure.
            IoUtils.closeQuietly(entity);
        }

        return null;
    }

}
