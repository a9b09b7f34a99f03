/*
 * Handles a scheduled-notification broadcast. It reads the ChannelMessageId extra, loads that
 * notification from InAppNotificationRepository and gives it to the registered
 * InAppNotificationHandler to display. An intent without the extra does nothing. A notification
 * that is no longer stored, for example one removed by a later server sync, is logged and skipped.
 */
package com.renratro.android.pss.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ScheduledInAppNotificationBroadcastReceiver extends BroadcastReceiver { 
	 private static Logger logger = LoggerFactory.a(ScheduledInAppNotificationBroadcastReceiver.class);
	@Override
   public void onReceive(Context context, Intent intent)
   {
      logger.a("Sending scheduled notification.");
      String channelMessageId = intent.getStringExtra("ChannelMessageId");
      if (channelMessageId !=null){
    	  InAppNotificationRepository inbox = new InAppNotificationRepository(context);
    	  InAppNotification notification = inbox.getNotification(channelMessageId);
    	  // The notification may have been deleted between scheduling and delivery, so the handler
    	  // is only called for one that still exists.
    	  if (notification == null){
    		  logger.a("Notification is no longer available: "+channelMessageId);
    		  return;
    	   
    	  }
      ImplementationRegistry implementationRegistry =ImplementationRegistry.getInstance();
        
	InAppNotificationHandler notificationHandler = implementationRegistry.get(InAppNotificationHandler.class);
	notificationHandler.displayNotification(context, notification);
      }
           
   }

}
