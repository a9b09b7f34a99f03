package com.renratro.android.servicecommon.ama.service.entities;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.util.SensitiveDataMasker;
import com.renratro.android.servicecommon.base.AsyncMlContentProducer;
import com.renratro.android.util.util.HtmlEscaper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Writes every entry of the property map as one property element inside a single prop-exchange
 * request.
 */
public class PropExchangeContentProducer extends AsyncMlContentProducer {
    private static final Logger logger = LoggerFactory.a(PropExchangeContentProducer.class);

    private final Map<String, ?> properties;

    public PropExchangeContentProducer(Map<String, ?> properties, EventReport eventReport) {
        super(eventReport);
        this.properties = properties;
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        out.write("<request>".getBytes());
        out.write("<prop-exchange>".getBytes());
        // Elements come out in key-set order, so their order depends on the map implementation.
        for (String key : properties.keySet()) {
            out.write(buildProperty(key, properties.get(key)).getBytes());
        }
        out.write("</prop-exchange>".getBytes());
        out.write("</request>".getBytes());
    }

    public final String buildProperty(String name, Object value) {
        StringBuilder sb = new StringBuilder();
        // Only String values are escaped; other types reach appendAttribute unchanged.
        if (value instanceof String) {
            value = HtmlEscaper.escape((String) value);
        }
        sb.append("<property");
        appendAttribute(sb, "name", (Object) name);
        appendAttribute(sb, "value", value);
        sb.append("/>");
        // The logged value goes through SensitiveDataMasker, keyed by the property name.
        if (logger.f()) {
            logger.a("Content Producer: [Name: " + name + "][Value: " + SensitiveDataMasker.maskSensitiveValue(name, String.valueOf(value)) + "]");
        }
        return sb.toString();
    }

}
