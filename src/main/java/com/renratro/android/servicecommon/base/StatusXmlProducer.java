/*
 * Produces the body of a status report as XML and writes it to an HTTP entity stream through
 * ContentProducer. The constructor captures the status fields and, when a Context is given, reads
 * an action id from ActionStore keyed by the status type. buildXml nests one self-closing status
 * element inside a CDATA section under asyncml, request, sync and record, and writeTo sends those
 * bytes.
 */
package com.renratro.android.servicecommon.base;

import android.content.Context;

import com.renratro.android.util.util.ActionStore;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

public class StatusXmlProducer implements ContentProducer
{
    private final String type;
    private final String subject;
    private final String content;
    private final String actionId;
    private final long timestamp;
    private final String errorCode;

    public StatusXmlProducer(Context context, String type, String subject, String content, long timestamp, String errorCode)
    {
        this.type = type;
        this.subject = subject;
        this.content = content;

        // A null context leaves actionId null, so buildXml leaves out the actionid attribute.
        if(context != null)
        {
            ActionStore store = ActionStore.getInstance(context);
            this.actionId = store.getValue(type);
        }
        else
        {
            this.actionId = null;
        }

        this.timestamp = timestamp;
        this.errorCode = errorCode;
    }

    public void writeTo(OutputStream out) throws IOException
    {
        try
        {
            // getBytes() uses the platform default charset.
            out.write(buildXml().getBytes());
            out.flush();
        }
        finally
        {
            // The stream passed in is closed even when writing fails, so the caller must not write
            // to it afterwards.
            out.close();
        }
    }

    public final String buildXml()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("<asyncml xmlns=\"http://v2.asyncml.sync.ama.renratro.com\">");
        builder.append("<request>");
        builder.append("<sync>");
        builder.append("<record data-type=\"status\">");

        // The status element goes inside CDATA, so to the outer document its markup is plain text.
        builder.append("<" + "![CDATA[");

        // Subject and content pass through escapeAttribute; a null one makes escapeAttribute
        // return null, and StringBuilder appends that as the text "null".
        builder.append("<status xmlns=\"http://status.sync.ama.renratro.com\" id=\"1\" type=\"").append(type).append("\" subject=\"").append(escapeAttribute(subject)).append("\" content=\"").append(escapeAttribute(content)).append("\"");

        if(actionId != null && actionId.length() > 0)
        {
            builder.append(" actionid=\"").append(actionId).append("\"");
        }

        if(errorCode != null && errorCode.length() > 0)
        {
            builder.append(" errorcode=\"").append(errorCode).append("\"");
        }

        builder.append(" timestamp=\"").append(timestamp).append("\"/>");

        builder.append("]]>");

        builder.append("</record>");
        builder.append("</sync>");
        builder.append("</request>");
        builder.append("</asyncml>");

        return builder.toString();
    }

    /**
     * For example "a & b <c>" becomes "a &amp; b &lt;c&gt;", while an existing "&amp;" stays
     * untouched because of the negative lookahead.
     */
    private static String escapeAttribute(String value)
    {
        if(value == null)
        {
            return null;
        }
        // An & that starts a character reference or an XML entity, such as the &#10; line breaks WipeService puts
        // in its progress content, is kept as it is.
        return value.replaceAll("&(?!#\\d+;|#x\\p{XDigit}+;|(amp|lt|gt|quot|apos);)", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
