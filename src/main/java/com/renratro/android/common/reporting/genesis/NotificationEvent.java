/*
 * Reports a notification lifecycle step. The Type value becomes the eventName attribute through
 * DeviceInfoEvent. Category is set to MANUAL unless a supplied map already holds a category, and
 * setters add campaign and segment identities and a notification category.
 */
package com.renratro.android.common.reporting.genesis;

import java.util.Map;

public class NotificationEvent extends DeviceInfoEvent
{
   // Notification event types
   public enum Type
   {
      RECEIVED( "Received" ),
      DISPLAYED( "Displayed" ),
      OPENED( "Opened" ),
      PSS_CALLED( "Pss_Called" ),
      PSS_CHAT( "Pss_Chat" ),
      CLEARED( "Cleared" ),
      DISMISSED( "Dismissed" ),
      APP_LAUNCHED( "App_Launched" ),
      INSURANCE_DETAILS_LAUNCHED( "Insurance_Details_Launched" );

      private String mValue;

      private Type(String value)
      {
         mValue = value;
      }

      public String getValue()
      {
         return mValue;
      }
   }

   public NotificationEvent(NotificationEvent.Type type)
   {
      super( type.getValue() );

      initSections();
   }

   /**
    * Existing values in the map, including category and eventName, are kept, because every put
    * only fills absent keys.
    */
   public NotificationEvent(Map<String, Object> attributeMap)
   {
      super( attributeMap );

      initSections();
   }

   /**
    * When built from a Type, nothing has set category yet, so it is always MANUAL for those
    * events.
    */
   private void initSections()
   {
      // Category defaults to manual
      putAttribute( "category", "MANUAL" );
   }

   /**
    * The argument goes in the identities section under campaignId; only the first non-null value
    * is kept.
    */
   public void setCampaignId( String campaignName )
   {
      putIdentity( "campaignId", campaignName );
   }

   public void setAbSegmentId( String segmentName )
   {
      putIdentity( "abSegmentId", segmentName );
   }

   public void setNotificationCategory( String notificationCategory )
   {
      putAttribute( "notificationCategory", notificationCategory );
   }
}
