/*
 * Serializes an EventDataRowList as the JSON body of a REST request, built from a total count and
 * each row's own JSON text. Rows are joined with commas in list order, and the result is written
 * as UTF-8 with content type application/json.
 */
package com.renratro.android.servicecommon.ama.reporting.tracking;

import com.renratro.android.servicecommon.ama.reporting.models.EventDataRow;
import com.renratro.android.servicecommon.ama.reporting.models.EventDataRowList;
import com.renratro.android.util.rest.BodySerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

public class EventDataRowListWriter implements BodySerializer<EventDataRowList> {

    public EventDataRowListWriter() {
        
    }
    
    @Override
    public void writeTo(EventDataRowList item, OutputStream outStream) throws IOException {
        List<EventDataRow> rows = item.getList();
        int totalRows = rows.size();
        StringBuilder json = new StringBuilder();
        // Two rows A and B give {"total":2,"list":[A,B]}, and an empty list gives
        // {"total":0,"list":[]}.
        json.append("{\"total\":").append(totalRows).append(",").append("\"list\":[");
        for (int i = 0; i < totalRows; i++) {
            if (i > 0)
                json.append(",");
            EventDataRow row = rows.get(i);
            // The row's JSON is inserted verbatim; a null value appends the text null.
            json.append(row.getJson());
        }
        json.append("]}");

        Writer out = new OutputStreamWriter(outStream, "UTF-8");
        out.write(json.toString());
        // Flushed but not closed, so the caller keeps ownership of the stream.
        out.flush();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
