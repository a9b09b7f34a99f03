/*
 * Runs work that had to wait for a network connection. Callers record a flag through
 * addPendingFlag, which also enables the registered implementation of this receiver. When a
 * broadcast arrives while on Wi-Fi, 4G or 3G, onReceive checks every known flag in AppPrefs and
 * runs the matching action. It clears most of those flags, calls the onConnected hook and then
 * disables its own component. The flags live in AppPrefs, so they survive between broadcasts. They
 * are shared with other code, such as GenesisEventService, which sets flag 8 itself.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.contextcallbacks.ContextListener;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.common.reporting.genesis.GenesisEventService;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.service.beans.InAppNotificationServiceBean;
import com.renratro.android.common.service.beans.PersistentEventQueueMonitorServiceBean;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.Instantiator;
import com.renratro.android.util.util.FlagUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NetworkAvailableReceiver extends BroadcastReceiver
{
   private static final Logger logger = LoggerFactory.a( NetworkAvailableReceiver.class );

   /**
    * Records a pending flag and turns this receiver on so the work runs at the next connected
    * broadcast. If the flag is already set, nothing is done, so repeated calls do not enable the
    * component again.
    */
   public static void addPendingFlag( final Context context, final int flag )
   {
      AppPrefs prefs = AppPrefs.getInstance( context );
      if ( !FlagUtils.hasFlag( prefs.getApplicationPendingOperation(), flag ) )
      {

         // Only listen for intents of add pending operations if we have this
         // class
         Class<?> notificationReceiverClass = ImplementationRegistry.getInstance().getImplementationClass( NetworkAvailableReceiver.class );
         // With no registered implementation, the flag is not stored either, so nothing would ever
         // act on it.
         if ( notificationReceiverClass != null )
         {
            AppPrefs.getInstance( context ).addApplicationPendingOperation( flag );
            // Enables the registered class, not this class, because onReceive later disables
            // whatever runtime class is handling the broadcast.
            AppHelper.enableComponent( context, notificationReceiverClass.getName() );
         }
      }
   }

   @Override
   public void onReceive( final Context context, final Intent intent )
   {
      NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity( context );
      logger.a("Connected to network : " + networkConnectivity);
      // Any other connectivity state skips everything, leaving the flags set and the receiver
      // enabled for a later broadcast.
      if ( networkConnectivity == NetworkUtil.WIFI_CONNECTED || networkConnectivity == NetworkUtil.FOUR_G_CONNECTED || networkConnectivity == NetworkUtil.THREE_G_CONNECTED )
      {

         // Run each operation flagged as pending while offline and clear its flag.
         final AppPrefs appPrefs = AppPrefs.getInstance( context );
         // Each check reads the pending value from AppPrefs again, so every test sees the removals
         // made by the blocks above it.
         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 4096 ) )
         {
            AppHelper.startAutoProvisionService( context );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 1 ) )
         {
            AppHelper.pollGlobalMessenger( context );

            appPrefs.removeApplicationPendingOperation( 1 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 1048576 ) )
         {
            AppHelper.pollGlobalMessengerForApi( context );

            appPrefs.removeApplicationPendingOperation( 1048576 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 16 ) )
         {
            // The flag is cleared even when this is not the current application, so the sync is
            // dropped rather than kept for later.
            if ( GlobalSettingsHelper.isCurrentApplication( context ) )
            {
               AppHelper.syncPropertiesIfNeeded( context );
            }
            appPrefs.removeApplicationPendingOperation( 16 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 65536 ) )
         {
            // The flag is cleared whether or not a ContextListener implementation is found.
            Class<?> clazz = ImplementationRegistry.getInstance().resolveImplementation( ContextListener.class, null );
            if ( clazz != null )
            {
               ContextListener listener = (ContextListener) Instantiator.newInstance( clazz );
               listener.apply( context );
            }
            appPrefs.removeApplicationPendingOperation( 65536 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 16777216 ) )
         {
            logger.a( "There are pending events for transmission." );

            // The service class is taken from the registry, so a subclass registered for the bean
            // is the one started.
            Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass( PersistentEventQueueMonitorServiceBean.class );
            Intent eventsIntent = new Intent( context, clazz );
            context.startService( eventsIntent );

            appPrefs.removeApplicationPendingOperation( 16777216 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 4 ) )
         {
            // onReceive runs on the main thread, so token registration runs on a separate thread.
            new Thread()
            {
               @Override
               public void run()
               {
                  NotificationRegistrar.getInstance( context ).registerStoredToken();
               }
            }.start();
            // The flag is cleared as soon as the thread starts, whatever the registration's
            // result.
            appPrefs.removeApplicationPendingOperation( 4 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 2 ) )
         {
            Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass( InAppNotificationServiceBean.class );
            Intent sixMarkerIntent = new Intent( context, clazz );
            context.startService( sixMarkerIntent );
            appPrefs.removeApplicationPendingOperation( 2 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 8 ) )
         {
            // GenesisEventService sets flag 8 in queueUntilConnected when a send failed while
            // offline; starting it here resends the stored events.
            Intent eventIntent = new Intent( context, GenesisEventService.class );
            context.startService( eventIntent );
            appPrefs.removeApplicationPendingOperation( 8 );
         }

         if ( FlagUtils.hasFlag( appPrefs.getApplicationPendingOperation(), 32 ) )
         {
            ProactiveNotificationScheduler.startNotificationService( context );
            appPrefs.removeApplicationPendingOperation( 32 );
         }

         // Do any custom actions
         onConnected( context );

         // Uses the runtime class name, so a registered subclass disables itself; it stays off
         // until addPendingFlag enables it again.
         AppHelper.disableComponent( context, getClass().getName() );
      }
   }

   /**
    * Empty hook for subclasses, called after all flagged work and before the component is
    * disabled.
    */
   protected void onConnected( Context context )
   {
   }
}
