package com.renratro.android.servicecommon.ama.reporting.models;

import com.renratro.android.util.util.HtmlEscaper;

import java.util.List;
import java.util.UUID;

/**
 * One application event as it is stored in the event database and reported inside an
 * application-reporting element.
 */
public class Event
{
    private final String eventName;
    private final String sessionId;
    private final List<Parameter> parameters;
    private final String description;
    private final int code;
    private final long timestamp = System.currentTimeMillis();
    private final String clientTransactionID = UUID.randomUUID().toString();

    public Event(String eventName, List<Parameter> parameters)
    {
        this(eventName, null, parameters, null, -1);
    }

    public Event(String eventName, List<Parameter> parameters, String description, int code)
    {
        this(eventName, null, parameters, description, code);
    }

    public Event(String eventName, String sessionId, List<Parameter> parameters)
    {
        this(eventName, sessionId, parameters, null, -1);
    }

    private Event(String eventName, String sessionId, List<Parameter> parameters, String description, int code)
    {
        this.eventName = eventName;
        this.sessionId = sessionId;
        this.parameters = parameters;
        this.description = description;
        this.code = code;
    }

    public String getEventName()
    {
        return eventName;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getClientTransactionID()
    {
        return clientTransactionID;
    }

    public String generateEventXML()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<event name=\"").append(HtmlEscaper.escape(eventName)).append("\"");
        xml.append(" timestamp=\"").append(timestamp).append("\"");
        xml.append(" client-transaction-id=\"").append(clientTransactionID).append("\"");
        if (sessionId != null)
        {
            xml.append(" session-id=\"").append(HtmlEscaper.escape(sessionId)).append("\"");
        }
        xml.append(">");
        String parameterElements = generateParameterElements();
        if (parameterElements != null)
        {
            xml.append(parameterElements);
        }
        String additional = generateAdditionalEventXML();
        if (additional != null)
        {
            xml.append(additional);
        }
        xml.append("</event>");
        return xml.toString();
    }

    /**
     * @return the error code and message elements, or null when the event has no description
     */
    public String generateAdditionalEventXML()
    {
        if (description == null)
        {
            return null;
        }
        return "<error-code>" + code + "</error-code><message>" + HtmlEscaper.escape(description) + "</message>";
    }

    protected String generateParameterElements()
    {
        if (parameters == null)
        {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Parameter parameter : parameters)
        {
            builder.append(generateParameterElement(parameter));
        }
        return builder.toString();
    }

    protected String generateParameterElement(Parameter parameter)
    {
        return "<parameter name=\"" + HtmlEscaper.escape(parameter.getName()) + "\" value=\""
                + HtmlEscaper.escape(parameter.getValue()) + "\"/>";
    }
}
