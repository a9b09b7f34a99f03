/*
 * Serializable model of a notification shown in the app, plus the intent extra keys used to pass
 * its fields around. getAnalyticFilter copies the current values into a private filter object,
 * which later stamps them onto analytics events. Descriptive fields go into the event's extra data
 * and the channel message id into its identities, so dispatched events can be tied to the
 * notification.
 */
package com.renratro.android.pss.notification;

import com.renratro.android.pss.analytics.AnalyticsEventEntity;
import com.renratro.android.pss.analytics.IAnalyticsFilter;

import java.io.Serializable;

public class InAppNotification implements Serializable {
    public static final String INTENT_EXTRA_TEMPLATE_TYPE = "TemplateType";

    public static final String INTENT_EXTRA_CHANNEL_MESSAGE_ID = "ChannelMessageId";
    public static final String INTENT_EXTRA_HEADLINE = "Headline";
    public static final String INTENT_EXTRA_MESSAGE = "Message";
    public static final String INTENT_EXTRA_URL = "Url";
    public static final String INTENT_EXTRA_CATEGORY = "Category";
    public static final String INTENT_EXTRA_CONVERSATION_MESSAGE_CATEGORY = "ConversationMessageCategory";
    public static final String INTENT_EXTRA_DELIVERY_TIME = "DeliveryTime";
    /**
     * Same string as the creation date extra key read by the expiration validator.
     */
    public static final String INTENT_EXTRA_DATE_CREATED = "CreationDate";
    public static final String INTENT_EXTRA_TEMPLATE_URL = "TemplateUrl";
    public static final String INTENT_EXTRA_PARAMS = "Params";
    public static final String INTENT_EXTRA_CAMPAIGN_ID = "campaignId";
    public static final String INTENT_EXTRA_AB_SEGMENT_ID = "abSegmentId";

    public static final String TEMPLATE_TYPE_DYNAMIC = "Dynamic";

    private static final long serialVersionUID = 9217473294937663233L;

    public String channelMessageId;
    public String headline;
    public String message;
    public String url;
    public String conversationMessageCategory;
    public String deliveryTime;
    public String dateCreated;
    public boolean delivered;
    public boolean opened;
    /**
     * Starts true for every new notification. The broadcast receiver sets it to false and saves
     * the notification when a dismissal broadcast arrives.
     */
    public boolean deliverAgain = true;

    public String templateType;
    public String params;
    public String campaignId;
    public String abSegmentId;

    public boolean updateOpened;

    /**
     * Values are copied when this is called, so later edits to the notification do not change a
     * filter already built. conversationMessageCategory is reported as NotificationCategory.
     */
    public IAnalyticsFilter getAnalyticFilter() {
        NotificationAnalyticFilter filter = new NotificationAnalyticFilter();
        filter.notificationCategory = this.conversationMessageCategory;
        filter.notificationHeadline = this.headline;
        filter.notificationMessage = this.message;
        filter.notificationUrl = this.url;
        filter.notificationChannelMessageId = this.channelMessageId;

        return filter;
    }

    private static class NotificationAnalyticFilter implements IAnalyticsFilter {
        private String notificationCategory;
        private String notificationHeadline;
        private String notificationMessage;
        private String notificationUrl;
        private String notificationChannelMessageId;

        @Override
        public void filter(AnalyticsEventEntity entity) {
            if (entity != null) {
                if (entity.ExtraData != null) {
                    entity.ExtraData.put("NotificationCategory", this.notificationCategory);
                    entity.ExtraData.put("NotificationHeadline", this.notificationHeadline);
                    entity.ExtraData.put("NotificationMessage", this.notificationMessage);
                    entity.ExtraData.put("NotificationUrl", this.notificationUrl);
                }

                if (entity.Identities != null) {
                    entity.Identities.put("ChannelMessageId", this.notificationChannelMessageId);
                }
            }
        }
    }
}
