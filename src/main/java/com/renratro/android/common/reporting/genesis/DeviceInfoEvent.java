/*
 * Builds a Genesis event carrying device details. It stores the event name, endpoint, time, time
 * zone and source type as attributes, the IMEI from DeviceInfo as an identity, and the OS, vendor
 * and model as properties. Because GenesisEvent keeps the first value written for each key, values
 * already in a supplied map win over these defaults.
 */
package com.renratro.android.common.reporting.genesis;

import android.os.Build;

import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.Map;

public class DeviceInfoEvent extends GenesisEvent
{
   public DeviceInfoEvent(String eventName)
   {
      putAttribute( "eventName", eventName );

      initSections();
   }

   /**
    * Keys already present in the map, such as an earlier eventTime, are kept; initSections only
    * fills in the missing ones.
    */
   public DeviceInfoEvent(Map<String, Object> attributeMap)
   {
      super( attributeMap );

      initSections();
   }

   private void initSections()
   {
      long eventTimeMillis = System.currentTimeMillis();
      DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get( DeviceInfo.class );

      // Comes from GenesisEvent.initialize; if that was never called, the value is null and the
      // attribute is skipped.
      putAttribute( "serviceBrand", GenesisEvent.getEndpointId() );
      putAttribute( "scope", "Notification" );
      // Stored as epoch milliseconds in a long, unlike DeviceRegistrationEvent, which stores its
      // timestamp as a string.
      putAttribute( "eventTime", eventTimeMillis );
      putAttribute( "timezone", getTimeZoneId() );
      putAttribute( "sourceType", "DEVICE" );

      putAttribute( "channel", "IAN" );

      putIdentity( "endpointId", deviceInfo.getImei() );

      putProperty( "os", "Android" );
      putProperty( "osVersion", Build.VERSION.RELEASE );
      putProperty( "vendor", Build.MANUFACTURER );
      putProperty( "deviceModel", Build.MODEL );

      putProperty( "agentVersion", deviceInfo.getDeviceName() );
   }
}
