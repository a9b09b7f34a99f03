/*
 * Checks a downloaded body against the server's ETag by reading the header with its quotes
 * stripped and comparing it, ignoring case, with the hex form of a digest that the caller has fed
 * with the body. It throws ETagMismatchException when the header is absent or the two values
 * differ.
 */
package com.renratro.android.sync.file.rest.download;

import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.HexByteFormatter;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class ETagVerifier

{
    protected String getETag(HttpResponse pResponse) throws ETagMismatchException
    {
        String ETag = null;
        Header header = pResponse.getFirstHeader("ETag");
        if (header != null)
        {
            ETag = header.getValue().replaceAll("\"", "");
        }
        return ETag;
    }

    protected void verifyETag(String pETag, MessageDigest pDigest) throws ETagMismatchException
    {
        if (pETag == null)
        {
            throw new ETagMismatchException("ETag header not found!");
        }
        // digest() finishes the hash and resets the MessageDigest, so the whole body must be fed
        // to it before this call.
        byte[] digest = pDigest.digest();
        String calculatedETag = ByteConverter.formatBytes(digest, HexByteFormatter.getInstance());
        if (!pETag.equalsIgnoreCase(calculatedETag))
        {
            String message = "ETag: " + pETag + " does not match the generated MD5: " + calculatedETag;
            throw new ETagMismatchException(message);
        }
    }
}
