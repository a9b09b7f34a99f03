/*
 * Apache HTTP entity that streams a body through a BodySerializer when the client writes the
 * request. It never holds the serialized bytes, so it has no known length or readable content.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SerializedEntity<T> implements HttpEntity {
    private T body;
    private BodySerializer<T> serializer;

    public SerializedEntity(T p_body, BodySerializer<T> p_serializer) {
        body = p_body;
        serializer = p_serializer;
    }

    @Override
    public boolean isRepeatable() {
        // The body is produced by writing it out, so the entity does not promise it can be sent
        // more than once.
        return false;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        // Minus one tells the client the length is unknown.
        return -1;
    }

    @Override
    public Header getContentType() {
        // The entity itself supplies no Content-Type header, even though the serializer has one.
        return null;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        // The content can only be obtained through writeTo; there is no input stream to read.
        return null;
    }

    @Override
    public void writeTo(OutputStream p_outstream) throws IOException {
        // The serializer writes the body directly into the request stream, and the stream is then
        // flushed.
        serializer.writeTo(body, p_outstream);
        p_outstream.flush();
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public void consumeContent() {

    }
}
