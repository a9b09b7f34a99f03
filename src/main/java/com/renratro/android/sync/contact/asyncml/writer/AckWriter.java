/*
 * Serialises a list of acknowledgements as one <ack> element holding a self-closing <record> per
 * ack, carrying masterid, sourceid, result and data-type attributes.
 */
package com.renratro.android.sync.contact.asyncml.writer;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.base.AsyncMlContentProducer;
import com.renratro.android.sync.models.Ack;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class AckWriter extends AsyncMlContentProducer {
    private final static Logger log = LoggerFactory.a(AckWriter.class);

    private final List<Ack> acks;

    public AckWriter(List<Ack> acks, EventReport reporter) {
        super(reporter);
        this.acks = acks;
    }

    @Override
    protected void writeContent(OutputStream outputStream) throws IOException {
        outputStream.write("<ack>".getBytes());
        for (Ack ack : acks) {
            // Any failure while building or writing one ack, including an IOException from the
            // stream, is logged and skipped. The remaining acks and the closing </ack> are still
            // attempted.
            try {
                // Acks with no source id are left out of the output entirely.
                if (ack.sourceId != null) {
                    String ackXml = buildAckXml(ack);
                    outputStream.write(ackXml.getBytes("UTF-8"));
                }
            } catch (Exception e) {
                log.d("Failed to write ack: " + ack, e);
            }
        }
        outputStream.write("</ack>".getBytes());
    }

    /**
     * Builds the record element for one ack without touching the stream. Its attributes always
     * appear in the order masterid, sourceid, result, data-type.
     */
    public String buildAckXml(Ack ack) {
        StringBuilder ackBuilder = new StringBuilder();
        ackBuilder.append("<record");
        appendAttribute(ackBuilder, "masterid", (Object) ack.masterId);
        appendAttribute(ackBuilder, "sourceid", (Object) ack.sourceId);
        appendAttribute(ackBuilder, "result", (Object) ack.result);
        appendAttribute(ackBuilder, "data-type", (Object) ack.contentType);
        ackBuilder.append("/>");
        return ackBuilder.toString();
    }

}
