/*
 * Handles a queued command containing "sync" by starting a full, SMS-invoked sync for a content
 * type taken from the command's extra, or from a default. A subclass may return an Activity from
 * getTargetClass, and that Activity is launched with the sync extras. Otherwise the sync backup
 * service is started directly. processAction sets syncType, which startSync and buildServiceIntent
 * then read.
 */
package com.renratro.android.sync.notification;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

public class SmsSyncAction extends ActionHandler
{
    /**
     * Holds the SMS command string for the content to sync. Each processAction call overwrites it,
     * including any value given to the constructor.
     */
    private String syncType;

    public SmsSyncAction()
    {

    }

    public SmsSyncAction(String syncType)
    {
        this.syncType = syncType;
    }

    protected Class<?> getTargetClass()
    {
        // Subclasses may return an Activity to launch; null starts the sync service directly
        return null;
    }

    @Override
    public final boolean processAction(ActionQueueObject actionObject, Context context)
    {
        boolean handledAction = false;

        // Start from the default sync type
        syncType = defaultSyncType(context);

        if(actionObject.getCommand().contains("sync"))
        {
            if(actionObject.getExtra() != null)
            {
                // Use the sync type supplied with the command
                syncType = actionObject.getExtra();
            }

            startSync(context);
            handledAction = true;
        }

        return handledAction;
    }
    
    /**
     * Override to provide a default data type for sync 
     * If this is unimplemented, a default of 'Contacts, Photos and Videos' is assumed
     * @return the SMS command of the default sync type
     */
    protected String defaultSyncType(Context context)
    {
        return AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS.getSmsCommand();
    }
    
    /**
     * The Activity path starts without checking whether the service is running. The service path
     * does nothing when no implementation is registered or the service is already running.
     */
    public final void startSync(Context context)
    {
    	if(getTargetClass() != null)
    	{
    		Intent intent = new Intent(context, getTargetClass());
            // Start the activity in a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Records the target class name so the launched Activity can tell how it was opened.
            intent.putExtra("com.renratro.android.extra.invoked.from", getTargetClass().getName());
    		intent.putExtra("com.renratro.android.extra.auto.sync", false);
    		intent.putExtra("com.renratro.android.extra.sms.invoked", true);
            intent.putExtra("com.renratro.android.extra.auto.sync.type", syncType);
    		intent.putExtra("com.renratro.android.extra.full.sync", true);
    		intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", true);
    		intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", true);
    		intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
            context.startActivity(intent);
    	}
    	else
    	{
    		Class<? extends Object> sync = ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class);
    		
    		if(sync != null && !ServiceUtil.isServiceRunning(context, sync))
    		{
                AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_TAG, 1);
                context.startService(buildServiceIntent(context, sync));
    		}
    	}
    }

    /**
     * Carries the same sync extras as the Activity path, minus invoked.from, plus the low-battery
     * cancel flag.
     */
    protected Intent buildServiceIntent(Context context, Class<?> serviceClass)
    {
        Intent intentService = new Intent(context, serviceClass);
        intentService.putExtra("com.renratro.android.extra.auto.sync", false);
        intentService.putExtra("com.renratro.android.extra.sms.invoked", true);
        intentService.putExtra("com.renratro.android.extra.auto.sync.type", syncType);
        intentService.putExtra("com.renratro.android.extra.full.sync", true);
        intentService.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", true);
        intentService.putExtra("com.renratro.android.extra.battery.error.dialogs.on", true);
        intentService.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
        intentService.putExtra("com.renratro.android.extra.cancel.sync.low.battery", true);
        return intentService;
    }
}
