/*
 * Uploads the events that EventRepository has stored, in an IntentService driven by AlarmManager.
 * scheduleSend sets the first attempt; onHandleIntent reads, posts and deletes each stored file.
 * On failure it either sets flag 8 and enables NetworkAvailableReceiver when offline, or schedules
 * a retry with a growing, partly random delay when online. The attempt count travels in the
 * intent's attempts extra. Sends and retries use separate request codes, so a send alarm and a
 * retry alarm can be pending together.
 */
package com.renratro.android.common.reporting.genesis;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.rest.BodySerializer;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.HttpStatusException;
import com.renratro.android.util.rest.RestClient;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class GenesisEventService extends IntentService
{
   /**
    * Eight hours is 28800000 ms, which fits in an int, so the cast in computeBackoff keeps the
    * value.
    */
   private static final long maxDelayMillis = TimeUnit.HOURS.toMillis( 8 );
   private static Logger logger = LoggerFactory.a( GenesisEventService.class );

   public GenesisEventService()
   {
      super( GenesisEventService.class.getName() );
   }

   /**
    * The send request code with FLAG_UPDATE_CURRENT matches any earlier send alarm, so
    * AlarmManager replaces it. The RTC alarm type does not wake a sleeping device.
    */
   public synchronized static void scheduleSend( Context context, long triggerAtMillis )
   {
      logger.a( "Schedule service to run on " + new Date( triggerAtMillis ) );

      // Cancel any pending retry.
      cancelScheduled( context );

      Intent intent = new Intent( context, GenesisEventService.class );
      intent.putExtra( "attempts", 0 );

      PendingIntent pendingIntent = PendingIntent.getService( context, CommonResourceIds.idValue.genesis_event_service_request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT );

      AlarmManager alarmService = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
      alarmService.set( AlarmManager.RTC, triggerAtMillis, pendingIntent );
   }

   /**
    * Uses the retry request code, so setting a retry leaves a pending scheduleSend alarm untouched
    * and replaces only an earlier retry.
    */
   private synchronized static void scheduleRetry( Context context, long triggerAtMillis, int attempts )
   {
      logger.a( "Schedule retry to run on " + new Date( triggerAtMillis ) );

      Intent intent = new Intent( context, GenesisEventService.class );
      intent.putExtra( "attempts", attempts );

      PendingIntent pendingIntent = PendingIntent.getService( context, CommonResourceIds.idValue.genesis_event_service_retry_request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT );

      AlarmManager alarmService = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
      alarmService.set( AlarmManager.RTC, triggerAtMillis, pendingIntent );
   }

   /**
    * Only the retry request code is matched, so a pending scheduleSend alarm survives this cancel.
    */
   private static void cancelScheduled( Context context )
   {
      Intent intent = new Intent( context, GenesisEventService.class );
      PendingIntent pendingIntent = PendingIntent.getService( context, CommonResourceIds.idValue.genesis_event_service_retry_request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT );

      AlarmManager alarmService = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
      alarmService.cancel( pendingIntent );
      pendingIntent.cancel();
   }

   @Override
   protected void onHandleIntent( Intent intent )
   {
      Context context = getApplicationContext();

      // A run that has already started drops any queued retry, since the run below covers every
      // stored file.
      cancelScheduled( context );

      try
      {
         EventRepository repository = new EventRepository( context );
         List<String> files = repository.listEventFiles();
         logger.a( "Sending " + files.size() + " events." );

         Exception lastFailure = null;
         for ( String file : files )
         {
            try
            {
               String json = repository.readEvent( file );
               sendEvent( context, json );
               repository.deleteEvent( file );
            }
            catch ( Exception e )
            {
               // A 4xx response does not stop the loop. The file is kept, and the failure is
               // rethrown after the loop so a retry is scheduled.
               if ( isPermanentFailure( e ) )
               {
                  lastFailure = e;
               }
               else
               {
                  // Any other failure stops the loop at once, leaving this file and the rest
                  // stored for the retry.
                  throw e;
               }
            }
         }

         if ( lastFailure != null )
         {
            throw lastFailure;
         }
      }
      catch ( Exception e )
      {
         logger.d( "Failed to send events.", e );
         // When offline, no retry alarm is set; NetworkAvailableReceiver restarts this service
         // through flag 8 once connected.
         if ( !NetworkUtil.isConnected( context ) )
         {
            logger.a( "Disconnection detected. Sending when connected." );
            queueUntilConnected( context );
         }
         else
         {
            int attempts = intent.getIntExtra( "attempts", 0 );

            attempts++;
            // Attempts run 1 to 4 with delays of 1, 2 to 4, 3 to 6 and 4 to 8 minutes. The fifth
            // failure waits 8 to 16 hours and passes 0, so the next cycle starts again at one
            // minute.
            if ( attempts >= 5 )
            {
               scheduleRetry( context, computeBackoff( attempts ), 0 );
            }
            else
            {
               scheduleRetry( context, computeBackoff( attempts ), attempts );
            }
         }
      }
   }

   private void sendEvent( Context context, String json ) throws IOException
   {
      RestClient restClient = RestClient.getInstance( context );
      String token = restClient.getEndpointId();

      StringBuilder sb = new StringBuilder();
      sb.append( "tenantId=" ).append( GenesisEvent.getTenantId() );
      sb.append( "&endpointId=" ).append( token );
      // The subscription key is appended only when Gateway supplies a non-empty one.
      if ( !TextUtils.isEmpty( Gateway.getGenesisUrlKey() ) )
      {
         sb.append( "&subscription-key=" ).append( Gateway.getGenesisUrlKey() );
      }
      String path = sb.toString();

      // The stored JSON is one event object; EventBodyWriter wraps it in the events array as the
      // request body.
      restClient.post( Gateway.GENESIS_REPORTING, "/v1/clientReportingEvents", path, json, new EventBodyWriter(), null );
   }

   private void queueUntilConnected( Context context )
   {
      AppPrefs.getInstance( context ).addApplicationPendingOperation( 8 );

      @SuppressWarnings( "rawtypes" )
      Class clazz = ImplementationRegistry.getInstance().getImplementationClass( NetworkAvailableReceiver.class );

      AppHelper.enableComponent( context, clazz.getName() );
   }

   private boolean isPermanentFailure( Exception e )
   {
      boolean permanentFailure = false;
      if ( e instanceof HttpStatusException )
      {
         int status = ( (HttpStatusException) e ).getStatus();
         if ( status >= 400 && status < 500 )
         {
            permanentFailure = true;
         }
      }
      return permanentFailure;
   }

   /**
    * For example, attempts 3 gives minMillis 180000 and maxRandomMillis 360000. Attempts 1 gives
    * 60000 for both, so the first retry is exactly one minute away.
    */
   private long computeBackoff( int attempts )
   {
      int minMillis;
      if ( attempts >= 5 )
      {
         minMillis = (int) maxDelayMillis;
      }
      else
      {
         int minuteMillis = 60000;
         minMillis = minuteMillis * attempts;
      }

      int maxRandomMillis;
      if ( attempts >= 2 )
      {
         maxRandomMillis = minMillis * 2;
      }
      else
      {
         maxRandomMillis = minMillis;
      }

      int randomMillis = randomBetween( minMillis, maxRandomMillis );
      long timestamp = System.currentTimeMillis();
      return timestamp + randomMillis;
   }

   private int randomBetween( int low, int high )
   {
      // Adds 1 so the high bound is reachable; when low equals high, the range is 1 and the result
      // is low.
      int range = high - low + 1;
      return new Random().nextInt( range ) + low;
   }

   /**
    * Writes {"events":[ and the raw stored JSON, then ]}. The JsonWriter is flushed before the raw
    * write so its brackets land in the right order around that text. The JSON is inserted as
    * written, without escaping.
    */
   public static class EventBodyWriter implements BodySerializer<String>
   {
      @Override
      public void writeTo( String json, OutputStream os ) throws IOException
      {
         Writer outputWriter = new OutputStreamWriter( os, "UTF-8" );
         JsonWriter jsonWriter = new JsonWriter( outputWriter );

         jsonWriter.beginObject();
         jsonWriter.name( "events" );
         jsonWriter.beginArray();
         jsonWriter.flush();

         outputWriter.write( json );
         outputWriter.flush();

         jsonWriter.endArray();
         jsonWriter.endObject();
         jsonWriter.flush();
      }

      @Override
      public String getContentType()
      {
         return "application/json";
      }
   }
}
