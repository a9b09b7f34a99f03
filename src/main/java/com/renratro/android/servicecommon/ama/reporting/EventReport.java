/*
 * Wraps one XML upload attempt of buffered event rows. Call writeTo, then markUploaded if the
 * upload succeeded, then commit. writeTo checks rows out of EventRowBuffer and writes them inside
 * an application-reporting element. commit deletes those rows after a successful upload, or hands
 * them back to the queue. An instance from createEmpty has no buffer, so it writes nothing and
 * commit does nothing.
 */
package com.renratro.android.servicecommon.ama.reporting;

import android.content.Context;

import com.renratro.android.servicecommon.ama.reporting.models.EventDataRow;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EventReport {
    private EventRowBuffer buffer;
    private List<EventDataRow> rows = new ArrayList<EventDataRow>();
    private boolean uploaded;
    
    public static EventReport create(Context context) {
        return new EventReport(context);
    }
    
    public static EventReport createEmpty() {
        return new EventReport();
    }
    
    private EventReport() {}
    
    private EventReport(Context context) {
        buffer = EventRowBuffer.getInstance(context.getApplicationContext());
    }
        
    public void writeTo(OutputStream out) throws IOException {
        // Reset on every write, so each attempt needs its own markUploaded before commit.
        this.uploaded = false;
        if (buffer != null) {
            rows = buffer.loadPending();
        }
        
        // With no rows the stream is left untouched.
        if (rows.size() > 0) {
            StringBuilder data = new StringBuilder();
            data.append("<application-reporting>");
            for (EventDataRow row : rows) {
                data.append(row.getXML());
            }
            data.append("</application-reporting>");

            // getBytes uses the platform default charset.
            out.write(data.toString().getBytes());
        }
    }

    public void markUploaded() {
        uploaded = true;
    }
    
    public void commit() {
        if (buffer != null) {
            if (uploaded) {
                buffer.removeRows(rows);
            } else {
                buffer.requeueRows(rows);
            }
        }
    }
}
