/*
 * Runs contact and media synchronisation as a bound and started Android service, with subclasses
 * supplying notification resources and target activities. onStart reads the intent's flags and
 * queues either a one-off property exchange or a sync job on a WakeWorkManager. An auto sync is
 * queued at once, while a manual sync waits for a bound client to call startSync. The sync job
 * reports through mCallback, which relays each event to an optional registered UI listener and
 * posts a numbered message to mHandler, and mHandler updates or dismisses the status notification.
 * OnStop clears the job references and may start a wipe service or reschedule the auto-sync alarm.
 */
package com.renratro.android.bangles.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;
import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.SyncResults;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.exception.OutOfSpaceException;
import com.renratro.android.sync.exception.PropertyExchangeException;
import com.renratro.android.sync.exception.SyncCancelledException;
import com.renratro.android.sync.exception.SyncException;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.JabberService;
import com.renratro.android.sync.util.WakeWorkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Subclasses supply the layout, icon, view ids, activities, services and resource text used by the
 * notification and by the post-sync steps. The binder thread, the sync job's thread and mHandler
 * read and write the shared fields without locking.
 */
public abstract class BaseSyncService extends Service
{
   private static final Logger s_logger = LoggerFactory.getLogger( BaseSyncService.class );
   private static final String TAG = BaseSyncService.class.getSimpleName();
   private static final String LOCK_NAME = BaseSyncService.class.getName();
   /**
    * Tag for the WakeWorkManager created in onCreate, distinct from the lock that getLock hands
    * out.
    */
   private static final String LOCK_NAME2 = BaseSyncService.class.getName() + "-WakeWorkManager";
   /**
    * Shared across all instances and created lazily by getLock.
    */
   private static PowerManager.WakeLock lock = null;

   private CheckIn mCheckIn;
   private SyncInBackground mSyncThread;
   private JabberService mJabberService;
   private WakeWorkManager mWorkManager = null;
   private ApplicationPreferences mAppPrefs;

   /**
    * Set from the smsInvoked extra; when true the job sends the server an acknowledgement of the
    * outcome.
    */
   private boolean mSendAck = false;
   /**
    * These flags are overwritten by every onStart and read later by the sync job and OnStop, so
    * the values from the latest start are the ones used.
    */
   private boolean mFullSync = false;
   private boolean mSilentProvision = false;
   private boolean mWipeAfterSync = false;
   private boolean mResetAfterWipe = false;
   private boolean mScheduleAutoSync = false;
   /**
    * Set by cancel and cleared when a new sync job is constructed; the job's finally block checks
    * it to tell the UI about cancellation.
    */
   private boolean mSyncCancelled = false;
   
   /**
    * Single UI listener; registering replaces any previous one.
    */
   private ISyncCallback mUICallback;
   private RemoteViews mRemoteView;
   private Notification mNotification;
   private NotificationManager mNotificationManager;
   /**
    * Last event text and progress, kept so a bound client can poll them through the binder.
    */
   private String mEvent = null;
   private int mProgress = 0;
   /**
    * Upper bound of progress as last set by setProgressMax, 100 until then.
    */
   private int mMaxProgress = 100;
   
   public static final String ACTION_PROPERTY_EXCHANGE = "com.renratro.android.bangles.common.service.PROPERTY_EXCHANGE";
   public static final String ACTION_AUTO_SYNC = "com.renratro.android.bangles.common.service.AUTO_SYNC";
   public static final String ACTION_MANUAL_SYNC = "com.renratro.android.bangles.common.service.MANUAL_SYNC";

   public static final String EXTRA_WIPE_AFTER_SYNC = "wipeAfterSync";
   public static final String EXTRA_SCHEDULE_AUTO_SYNC = "scheduleAutoSync";
   /**
    * Unlike the other extras this is an instance field, so callers need a service instance to read
    * it.
    */
   public final String EXTRA_FULL_SYNC = "fullSync";

   private static final int NOTIFICATION_ID = 20;

