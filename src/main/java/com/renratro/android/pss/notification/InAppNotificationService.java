package com.renratro.android.pss.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.pss.notification.models.PssInAppNotificationMessage;
import com.renratro.android.pss.notification.models.PssInAppNotificationSearchResult;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.date.DateUtils;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
* Service that downloads notifications from the API service and/or caches them on the device.
* The network calls are retried and delayed between attempts.
* The resulting notifications are delivered to the registered InAppNotificationHandler.
*/
public class InAppNotificationService extends IntentService
{
   /**
    * Each download source gets up to three tries per run; the waits between tries come from
    * delayAfterAttempt.
    */
   private static final int MAX_DOWNLOAD_ATTEMPTS = 3;
   /**
    * A notification that fails to cache is tried at most this many times in one run, counting the
    * failed try itself (see shouldRetryCache).
    */
   private static final int MAX_CACHE_ATTEMPTS = 3;


   private final static String ACTION_DEFAULT = "default";
   
   private static final String WAKELOCK = "com.renratro.android.pss.notification.service.wakelock";
   private static Logger logger = LoggerFactory.a(InAppNotificationService.class);

   public InAppNotificationService()
   {
      super(InAppNotificationService.class.getSimpleName());
   }

   @Override
   protected void onHandleIntent(Intent intent)
   {
      // With this flag off the service returns at once and takes no wake lock.
      if(!ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class,false)) {
         return;
      }

      
      try
      {
         // Taken inside the try so the finally below releases it even when a download or the
         // handler throws.
         AppHelper.acquireWakeLock(this, WAKELOCK, 1);
         String actionName = intent.getAction();
         // An intent without an action runs the full default flow.
         if(TextUtils.isEmpty(actionName)) {
            actionName = ACTION_DEFAULT;
         }
         logger.a("Running notification service with action: %s", actionName);
         ImplementationRegistry implementationRegistry = ImplementationRegistry.getInstance();
         InAppNotificationHandler handler = implementationRegistry.get(InAppNotificationHandler.class);
          

         int action;
         switch (actionName) {
         case ACTION_DEFAULT:
         	action = 3;
         	break;
         case "redeliver":
         	action = 2;
         	break;
         case "update_opened_only":
         	action = 1;
         	break;
         case "cache_only":
         	action = 0;
         	break;
         // Unrecognised actions land in the default branch below, so they behave like "default".
         default: 
            action = -1;
            break;
         }

         List<InAppNotification> notifications;

          
         switch(action)
         {
            case 0: // only cache the notifications
                // Only the notifications newly cached in this run are delivered.
                notifications = cacheNotifications();
              // we should notify the handler of the downloaded notifications
               handler.deliverNotifications(getApplicationContext(), notifications);
               break;
            case 1: // only update the opened status of notifications
               updateNotificationOpened();
               break;
            // Handles "default", "redeliver" and unknown actions. Only one source is downloaded;
            // the PSS flag wins over the Genesis flag when both are set.
            default: //default action
            	if(ConfigurationManager.getInstance().get("UsePssProactiveNotifications", Boolean.class,false)) {
              	   downloadPssNotifications();  
            		// Read status is pushed only on the PSS path, after the download has pruned
            		// the stored list.
            		updateNotificationOpened();
              	   } 
      			else {
      				if (ConfigurationManager.getInstance().get(
      						"UseGenesisProactiveNotifications", Boolean.class,
      						false))
      					downloadGenesisNotifications();
            	} 
      			
      			// Caching runs whichever source was used, and also when neither flag is on, so
      			// notifications stored earlier still get cached.
      			notifications = cacheNotifications();
   
      			// Redeliver hands over every cached, unopened notification, not just the ones
      			// cached in this run.
      			if("redeliver".equals(actionName)) { // reattempt to display all unopened notifications
                  notifications = getUnopenedNotifications();
               }

               // we should notify the handler of the downloaded notifications
               handler.deliverNotifications(getApplicationContext(), notifications);
         }
        
      }
      finally
      {
          
         AppHelper.releaseWakeLock(WAKELOCK);
      }
   }

   /**
    * Returns stored notifications that are both unopened and already cached. Walks backwards so
    * removing by index doesn't skip the next element.
    */
   private List<InAppNotification> getUnopenedNotifications(){
      InAppNotificationRepository repository = new InAppNotificationRepository(getApplicationContext());
      List<InAppNotification> notifications = repository.getNotifications();
      for(int i = notifications.size() - 1; i >= 0; i--) {
         InAppNotification notification = notifications.get(i);
         if(notification.opened || !repository.isNotificationCached(notification)) {
            notifications.remove(i);
         }
      }
      return notifications;
   }

   /**
    * Only runs once setup is done. Each try checks connectivity first; with no network it
    * schedules a retry for later and stops. The first call that doesn't throw ends the loop, even
    * if nothing new came back. After three failed tries the method just returns.
    */
   private void downloadGenesisNotifications() {
	     AppPrefs pref = AppPrefs.getInstance(getApplicationContext());
	      if(pref.isSetupDone()){
	         GenesisNotificationClient client = new GenesisNotificationClient(getApplicationContext());
	          
	         for(int attempts = 0; attempts < MAX_DOWNLOAD_ATTEMPTS; attempts++) {
	            if(!NetworkUtil.isConnected(getApplicationContext())) {
	               logger.a("Notification History API will be called when device connected to network.");
	               schedulePendingOperation();
	               return;
	            }
	            // Tries 1, 2 and 3 wait 0, 5 and 10 seconds first, so a fully failed run waits
	            // about 15 seconds.
	            delayAfterAttempt(attempts);
	            try {
	               List<GenesisNotification> genesisNotifications = client.getNotifications();
	               int saveCount = saveGenesisNotifications(genesisNotifications);
	               // Listeners are told only when something new was saved.
	               if(saveCount > 0){
	                  // broadcast inbox changed event to refresh listeners
	                  sendBroadcast(new Intent("com.renratro.android.pss.notification.list.changed"));
	               }
	               return;
	            } catch(Exception e) {
	               logger.d("Error while downloading notifications.", e);
	            }
	         }
	      } else {
	         logger.a("Notification History API not called because device not yet provisioned.");
	      }

   }
   
   /**
    * Matches by channelMessageId; stored copies are left untouched, so their opened and delivered
    * state survives. Returns the number of new notifications saved.
    */
   private int saveGenesisNotifications(List<GenesisNotification> genesisNotifications){
       // Save the downloaded notifications
        InAppNotificationRepository repository = new InAppNotificationRepository(getApplicationContext());
        int saveCount = 0;
        for(GenesisNotification genesisNotification : genesisNotifications) {
           InAppNotification notification = repository.getNotification(genesisNotification.channelMessageId);
           // Only save notifications that aren't already saved
           if(null == notification) {
              notification = genesisNotification.toInAppNotification();
              logger.a("Saving notification: id="+notification.channelMessageId+"date="+notification.dateCreated+" headline="+notification.headline);
              repository.saveNotification(notification);
              saveCount++;
           } else {
        	   logger.a("Notification already exists: id="+genesisNotification.channelMessageId+" date="+genesisNotification.creationDate+" headline="+genesisNotification.headLine);
           }
        }
        return saveCount;
   }
   
   /**
    * Linear back-off of 5000 ms times the attempt number, with no wait before the first. An
    * interrupt just ends the wait early and the attempt goes ahead.
    */
   private void delayAfterAttempt(int attemps){
      if(attemps > 0) {
         try {
            Thread.sleep(5000L * attemps);
         } catch(InterruptedException e) {
            // do nothing
         }
      }
   }
   
   /**
    * Downloads the notification messages from the PSS API, saves the new ones and deletes
    * the local ones that the server no longer returns.
    */
   private void downloadPssNotifications() {
      // first get local notification ids
      InAppNotificationRepository repository = new InAppNotificationRepository(this);
      // Ids still in this list after the loop are local notifications the server no longer
      // returns; they are deleted below.
      List<String> notificationIds = repository.getNotificationIds();
      // now get notifications from server
      PssInAppNotificationSearchResult searchResult = PssInAppNotificationUtil.getNotificationMessages(this, false);
      // A null result means the request failed, so nothing local is deleted in that case.
      if(searchResult != null) {
         for(PssInAppNotificationMessage message : searchResult.Result) {
            // parsePssInAppNotification here never returns null, but an override may.
            InAppNotification notification = parsePssInAppNotification(message);
            // do not add this notification if a mandatory value is missing
            if(notification == null || TextUtils.isEmpty(notification.channelMessageId) || TextUtils.isEmpty(notification.headline) || TextUtils.isEmpty(notification.message)) {
               // A skipped message keeps its id in the local list, so a matching stored
               // notification is deleted below.
               continue;
            }
            
            // check if local list has this id and if so, then remove it from local list
            String id = notification.channelMessageId;
            if(notificationIds.contains(id)) {
               notificationIds.remove(id);
               // do not override the existing notification object that may have an updated opened attribute
               continue;
            }
            
            // save the new notification to the db
            repository.saveNotification(notification);
         }
         
         // now delete all of the local notification ids in the local list that are no longer valid
         if(!notificationIds.isEmpty()) {
            // Only deletions trigger the list-changed broadcast here; newly saved messages don't.
            for(String id : notificationIds) {
               repository.deleteNotification(id);
            }

            // broadcast inbox changed event to refresh listeners
            sendBroadcast(new Intent("com.renratro.android.pss.notification.list.changed"));
         }
      }
   }
   
   /**
    * Protected so subclasses can change the mapping. A message the server marks read is stored as
    * opened and delivered; an unread one is flagged to be delivered again.
    */
   protected InAppNotification parsePssInAppNotification(PssInAppNotificationMessage message){
         InAppNotification notification = new InAppNotification();
         notification.dateCreated = DateUtils.formatUtc(message.DateCreated);
         notification.headline = message.Headline;
         notification.message = message.Message;
         notification.conversationMessageCategory = message.ConversationMessageCategory;
         notification.url = message.Link;
         notification.params = message.Params;
         notification.channelMessageId = message.ChannelMessageId;
         notification.opened = message.UserHasRead;
         notification.delivered = message.UserHasRead;
         notification.deliverAgain = !message.UserHasRead;
      
      return notification;
   }
   
   /**
    * Attempts to set the notification messages that are opened to read: true.
    */
   private void updateNotificationOpened() {
      // The updateOpened flag is cleared and saved only after the server accepts the update, so
      // failed updates are retried on a later run.
      InAppNotificationRepository repository = new InAppNotificationRepository(this);
      List<InAppNotification>  notifications = repository.getNotifications();
      for (InAppNotification notif : notifications) {
         if (notif.updateOpened) {
	      if (PssInAppNotificationUtil.updateNotificationReadStatus(this, notif.channelMessageId)){
	    	  notif.updateOpened=false;
	    	  repository.saveNotification(notif);
	    	
	      }
         }
      }
   }
   
   
   /**
    * Caches every stored notification not yet cached, using the list as a FIFO queue: a failed
    * item goes to the back so the others are tried first. Stops early and schedules a retry when
    * the network drops. Returns only what was cached in this call.
    */
   private List<InAppNotification> cacheNotifications() 
           {
      InAppNotificationRepository repository = new InAppNotificationRepository(this);
      List<InAppNotification> notifications = repository.getNotifications();
      // Remove the notifications that are cached already
      for(int i = notifications.size() - 1; i >= 0; i--)
      {
         InAppNotification notification = notifications.get(i);
         if(repository.isNotificationCached(notification))
         {
            logger.a("Notification %s already cached.", notification.channelMessageId);
            notifications.remove(i);
         }
      }
      List<InAppNotification> cachedNotifications = new ArrayList<InAppNotification>(notifications.size());
      // Cache the remaining notifications
      if(!notifications.isEmpty())
      {
         Map<String, Integer> attemptsMap = new HashMap<String, Integer>();
         while(!notifications.isEmpty())
         {
            // Number of distinct notifications tried so far; zero only for the very first item.
            int oldQueueSize = attemptsMap.size();                      
            int queueSize = notifications.size();
            // always get the first item in the list
            InAppNotification notification = notifications.remove(0);
            String currentId = notification.channelMessageId;
            Integer currentAttempts = attemptsMap.get(currentId);
            if(currentAttempts == null) {
               currentAttempts = 0;
            }
            // Example with A, B and C queued: A starts at once, B and C after 10 s each; if A
            // failed it comes back after a 5 minute wait, up to three tries in all.
            long delay = getNotificationCacheDelay(oldQueueSize, queueSize, currentAttempts);
            try
            {
               // we need the delay outside of the next call, so we can catch and swallow the possible exception
               if(!verifyNetworkAndDelayCaching(delay))
               {
                  logger.a("Notifications cannot be cached because there is no network connectivity.");
                  schedulePendingOperation();
                  break;
               }
            }
            catch(InterruptedException e)
            {
               // put the notification back in the queue
               notifications.add(notification);
               // An interrupted wait doesn't count as an attempt; the item goes to the back of the
               // queue.
               continue;
            }

            //update attempts in the map
            currentAttempts++;
            attemptsMap.put(currentId, currentAttempts);
            logger.a("Downloading Notification %s (attempt %d).", currentId, currentAttempts);
            // When shouldRetryCache says no, the notification is dropped for this run but stays
            // stored uncached, so a later run picks it up again.
            if(!repository.cacheNotification(this, notification)) 
            {
               if(shouldRetryCache(notification, currentAttempts))
               {
                  logger.a("Unable to cache notification %s (%d attempts).", currentId, currentAttempts);
                  // if we should retry add it back to the queue
                  notifications.add(notification);
               }
            }
            else
            {
               logger.a("Notification %s cached successfully.", currentId);
               cachedNotifications.add(notification);
            }
            
         }
		  // The broadcast also goes out when the loop stopped early for lost network after some
		  // items were cached.
		  if(!cachedNotifications.isEmpty()) { // we downloaded, update display
		               // broadcast inbox changed event to refresh listeners
		              sendBroadcast(new Intent("com.renratro.android.pss.notification.list.changed"));
		            } 
        }
      else 
      {
         logger.a("There are no new notifications to cache.");
      }

      return cachedNotifications;
   }

   /**
    * Returns false when offline before or after the wait. A delay of zero or less skips both the
    * wait and the second check.
    */
   private boolean verifyNetworkAndDelayCaching(long delay) throws InterruptedException
   {
      if(NetworkUtil.isConnected(this))
      {
         // sleep for a time so we can check connectivity for the notification we are about to download
         long millisToSleep = delay;
         if(millisToSleep > 0)
         {
            logger.a("Delaying notification caching for %d ms.", delay);
            Thread.sleep(millisToSleep);
            // check if we are still connected after a nap
            return NetworkUtil.isConnected(this);
         }
         else
         {
            logger.a("Skipping the notification delay.");
            return true;
         }
      }
      return false;
   }

   /**
    * This method will return a delay in ms.
    * @param currentQueueSize number of notifications attempted so far
    * @param newQueueSize count of queued notifications before the current one was popped
    * @param attempts number of attempts to cache this item
    * @return the delay in milliseconds. A value of 0 will result in no delay.
    */
   private long getNotificationCacheDelay(int currentQueueSize, int newQueueSize, int attempts) {
      // for the initial queue, we do not need to wait to process the newly added items in the queue
      if(currentQueueSize == 0) {
         return 0;
      }
      
      // wait 5 minutes before retrying an item
      if(attempts > 0) {
         return 300000L;
      }

      // this is the default delay, this is not a lot of time, but should allow the user to interact
      // with the phone while we try to download the currently queued stuff
      return 10000;
   }

   /**
    * This method will return false once a fixed number of attempts to cache a notification is reached. This can be customized by overriding this method.
    * @param notification notification that could not be cached.
    * @param attempts number of attempts to cache the current notification.
    * @return true if the notification download should be reattempted, otherwise false.
    */
   protected boolean shouldRetryCache(InAppNotification notification, int attempts)
   {
      // attempts includes the try that just failed, so with a limit of 3 the third failure ends
      // retries.
      if(attempts >= MAX_CACHE_ATTEMPTS)
      {
         logger.c("Unable to cache notification %s. Max attempts reached (%d).", notification.channelMessageId, attempts);
         return false;
      }
      else
      {
         return true;
      }
   }

   /**
    * Used by both the download and the caching paths when there is no network.
    */
   private void schedulePendingOperation()
   {
      AppPrefs.getInstance(this).addApplicationPendingOperation(2);
      // enable the network available receiver to try service calls
      AppHelper.enableComponent(this, ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class).getName());
   }
}
