/*
 * Handles user switch broadcasts on multi-user devices. Only USER_FOREGROUND leads to any work.
 * When multiprofile is enabled, the foreground user's setup is completed or resumed through
 * GlobalSettingsHelper, and the lock and erase handling in BaseBootBroadcastReceiver runs
 * afterwards. When multiprofile is disabled, the user switch alarm is cancelled instead.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * On Multiprofile devices, for any application listener receives the event on user change
 */
public class UserSwitchReceiver extends BroadcastReceiver
{
   private static final Logger logger = LoggerFactory.a( UserSwitchReceiver.class );

   @Override
   public void onReceive( Context context, Intent intent )
   {
      logger.a( "UserSwitchReceiver Received Action " , intent.getAction());
      // Bundle.getInt returns 0 when the user handle extra is absent.
      Bundle extras = intent.getExtras();
      // EXTRA_USER_HANDLE - The userhandle number associated with this broadcast.
      int userIDNum = extras.getInt( "android.intent.extra.user_handle" );
      AppPrefs appPrefs = AppPrefs.getInstance( context );

      //USER_BACKGROUND : The device starts to go to background for this user.
      if ( intent.getAction().equals( "android.intent.action.USER_BACKGROUND" ) )
      {

         logger.a( "background userID: %d", userIDNum );
      }
      else if ( intent.getAction().equals( "android.intent.action.USER_FOREGROUND" ) )

      {
         logger.a( "forground userID : %d", userIDNum );
         if ( GlobalSettingsHelper.isMultiprofileEnabled( context ) )
         {
            if ( appPrefs.isSetupDone() )
            {
               /*When Multiprofile enabled from multiprofile setting*/
               String erase = GlobalSettingsHelper.getEraseCommand( context );
               // Setup is completed unless a stored erase command mentions wipefactory. For
               // example, a null command completes setup, while a command containing that word
               // skips completion; the erase check is scheduled in both cases.
               if ( erase == null || ( erase != null && !erase.contains( "wipefactory" ) ) )
               {
                  GlobalSettingsHelper.handleCompleteMultiUserSetup( context );
               }
               BaseBootBroadcastReceiver.scheduleEraseCheck( context );
            }
            else
            {
               // Setup is not done yet, so this takes the incomplete-setup path instead of
               // scheduling an erase check.
               GlobalSettingsHelper.handleIncompleteMultiUserSetup( context );
            }
            // Runs after both setup branches, so lock and erase handling applies whether or not
            // setup was complete.
            BaseBootBroadcastReceiver.handleLockAndEraseIfEnabled( context,appPrefs );
         }
         else
         {
            // With multiprofile off, the user switch alarm is cancelled and no setup work is done.
            AlarmUtil.cancelUserSwitchAlarm( context );
         }
      }
   }
}
