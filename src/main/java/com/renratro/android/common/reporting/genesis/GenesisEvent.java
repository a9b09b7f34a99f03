/*
 * Holds one reporting event as a map of attributes with nested identities and properties maps. The
 * static initialize call supplies the application context, tenant id and endpoint id that all
 * later events read. Every put method writes a key only when the value is non-null and the key is
 * absent, so the first write wins, and subclass constructors can set defaults without overriding
 * supplied data. send serializes the whole attribute map with Gson on a new thread, saves it
 * through EventRepository under a random UUID and asks GenesisEventService to send 30 seconds
 * later.
 */
package com.renratro.android.common.reporting.genesis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class GenesisEvent
{
   private static Logger logger = LoggerFactory.a( GenesisEvent.class );
   private static Context appContext;
   private static String tenantId;
   private static String endpointId;

   /**
    * Must run before events are sent, because saveAndSchedule uses appContext, and before they are
    * built, or carrierId is skipped as null.
    */
   public static void initialize( Context context, String genesisTenantId, String genesisEndpointId )
   {
      appContext = context.getApplicationContext();
      tenantId = genesisTenantId;
      endpointId = genesisEndpointId;
   }

   private Map<String, Object> attributes;
   private Map<String, Object> identities;
   private Map<String, Object> properties;

   public GenesisEvent()
   {
      attributes = new HashMap<String, Object>();

      initSections();
   }

   public GenesisEvent( Map<String, Object> attributeMap )
   {
      // The supplied map is stored itself, not copied, so later puts also change the caller's map.
      attributes = attributeMap;

      initSections();
   }

   /**
    * Private, so each class's initSections is called only by its own constructors and never
    * dispatched to a subclass.
    */
   private void initSections()
   {
      identities = getOrCreateSection( "identities" );
      properties = getOrCreateSection( "properties" );

      putAttribute( "carrierId", tenantId );
   }

   public static String getEndpointId()
   {
      return endpointId;
   }

   /**
    * Ignores null values and existing keys; calling putAttribute("scope", "A") and then
    * putAttribute("scope", "B") leaves "A".
    */
   public void putAttribute( String key, Object value )
   {
      if ( value != null && !attributes.containsKey( key ) )
      {
         attributes.put( key, value );
      }
   }

   public void putIdentity( String key, Object value )
   {
      if ( value != null && !identities.containsKey( key ) )
      {
         identities.put( key, value );
      }
   }

   public void putProperty( String key, Object value )
   {
      if ( value != null && !properties.containsKey( key ) )
      {
         properties.put( key, value );
      }
   }

   public void send()
   {
      // Each call starts its own thread and any error is caught inside it, so send returns at once
      // and reports no failure.
      new Thread()
      {
         @Override
         public void run()
         {
            // Persist the event and schedule its transmission.
            saveAndSchedule();
         }
      }.start();
   }

   private void saveAndSchedule()
   {
      try
      {
         String filename = UUID.randomUUID().toString();
         // The identities and properties maps are entries of attributes, so one serialization
         // covers all three sections.
         String json = new Gson().toJson( attributes, new TypeToken<Map<String, Object>>()
         {
         }.getType() );

         EventRepository repository = new EventRepository( appContext );
         repository.saveEvent( filename, json );

         // Every save pushes the send alarm to 30 seconds from now, so a burst of events is
         // uploaded together.
         long scheduledTime = System.currentTimeMillis() + 30000;
         GenesisEventService.scheduleSend( appContext, scheduledTime );
      }
      catch ( Exception e )
      {
         logger.d( "Error while dispatching Genesis event.", e );
      }
   }

   @SuppressWarnings( "unchecked" )
   private Map<String, Object> getOrCreateSection( String sectionName )
   {
      // The unchecked cast assumes an existing section value is a Map<String, Object>.
      Map<String, Object> section = (Map<String, Object>) attributes.get( sectionName );

      if ( section == null )
      {
         section = new HashMap<String, Object>();
         attributes.put( sectionName, section );
      }

      return section;
   }

   protected String getTimeZoneId()
   {
      return TimeZone.getDefault().getID();
   }

   public static String getTenantId()
   {
      return tenantId;
   }
}
