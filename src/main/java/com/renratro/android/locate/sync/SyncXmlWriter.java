package com.renratro.android.locate.sync;

import com.renratro.android.util.device.LocationDao;
import com.renratro.android.util.rest.model.LocationModel;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.ContentProducer;

/**
 * Builds the differential-sync request body. It is an asyncml envelope whose sync element holds
 * one location record per stored fix.
 */
public class SyncXmlWriter implements ContentProducer {

    private final List<LocationDao> records;

    public SyncXmlWriter(List<LocationDao> records) {
        this.records = records;
    }



    @Override
    public final void writeTo(OutputStream out) throws IOException {
        try {
            String xml = toXml();
            out.write(xml.getBytes());
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * A null record list gives an envelope with an empty sync element, not an error.
     */
    public String toXml() {
        StringBuilder builder = new StringBuilder(0);
        builder.append("<asyncml")
                .append(" xmlns=\"")
                .append("http://v2.asyncml.sync.ama.vendor.example")
                .append("\">");

        builder.append("<request>");
        builder.append("<sync>");

        if (records != null) {
            for (LocationDao loc : records) {
                // skip records whose timestamp lies outside the accepted range
                if (!isOutOfRange(loc.timestamp)) {
                    // The location element is wrapped in CDATA, so the server gets it as the
                    // record's text and not as a child element.
                    builder.append("<record data-type=\"location\">")
                        .append("<![CDATA[")
                        .append(locationToXml(loc))
                        .append("]]>")
                        .append("</record>");
                }
            }
        }

        builder.append("</sync>");
        builder.append("</request>");
        builder.append("</asyncml>");

        return builder.toString();
    }

    /**
     * Unlike toXml, this neither checks the list for null nor applies the timestamp range. Every
     * record becomes a model, and records must be non-null here.
     */
    public List<LocationModel> toLocationModels(String deviceId,
            String defaultSessionId) {
        List<LocationModel> models = new LinkedList<LocationModel>();
        for (LocationDao loc : records) {
            models.add(new LocationModel(loc, deviceId, defaultSessionId));
        }
        return models;
    }

    public final String locationToXml(LocationDao loc) {
        StringBuilder builder = new StringBuilder(0);

        builder.append("<location")
                .append(" xmlns=\"")
                .append("http://location.android.sync.ama.vendor.example")
                .append('"');

        builder.append(" provider=\"")
                .append(loc.provider)
                .append('"');

        builder.append(" latitude=\"")
                .append(loc.getLatitudeString())
                .append('"');

        builder.append(" longitude=\"")
                .append(loc.getLongitudeString())
                .append('"');

        builder.append(" altitude=\"")
                .append(Double.toString(loc.altitude))
                .append('"');

        builder.append(" accuracy=\"")
                .append(Float.toString(loc.accuracy))
                .append('"');

        builder.append(" timestamp=\"")
                .append(Long.toString(loc.timestamp))
                .append('"');

        builder.append(" battery=\"")
                .append(Integer.toString(loc.batteryLevel))
                .append('"');

        builder.append(" timetofix=\"")
                .append(Long.toString(loc.timeToFix))
                .append('"');

        builder.append(" locationtype=\"")
                .append(Character.toString(loc.locationType))
                .append('"');

        builder.append(" source=\"")
                .append(loc.getProviderCode())
                .append('"');

        builder.append("/>"); // location
        return builder.toString();
    }

    /**
     * Both bounds are inclusive, so a timestamp equal to either limit is kept.
     */
    boolean isOutOfRange(long timestamp) {
        return timestamp < 1293840000000L || timestamp > 2272060800000L;
    }

}