   /**
    * The lock is reference counted, so each acquire needs one matching release before the CPU may
    * sleep. onStart releases one hold for each auto or manual sync start.
    */
   public static synchronized PowerManager.WakeLock getLock( Context context )
   {
      if ( lock == null )
      {
         PowerManager mgr = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
         lock = mgr.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME );
         lock.setReferenceCounted( true );
      }

      return lock;
   }
   
   /**
    * Binder interface handed to clients in onBind; its methods run on binder threads.
    */
   private final ISyncService.Stub mBinder = new ISyncService.Stub()
   {	   
      public void registerCallback( ISyncCallback callback )
            throws RemoteException
      {
         Log.d( TAG, "In Sync Service and the callback registered: " + callback );
         mUICallback = callback;
      }

      // Clears the listener whatever callback is passed.
      public void unregisterCallback( ISyncCallback callback )
            throws RemoteException
      {
         mUICallback = null;
      }

      // Has an effect only after onStart has created a sync job and only if that job has not
      // already been queued; see enqueueSyncThread.
      public void startSync() throws RemoteException
      {
         enqueueSyncThread();
      }
      
      public void cancelSync() throws RemoteException
      {
         // Copied to a local so that OnStop clearing the field between the check and the call
         // cannot cause a null dereference.
         SyncInBackground syncThread = mSyncThread;
         if ( syncThread != null )
         {
            syncThread.cancel();
         }
         dismissNotification();
         
         // Routes through mCallback so the UI hears onCancel and the handler dismisses the
         // notification again on its own thread.
         if ( mCallback != null )
         {
            mCallback.onCancel();
         }
      }

      @Override
      public String getCurrentEvent() throws RemoteException
      {
         return mEvent;
      }

      public int getCurrentProgress() throws RemoteException
      {
         return mProgress;
      }
      
      @Override
      public int getMaxProgress() throws RemoteException
      {
         return mMaxProgress;
      }
   };

   /**
    * Progress listener passed into JabberService. Each event is forwarded to mUICallback when one
    * is registered, then posted to mHandler with a code: 1001 cancel, 1002 error that resets app
    * state, 1003 progress, 1004 event text, 1005 completion, 1006 other error, 1007 new maximum.
    */
   private final ISyncCallback mCallback = new ISyncCallback.Stub()
   {
      public void onCancel() throws RemoteException
      {
         if ( mUICallback != null )
         {
            mUICallback.onCancel();
         }

         mHandler.sendEmptyMessage(1001);
      }

      public void onComplete( SyncResults syncResults ) throws RemoteException
      {
         if ( mUICallback != null )
         {
            mUICallback.onComplete( syncResults );
         }

         Message m = Message.obtain();
         m.what = 1005;
         m.obj = syncResults;
         mHandler.sendMessage(m);
      }

      public void onError( String errorMessage, String errorCode, String operation ) throws RemoteException
      {
         if ( mUICallback != null )
         {
            mUICallback.onError( errorMessage, errorCode, operation );
         }

         Message m = Message.obtain();
         // Operation "1" selects the message that dismisses the notification and resets all
         // application state. Any other operation, including null, only dismisses it and carries
         // the message and code in a bundle.
         if (operation != null && "1".equals(operation))
         {
            m.what = 1002;
            m.obj = errorMessage;
         }
         else
         {
            m.what = 1006;
            Bundle bundle = new Bundle();
            bundle.putString("ERRORMESSAGE", errorMessage);
            bundle.putString("ERRORCODE", errorCode);
            m.setData(bundle);
         }
         mHandler.sendMessage(m);
      }

      public void onProgressUpdate( int percentage ) throws RemoteException
      {
         if ( mUICallback != null )
         {
            mUICallback.onProgressUpdate( percentage );
         }
         
         Message m = Message.obtain();
         m.what = 1003;
         m.arg1 = percentage;
         mHandler.sendMessage(m);
         // Kept so getCurrentProgress returns the latest value.
         mProgress = percentage;
      }

      public void onProgressUpdateWithText( int percentage, String event )
            throws RemoteException
      {
         if ( mUICallback != null )
         {
            mUICallback.onProgressUpdateWithText( percentage, event );
         }
         
         Message m = Message.obtain();
         m.what = 1003;
         m.arg1 = percentage;
         m.obj = event;
         mHandler.sendMessage(m);
         mProgress = percentage;
         mEvent = event;
      }
      
      public void onEventTextChange(String text) throws RemoteException
      {
         if (mUICallback != null)
         {
            mUICallback.onEventTextChange(text);
         }

         Message m = Message.obtain();
         m.what = 1004;
         m.obj = text;
         mHandler.sendMessage(m);
         mEvent = text;
      }

      @Override
      public void syncCancelled() throws RemoteException
      {
         // nothing to do here
         
      }
      
      public void setProgressMax(int val) throws RemoteException
      {
         // Recorded before forwarding so getMaxProgress matches what the UI was told.
         mMaxProgress = val;
         
         if (mUICallback != null)
         {
            mUICallback.setProgressMax(val);
         }

         Message m = Message.obtain();
         m.what = 1007;
         m.arg1 = val;
         mHandler.sendMessage(m);
         
      }
   };

   /**
    * Builds the collaborators that onStart and the jobs depend on. The work manager is started
    * here and stopped in onDestroy, and it is given an OnStop runnable that clears job state and
    * performs the post-sync steps.
    */
   @Override
   public void onCreate()
   {
      super.onCreate();
      Log.d( TAG, "Sync service has been created" );

       mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      mAppPrefs = new ApplicationPreferences( this );
      // getApplication must return a BaseApplication or this cast throws ClassCastException; the
      // JabberService comes from that application object.
      mJabberService = ((BaseApplication) getApplication()).getJabberService();
      mWorkManager = new WakeWorkManager( this, LOCK_NAME2, new OnStop() );
      mWorkManager.start();
   }

   @Override
   public void onStart( Intent intent, int startId )
   {
      super.onStart( intent, startId );
      Log.d( TAG, "Sync service has been started" );
      
      final String action = intent.getAction();

      mSendAck = intent.getBooleanExtra( "smsInvoked", false );
      mFullSync = intent.getBooleanExtra( EXTRA_FULL_SYNC, false );
      mWipeAfterSync = intent.getBooleanExtra(EXTRA_WIPE_AFTER_SYNC, false);
      mResetAfterWipe = intent.getBooleanExtra("reset_application", false);
      mScheduleAutoSync = intent.getBooleanExtra(EXTRA_SCHEDULE_AUTO_SYNC, false);

      Log.d( TAG, "Got a new intent and we should wipe after sync: " +
         mWipeAfterSync + ", and reset after wipe: " + mResetAfterWipe );

      
      // With no recorded last sync time, a full sync is forced regardless of the fullSync extra.
      if ( mAppPrefs.getLastSyncTime() == null )
      {
         mFullSync = true;
      }

      // Silent provision also forces a full sync and makes the job log in first. This flag is only
      // ever set to true, so it stays on for the life of this service instance.
      if ( mAppPrefs.getAllowSilentProvision() && AppStateUtils.requiresSilentProvision(getApplicationContext()) )
      {
         mSilentProvision = true;
         mFullSync = true;
      }

      if ( ACTION_PROPERTY_EXCHANGE.equals( action ) )
      {
         // Only one check-in is queued at a time; OnStop clears mCheckIn so a later start can
         // queue another.
         if ( mCheckIn == null )
         {
            mCheckIn = new CheckIn();
            mWorkManager.enqueue( mCheckIn );
         }
      }
      else if ( ACTION_AUTO_SYNC.equals( action ) ||
           ACTION_MANUAL_SYNC.equals( action ) )
      {
         // A repeated start while a job exists reuses that job, which keeps the first start id. An
         // auto sync queues the job immediately, whereas a manual sync job waits for a bound
         // client to call startSync.
         if ( mSyncThread == null )
         {
            mSyncThread = new SyncInBackground( startId );
            
            if (ACTION_AUTO_SYNC.equals( action ))
            {
               enqueueSyncThread();
            }
         }
         
         // Releases one hold of the shared lock for each sync start, and logs a warning instead
         // when it is not held, since releasing an under-locked reference-counted wake lock
         // throws.
         PowerManager.WakeLock wakeLock = getLock( this );
         
         if ( true == wakeLock.isHeld() )
         {
            wakeLock.release();
         }
         else
         {
            s_logger.warn( "Attempted to release wakelock, but it was NOT held." );
         }
         
         // Runs on every sync start, including repeated ones, subject to the feature check in
         // createNotification.
         createNotification();
      }
   }

   @Override
   public IBinder onBind( Intent intent )
   {
      return mBinder;
   }

   @Override
   public void onDestroy()
   {
      Log.d( TAG, "Service destroyed" );
      // Removes any ongoing notification before the work manager is stopped.
      dismissNotification();
      mWorkManager.stop();
      super.onDestroy();
   }
   
   /**
    * Runs a property exchange on its own; a failure is only printed, and the service always asks
    * to stop afterwards.
    */
   private class CheckIn implements Runnable
   {
      public void run()
      {
         try
         {
            mJabberService.doPropertyExchange( false, mAppPrefs, null, true, false, null );
         }
         catch ( PropertyExchangeException e )
         {
            e.printStackTrace();
         }
         finally
         {
            // stopSelf without a start id stops the service even if later start commands are
            // pending.
            stopSelf();
         }
      }
   }

   /**
    * The queued sync job runs an optional login, a property exchange, a contact sync and then a
    * media sync, stores the counts in preferences and reports through mCallback. mRunning is only
    * ever set from false to true, so each instance is queued at most once.
    */
   private class SyncInBackground implements Runnable
   {
      private Thread mSyncThread;
      /**
       * Starts as failure and becomes success only when all steps finish; it is sent as the
       * outcome in the server ack.
       */
      private String mResult = "failure";
      private SyncResults mSyncResult;
      public AtomicBoolean mRunning = new AtomicBoolean( false );
      private int mId;

      public SyncInBackground( int id )
      {
         Log.d( TAG, "Creating a new sync thread with id: " + id );
         mId = id;
         // Clearing the outer flag here means a cancel aimed at an earlier job does not mark this
         // one as cancelled.
         mSyncCancelled = false;
      }

      public void run()
      {
         try
         {
            // Recorded so cancel can interrupt the thread running the job.
            mSyncThread = Thread.currentThread(); 

            if ( mSilentProvision )
            {
               try
               {
                  mJabberService.doLogin( false, null );
               }
               catch( LoginException e )
               {
                  s_logger.error( "Failed to do login", e );
                  // Returning still runs the finally block, so the ack reports failure and the
                  // service stops.
                  return;
               }
            }
            
            // Bit mask: 1 contacts, 2 audio, 4 images, 8 video. For example, 5 syncs contacts and
            // images.
            int syncContent = mAppPrefs.getSyncContent();

            mJabberService.doPropertyExchange(false, mAppPrefs, null, true, false, null);

            if ( (syncContent & 1) == 1 )
            {
               mSyncResult = mJabberService.doContactSync( mFullSync, mAppPrefs, mCallback, true );
               // The last sync time is set only after a contact sync, so without bit 1 it stays
               // unset and every start forces a full sync.
               mAppPrefs.setLastSyncTime( new Date() );
               mAppPrefs.setNumContactsSaved( mSyncResult.mTotalNumContacts );
               mAppPrefs.setNumContactsCreatedInServer( mSyncResult.mContactCreateServer );
               mAppPrefs.setNumContactsUpdatedInServer( mSyncResult.mContactUpdateServer );
               mAppPrefs.setNumContactsDeletedInServer( mSyncResult.mContactDeleteServer );
               mAppPrefs.setNumContactsCreatedInMobile( mSyncResult.mContactCreateClient );
               mAppPrefs.setNumContactsUpdatedInMobile( mSyncResult.mContactUpdateClient );
               mAppPrefs.setNumContactsDeletedInMobile( mSyncResult.mContactDeleteClient );
            }

            // Values above 1 carry at least one bit besides contacts. Media is skipped entirely
            // when external storage is not mounted.
            if ( (syncContent > 1) && Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
            {
               ArrayList<Uri> contents = new ArrayList<Uri>();

               if ( (syncContent & 2) == 2 )
               {
                  contents.add( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI );
               }

               if ( (syncContent & 4) == 4 )
               {
                  contents.add( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
               }

               if ( (syncContent & 8) == 8 )
               {
                  contents.add( MediaStore.Video.Media.EXTERNAL_CONTENT_URI );
               }

               // Overwrites the contact result. onComplete therefore receives the file-sync result
               // when media ran, the contact result when only contacts ran, and null when neither
               // branch ran.
               mSyncResult = mJabberService.doFileSync( mCallback, contents, false );

               if ( (syncContent & 2) == 2 )
               {
                  mAppPrefs.setNumAudiosSaved( mSyncResult.mNumTotalAudios );
                  mAppPrefs.setNumAudiosCreatedInMobile( mSyncResult.mAudioAddClient );
                  mAppPrefs.setNumAudiosDeletedInMobile( mSyncResult.mAudioDeleteClient );
                  mAppPrefs.setNumAudiosCreatedInServer( mSyncResult.mAudioAddServer );
                  mAppPrefs.setNumAudiosDeletedInServer( mSyncResult.mAudioDeleteServer );
               }

               if ( (syncContent & 4) == 4 )
               {
                  mAppPrefs.setNumImagesSaved( mSyncResult.mNumTotalImages );
                  mAppPrefs.setNumImagesCreatedInMobile( mSyncResult.mImageAddClient );
                  mAppPrefs.setNumImagesDeletedInMobile( mSyncResult.mImageDeleteClient );
                  mAppPrefs.setNumImagesCreatedInServer( mSyncResult.mImageAddServer );
                  mAppPrefs.setNumImagesDeletedInServer( mSyncResult.mImageDeleteServer );
               }

               if ( (syncContent & 8) == 8 )
               {
                  mAppPrefs.setNumVideosSaved( mSyncResult.mNumTotalVideos );
                  mAppPrefs.setNumVideoCreatedInMobile( mSyncResult.mVideoAddClient );
                  mAppPrefs.setNumVideoDeletedInMobile( mSyncResult.mVideoDeleteClient );
                  mAppPrefs.setNumVideoCreatedInServer( mSyncResult.mVideoAddServer );
                  mAppPrefs.setNumVideoDeletedInServer( mSyncResult.mVideoDeleteServer );
               }

               // Asks the media scanner to rescan the card so newly received files appear in media
               // queries.
               sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://sdcard" ) ) );
            }

            // Set before onComplete so an exception thrown while reporting completion still leaves
            // success as the acknowledged outcome.
            mResult = "success";
            mCallback.onComplete( mSyncResult );
         }
         catch ( SyncCancelledException e )
         {
        	 // Cancellation sends no error callback; the UI learns of it through syncCancelled in
        	 // the finally block.
        	 mResult = "failure";
        	 s_logger.debug("User cancelled sync");
         }
         catch (OutOfSpaceException e)
         {
            s_logger.error( "Failed to sync", e );
            mResult = "failure";

            try
            {
               mCallback.onError(e.getMessage(), e.getErrorCode(), e.getOperation());
            }
            catch ( RemoteException e1 )
            {
               e1.printStackTrace();
            }

            
         }
         catch ( SyncException e )
         {
            s_logger.error( "Failed to sync", e );
            mResult = "failure";

            try
            {
               mCallback.onError(e.getMessage(), e.getErrorCode(), e.getOperation());
            }
            catch ( RemoteException e1 )
            {
               s_logger.error( "Failed to callback error", e1 );
            }

            
         }
         catch ( Throwable t )
         {
            // Other failures are only logged. No error callback is made, and the result stays
            // failure unless success was already set.
            s_logger.error( "Failed to sync", t );
         }
         finally
         {
            // The ack is sent only for SMS-invoked syncs, with the outcome and the current time.
            if ( mSendAck )
            {
               try
               {
                  mJabberService.doServerAck( "sync", mResult, null, System.currentTimeMillis(), true );
               }
               catch ( SyncException e )
               {
                  s_logger.error( "Failed to ack", e );
               }
            }
            
            // notify the UI if the sync was cancelled
            if ( mSyncCancelled && mUICallback != null )
            {
               try
               {
                  mUICallback.syncCancelled();
               }
               catch ( RemoteException e )
               {
                  e.printStackTrace();
               }
            }

            // Asks the service to stop; Android destroys it only once no client remains bound.
            BaseSyncService.this.stopSelf();
         }
      }
      
      /**
       * Sets the shared flag before interrupting so the finally block sees it. Before run starts
       * there is no thread to interrupt, and only the flag is set.
       */
      public void cancel()
      {
    	 mSyncCancelled = true;
         if ( mSyncThread != null )
         {
            mSyncThread.interrupt();
         }
      }
   }

   /**
    * Clears both job references so the next start creates fresh jobs. It then runs the post-sync
    * steps requested by the latest start: a wipe, an auto-sync alarm, or both.
    */
   private class OnStop implements Runnable
   {
      public void run()
      {
         mCheckIn = null;
         mSyncThread = null;
         
         Log.d(TAG, "Doing clean up thread");

         if ( mWipeAfterSync )
         {
            Class<?> wipeService = getWipeService();
            
            if (wipeService != null)
            {
               // Takes a hold on the wipe service's shared wake lock before starting it, and
               // passes on whether the application should be reset.
               BaseWipeService.getLock( BaseSyncService.this ).acquire();
               Intent wipe = new Intent( BaseSyncService.this, wipeService );
               wipe.putExtra( "reset_application", mResetAfterWipe );
               startService( wipe );
            }
         }

         if (mScheduleAutoSync)
         {
            Class<?> alarmReceiver = getAlarmReceiver();
            
             if (alarmReceiver != null)
             {
                // Reschedules from the stored auto-sync settings; nothing is scheduled when the
                // subclass returns no receiver.
                AutoSyncUtils.setAlarm( getApplicationContext(), mAppPrefs.getAutosyncFrequency(),
                  mAppPrefs.getAutosyncDayOfMonth(), mAppPrefs.getAutosyncDayOfWeek(),
                  mAppPrefs.getAutosyncTimeOfDay(), false, alarmReceiver );
             }
         }
      }
   }
   
   /**
    * Queues the pending job at most once. It is skipped when there is no job, when the work
    * manager already holds it, or when compareAndSet finds it already marked running, so of two
    * concurrent callers only one enqueues.
    */
   private void enqueueSyncThread()
   {
      if ( mSyncThread == null )
      {
         return;
      }

      if ( !mWorkManager.contains( mSyncThread ) )
      {
         if ( mSyncThread.mRunning.compareAndSet( false, true ) )
         {
            mWorkManager.enqueue( mSyncThread );
         }
      }
   }
   
   public void cancel()
   {
   }
   
   /**
    * Builds the ongoing notification only when the feature manager approves sync and the subclass
    * gives a layout id above -1; otherwise nothing is created and later updates are skipped.
    */
   private void createNotification()
   {
      BaseFeaturesManager featureManager = getFeaturesManager(getApplicationContext());
      
      if (featureManager.actionApprovedForSubLevel("sync") && getNotificationLayout() > -1)
      {
         mNotification = new Notification();
         mRemoteView = new RemoteViews(getPackageName(), getNotificationLayout());
         mNotification.icon = getNotificationIcon();
         
         mNotification.contentView = mRemoteView;
         
         Intent i = new Intent(getApplicationContext(), getSyncActivity());
         // NEW_TASK is required to start an activity from a non-activity context.
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
               i, PendingIntent.FLAG_UPDATE_CURRENT);
         
         mNotification.contentIntent = pi;
         // Ongoing, so the user cannot swipe it away while the sync runs.
         mNotification.flags = Notification.FLAG_ONGOING_EVENT;
         
         mNotificationManager.notify(NOTIFICATION_ID, mNotification);
      }
   }
   
   /**
    * Expects mNotification to exist; the handler calls this only after checking mRemoteView, which
    * createNotification sets alongside it.
    */
   private void updateNotification()
   {
	   mNotificationManager.notify(NOTIFICATION_ID, mNotification);
   }
   
   /**
    * Replaces the tap target and all the flags. On completion, AUTO_CANCEL drops the ongoing
    * state, so tapping opens the results and removes the notification.
    */
   private void updateNotificationPendingIntent(Intent intent, int flag)
   {
      if ( mNotification != null )
      {
         PendingIntent pi = PendingIntent.getActivity( getApplicationContext(), 0,
                                                       intent, PendingIntent.FLAG_UPDATE_CURRENT );
         
         mNotification.contentIntent = pi;
         mNotification.flags = flag;
         mNotificationManager.notify( NOTIFICATION_ID, mNotification );
      }
   }
   
   private void dismissNotification()
   {
      // mNotification is not cleared, so a later call cancels the same id again.
      if (mNotification != null)
      {
         mNotificationManager.cancel(NOTIFICATION_ID);
      }
   }
   
   /**
    * Resource and class hooks each subclass provides; a layout id of -1 or less disables the
    * notification.
    */
   protected abstract int getNotificationIcon();
   
   protected abstract int getNotificationLayout();
   
   protected abstract int getRemoteViewProgressBarId();
   
   protected abstract int getRemoteViewTextId();
   
   protected abstract Class<?> getWipeService();
   
   protected abstract Class<?> getAlarmReceiver();
   
   protected abstract Class<?> getSyncActivity();
   
   protected abstract Class<?> getSyncResultActivity();
   
   protected abstract Class<?> getSyncFailedActvitiy();
   
   protected abstract SyncResourceBundle getSyncResourceBundle();
   
   protected abstract BaseFeaturesManager getFeaturesManager(Context context);


   /**
    * Binds to the main thread, where Android creates services, so notification work posted from
    * binder and sync threads runs there.
    */
   protected Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
         // Error with operation 1: drop the notification and reset all application state.
         case 1002: {
            dismissNotification();
            AppStateUtils.resetEverything( getApplicationContext() );

         }
            break;
         case 1001: {
            dismissNotification();
         }
            break;

         case 1003: {
            int progress = msg.arg1;
            String event = (String)msg.obj;
         }
            break;

         case 1004: {
            String text = (String)msg.obj;
            // no notification exists when it was not created
            if (mRemoteView != null)
            {
               mRemoteView.setTextViewText(getRemoteViewTextId(), text);
               mNotification.contentView = mRemoteView;
               updateNotification();
            }
         }
            break;
         // On completion the results go to the result activity as a parcelable, and the bar is
         // shown full with the completed text before the tap target is switched.
         case 1005: {
            SyncResults syncResults = (SyncResults)msg.obj;
            Intent i = new Intent(getApplicationContext(), getSyncResultActivity());
            Bundle bundle = new Bundle();
            bundle.putParcelable("SYNCRESULTS", syncResults);
            i.putExtras(bundle);
            if (mRemoteView != null)
            {
               mRemoteView.setProgressBar(getRemoteViewProgressBarId(), 100, 100, false);
               mRemoteView.setTextViewText(getRemoteViewTextId(), getSyncResourceBundle().getCompletedText());
            }
            // Runs even when no remote view exists; updateNotificationPendingIntent checks
            // mNotification itself.
            updateNotificationPendingIntent(i, Notification.FLAG_AUTO_CANCEL);
         }
            break;
         case 1006: {
            dismissNotification();
         }
            break;
         }
      }

   };
}
