package com.renratro.android.servicecommon.ama.service.entities;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

public class PropDownloadContentProducer implements ContentProducer {

    private final String name;

    public PropDownloadContentProducer(String name) {
        this.name = name;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The stream is closed even if writing fails, so callers cannot write to it after this
        // call.
        try {
            out.write(buildXml().getBytes());
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Builds an asyncml request asking for the property with this name.
     */
    public final String buildXml() {
        return "<asyncml xmlns=\"http://v2.asyncml.sync.ama.renratro.com\">"
                + "<request>"
                + "<prop-download name=\"" + name + "\"/>"
                + "</request>"
                + "</asyncml>";
    }
}
