package com.renratro.android.servicecommon.ama.reporting.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored event row. The REST reporting answer lists rows with their status code.
 */
public class EventDataRow
{
    private long eventId;
    private long timestamp;
    private String clientTransactionId;
    private String xml;
    private int statusCode;

    public EventDataRow(long eventId, long timestamp, String clientTransactionId, String xml)
    {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.clientTransactionId = clientTransactionId;
        this.xml = xml;
    }

    public long getEventID()
    {
        return eventId;
    }

    public String getXML()
    {
        return xml;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    /**
     * @return the row as a JSON object, or null when it has no XML to send
     */
    public String getJson()
    {
        if (xml == null)
        {
            return null;
        }
        try
        {
            return new JSONObject().put("eventId", eventId).put("timestamp", timestamp)
                    .put("clientTransactionId", clientTransactionId).put("xml", xml).toString();
        }
        catch (JSONException e)
        {
            return null;
        }
    }
}
