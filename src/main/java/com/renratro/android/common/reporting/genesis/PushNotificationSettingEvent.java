/*
 * Reports a change to the push notification opt-in setting. The event name comes from the Type
 * value, and sourceId comes from the device IMEI. Setters record the category, the provision
 * status, and the current and updated settings as "on" or "off" strings.
 */
package com.renratro.android.common.reporting.genesis;

import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

public class PushNotificationSettingEvent extends DeviceInfoEvent
{
   public enum Type
   {
      MarketingNotificationOptOut( "MarketingNotificationOptOut" ),
      ;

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

   public PushNotificationSettingEvent( Type type )
   {
      super( type.getValue() );

      // Reads DeviceInfo from the ServiceRegistry a second time; DeviceInfoEvent only put the IMEI
      // under identities, not as sourceId.
      putAttribute( "sourceId", ( (DeviceInfo) ServiceRegistry.getInstance().get( DeviceInfo.class ) ).getImei() );
   }

   public void setCategory( String campaignName )
   {
      putAttribute( "category", campaignName );

   }

   /**
    * The boolean is written as "on" or "off"; once set, a later call does not change it.
    */
   public void setCurrentSetting( boolean currentsetting )
   {
      if ( currentsetting )
      {
         putProperty( "currentSetting", "on" );
      }
      else
      {
         putProperty( "currentSetting", "off" );
      }

   }

   public void setUpdatedSetting( boolean Updatedsetting )
   {
      if ( Updatedsetting )
      {
         putProperty( "updatedSetting", "on" );
      }
      else
      {
         putProperty( "updatedSetting", "off" );
      }
   }

   public void setProvisionStatus( String provisionStatus )
   {
      putAttribute( "provisionStatus", provisionStatus );

   }

}
