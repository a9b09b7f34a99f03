/*
 * Serializable holder for one in-app notification: category, headline, body, link, channel message
 * id, params text, read flag and creation time.
 */
package com.renratro.android.pss.notification.models;

import java.io.Serializable;
import java.util.Date;

public class PssInAppNotificationMessage implements Serializable {

	private static final long serialVersionUID = -3315576983425076514L;

    public String ConversationMessageCategory;
	public String Headline;
	public String Message;
    public String Link;
    public String ChannelMessageId;
	public String Params;
    public boolean UserHasRead;
    public Date DateCreated;

}
