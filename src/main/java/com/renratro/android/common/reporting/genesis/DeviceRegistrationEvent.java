/*
 * Describes a device registration for in-app messaging. Each instance gets a fresh random
 * transaction id, a receive timestamp as a decimal string of epoch milliseconds, and the IMEI from
 * DeviceInfo as its source id.
 */
package com.renratro.android.common.reporting.genesis;

import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.UUID;

public class DeviceRegistrationEvent extends GenesisEvent
{
   public DeviceRegistrationEvent()
   {
      long eventTimeMillis = System.currentTimeMillis();
      DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get( DeviceInfo.class );

      putAttribute( "type", "InAppMsgDeviceRegistration" );
      putAttribute( "typeName", "INDR" );
      putAttribute( "txId", UUID.randomUUID().toString() );
      putAttribute( "receiveTimestamp", Long.toString( eventTimeMillis ) );
      putAttribute( "timezone", getTimeZoneId() );
      putAttribute( "sourceType", "EndpointId" );
      putAttribute( "sourceId", deviceInfo.getImei() );
   }

   /**
    * A first call decides the token, because later calls and null values are ignored by
    * putProperty.
    */
   public void setHandshakeToken( String tokenHandshake )
   {
      putProperty( "handshakeToken", tokenHandshake );
   }
}
