/*
 * Serializable notification record that converts itself into an InAppNotification, copying its
 * identifier, headline, message and template URL and choosing a creation date string.
 */
package com.renratro.android.pss.notification;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class GenesisNotification implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String CREATION_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public String channelMessageId;
    public String headLine;
    public String message;
    public String templateUrl;
    public String creationDate;
    public long sentTimestamp;

    public InAppNotification toInAppNotification()
    {
        InAppNotification notification = new InAppNotification();
        notification.channelMessageId = channelMessageId;
        notification.headline = headLine;
        notification.message = message;
        notification.url = templateUrl;
        notification.dateCreated = getCreationDate();

        return notification;
    }

    /**
     * Keeps creationDate unchanged if its start parses with the ISO-style pattern. A null or
     * non-matching value throws instead, and the date is rebuilt from sentTimestamp, taken as
     * epoch milliseconds, in the same pattern and the default time zone.
     */
    private String getCreationDate()
    {
        String date;

        SimpleDateFormat formatter = new SimpleDateFormat(CREATION_DATE_FORMAT);
        try
        {
            formatter.parse(this.creationDate);
            date = this.creationDate;
        }
        catch (Exception e)
        {
            date = formatter.format(sentTimestamp);
        }

        return date;
    }
}
