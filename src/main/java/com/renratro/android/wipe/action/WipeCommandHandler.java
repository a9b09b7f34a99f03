/*
 * Turns a remote wipe command into locking, data clearing, backup syncs and factory reset.
 * processAction feeds handleCommand, which picks steps from the command string and from whether
 * the user is partial, and may lock through the injected listener and request a poll. Clearing and
 * factory wiping both resolve service classes from ImplementationRegistry. They prefer the sync
 * action engine, then the sync engine, and otherwise fall back to the acknowledgement service or
 * FactoryWipe. The two public flags gate and configure every sync start, and clearDevice keeps a
 * 16 flag in the AppPrefs application state so a repeated clear skips the sync action.
 */
package com.renratro.android.wipe.action;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.contextflagcallbacks.ContextFlagListener;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.rest.model.EraseActionProgressUpdate;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.common.service.beans.AckServiceMarker;
import com.renratro.android.common.service.beans.SyncActionServiceMarker;
import com.renratro.android.common.service.beans.SyncServiceMarker;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.wipe.factory.FactoryWipe;

public class WipeCommandHandler extends ActionHandler
{
    /**
     * Passed as the reset-application extra to every sync service this class starts.
     */
    public boolean fullSyncEnabled = false;
    /**
     * Must be true for any sync or sync action to start; when false, clears go straight to the
     * acknowledgement service and factory wipes go straight to FactoryWipe.
     */
    public boolean smsSyncEnabled = false;

    /**
     * May be null, in which case lockDevice does nothing and sends no progress.
     */
    private final ContextFlagListener lockListener;

    public WipeCommandHandler(boolean smsSyncEnabled, boolean fullSyncEnabled, ContextFlagListener lockListener)
    {
        this.smsSyncEnabled = smsSyncEnabled;
        this.fullSyncEnabled = fullSyncEnabled;
        this.lockListener = lockListener;
    }

    /**
     * Lock the device
     *
     * @param context
     */
    public void lockDevice(Context context)
    {
        if (lockListener != null)
        {
            lockListener.applyFlag(context, false);
            sendProgress(context, "LOCK_COMPLETE");
        }
    }

    @Override
    public boolean processAction(ActionQueueObject action, Context context)
    {
        // Remote actions always pass locate true and start with wipe false, so an unrecognised
        // command returns false; only an action type of "secure" asks for an application reset,
        // and that request only takes effect on the FactoryWipe path.
        return handleCommand(context, false, action.getCommand(), true, "secure".equals(action.getType()));
    }

    /**
     * Returns true for any of the five recognised commands, compared ignoring case, and otherwise
     * returns the wipe argument unchanged; a null cmd throws NullPointerException.
     */
    public boolean handleCommand(Context context, boolean wipe, String cmd, boolean locate, boolean secure)
    {
        if (cmd.equalsIgnoreCase("wipe"))
        {
            if (locate)
            {
                lockDevice(context);
            }
            // A full user's data is cleared with syncing allowed; partial users only get the poll
            // below, and only when locating.
            if (!GlobalSettingsHelper.isPartialUser(context))
            {
                clearDevice(context, true);
            }
            else if (locate)
            {
                //It must be a partial user. Request a poll.
                requestPoll(context);
            }
            wipe = true;

        }
        else if (cmd.equalsIgnoreCase("delete"))
        {
            if (locate)
            {
                lockDevice(context);
            }
            if (!GlobalSettingsHelper.isPartialUser(context))
            {
                //We don't need to do the locator request here as this is a full user
                clearDevice(context, true);
            }
            wipe = true;
        }
        else if (cmd.equalsIgnoreCase("wipefactory"))
        {
            // Unlike "wipe", the poll here is requested for every locate request, whether or not
            // the user is partial.
            if (locate)
            {
                lockDevice(context);
                requestPoll(context);
            }

            // Partial users are not factory wiped; backup true lets wipeWithSync run a sync first
            // when an engine is registered.
            if (!GlobalSettingsHelper.isPartialUser(context))
            {
                wipeWithSync(context, true, secure);
            }
            wipe = true;
        }
        else if (cmd.equalsIgnoreCase("wipeonly"))
        {
            if (locate)
            {
                sendProgress(context, "LOCK_COMPLETE");
                lockDevice(context);
            }
            // Runs for partial and full users alike, and with syncing off it ends at the
            // acknowledgement service when one is registered.
            clearDevice(context, false);
            wipe = true;
        }
        else if (cmd.equalsIgnoreCase("wipefactoryonly"))
        {
            // Depends on an active device admin rather than on being a full user; backup false
            // sends wipeWithSync straight to FactoryWipe.
            if (isAdminActive(context))
            {
                wipeWithSync(context, false, secure);
                sendProgress(context, "WIPE_COMPLETE");
            }
            else if (GlobalSettingsHelper.isPartialUser(context) && locate)
            {
                //While we are here lock the device if it was a locate request
                lockDevice(context);
                sendProgress(context, "LOCK_COMPLETE");
                requestPoll(context);
            }
            wipe = true;
        }
        return wipe;
    }

    /**
     * Posts an erase progress update from a new background thread so the network call does not
     * block the caller; the update goes out only when both action-flag switches are on, and a
     * failed request is only printed.
     */
    protected void sendProgress(final Context context, final String message)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    ActionRestClient.ActionFlags actionFlags = ActionRestClient.ActionFlags.getInstance();
                    if (actionFlags.getUseGenesisApiForActionEvents() && actionFlags.getUseGenesisApiForMobileRecoveryEventActions())
                    {
                        final EraseActionProgressUpdate progressUpdate = new EraseActionProgressUpdate(context, "wipe");
                        ActionRestClient.getInstance(context).sendActionProgress(progressUpdate);
                    }
                }
                catch (RequestFailedException | ConfigurationException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private boolean isAdminActive(Context context)
    {
        // Device policy is only queried on API level 8 (FROYO) or later; earlier releases count as
        // having no active admin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // The admin component is the DeviceManagerSettingsReceiver implementation resolved
            // through ImplementationRegistry.
            ComponentName componentName = new ComponentName(context, ImplementationRegistry.getInstance().resolveImplementation(DeviceManagerSettingsReceiver.class, null));
            return dpm.isAdminActive(componentName);
        }
        return false;
    }


    /**
     * Backup the remote server before doing a factory reset, if the sync engine is enabled
     *
     * @param backup
     */
    public void wipeWithSync(Context context, boolean backup, boolean resetApp)
    {
        // Example: with a sync action engine registered, smsSyncEnabled true and backup true, a
        // sync action starts with wipeFactory false; with only the sync engine registered, a
        // backup starts with wipeFactory true; otherwise FactoryWipe runs at once.
        Class<?> syncActionEngine = ImplementationRegistry.getInstance().resolveImplementation(SyncActionServiceMarker.class, null);
        if (syncActionEngine != null && smsSyncEnabled && backup)
        {
            startSyncAction(context, syncActionEngine, false, fullSyncEnabled);
        }
        else
        {
            Class<?> syncEngine = ImplementationRegistry.getInstance().resolveImplementation(SyncServiceMarker.class, null);
            if (syncEngine != null && smsSyncEnabled && backup)
            {
                startSyncService(context, syncEngine, true, fullSyncEnabled);
            }
            else
            {
                // resetApp only reaches this path; the sync paths pass fullSyncEnabled as their
                // reset extra instead.
                startWipeService(context, resetApp);
            }
        }
    }

    /**
     * Passed to FactoryWipe.wipeFactory; it is always true here, and subclasses can override it.
     */
    public boolean shouldRun()
    {
        return true;
    }

    /**
     * Invoke the factory wipe
     *
     * @param context
     */
    protected void startWipeService(Context context, boolean resetApp)
    {
        Class<?> receiver = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);
        // SmsAckService is fixed as the acknowledgement service here, whereas clearDevice resolves
        // it from the registry.
        FactoryWipe wipe = new FactoryWipe(context, receiver, SmsAckService.class, this, resetApp);
        wipe.wipeFactory(shouldRun());
    }

    /**
     * Method used for wiping device data by just checking boolean
     *
     * @param context
     * @param startSyncService boolean to start Sync Service
     */
    public void clearDevice(Context context, boolean startSyncService)
    {
        // Nothing is started and no state is recorded unless an acknowledgement service is
        // registered; the property sync at the end runs either way.
        Class<?> ack = ImplementationRegistry.getInstance().resolveImplementation(AckServiceMarker.class, null);
        if (ack != null)
        {
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            Class<?> syncActionEngine = ImplementationRegistry.getInstance().resolveImplementation(SyncActionServiceMarker.class, null);
            if (syncActionEngine != null && smsSyncEnabled && startSyncService)
            {
                // Check if we have done this before
                if ((appPrefs.getApplicationState() & 0x10) == 16)
                {
                    startAckService(context, appPrefs);
                }
                else
                {
                    startSyncAction(context, syncActionEngine, false, fullSyncEnabled);
                }
            }
            else
            {
                // This sync engine branch does not consult the 16 flag, so each call starts a
                // backup unless the service is already running.
                Class<?> syncEngine = ImplementationRegistry.getInstance().resolveImplementation(SyncServiceMarker.class, null);
                if (syncEngine != null && smsSyncEnabled && startSyncService)
                {
                    startSyncService(context, syncEngine, false, fullSyncEnabled);
                }
                else
                {
                    startAckService(context, appPrefs);
                }
            }

            // Remember we have performed this action
            appPrefs.addApplicationState(16);
        }
        AppHelper.syncPropertiesIfNeeded(context);
    }

    /**
     * Backup the phone using the Sync Engine
     *
     * @param wipeFactory
     */
    private void startSyncService(Context context, Class<?> syncEngine, boolean wipeFactory, boolean resetApp)
    {
        // Skipped when the engine is already running, so a second request neither restarts it nor
        // takes another wake lock.
        if (!ServiceUtil.isServiceRunning(context, syncEngine))
        {
            Intent syncService = new Intent(context, syncEngine);
            putSyncExtras(context, syncService, SyncDirection.Backup, wipeFactory, resetApp);
            // The partial wake lock keeps the CPU running while the service starts; releasing it
            // is not handled in this class.
            AppHelper.acquireWakeLock(context, AppConstants.SYNC_SERVICE_WAKE_LOCK, PowerManager.PARTIAL_WAKE_LOCK);
            context.startService(syncService);
        }
    }

    /**
     * Sync the phone using the Sync Action Engine
     *
     * @param wipeFactory
     */
    private void startSyncAction(Context context, Class<?> syncActionEngine, boolean wipeFactory, boolean resetApp)
    {
        // Unlike startSyncService there is no running check, so each call sends a new start
        // request and acquires the wake lock again.
        Intent syncService = new Intent(context, syncActionEngine);
        syncService.setAction(AppConstants.SYNC_ACTION_INTENT);
        putSyncExtras(context, syncService, SyncDirection.Sync, wipeFactory, resetApp);
        AppHelper.acquireWakeLock(context, AppConstants.SYNC_ACTION_WAKE_LOCK, PowerManager.PARTIAL_WAKE_LOCK);
        context.startService(syncService);
    }

    /**
     * Start the acknowledgement service
     *
     * @param appPrefs
     */
    private void startAckService(Context context, AppPrefs appPrefs)
    {
        Class<?> ack = ImplementationRegistry.getInstance().resolveImplementation(AckServiceMarker.class, null);
        if (ack != null)
        {
            AppHelper.acquireWakeLock(context, AppConstants.ACK_SERVICE_WAKE_LOCK, PowerManager.PARTIAL_WAKE_LOCK);
            context.startService(new Intent(context, ack));
        }
    }


    private void putSyncExtras(Context context, Intent intent, SyncDirection direction, boolean wipeFactory, boolean resetApp)
    {
        // Every sync started here is a full, SMS-invoked, non-automatic run that uses the file
        // types from the current sync settings.
        intent.putExtra("com.renratro.android.extra.full.sync", true);
        intent.putExtra("com.renratro.android.extra.auto.sync", false);
        intent.putExtra("com.renratro.android.extra.sms.invoked", true);
        intent.putExtra("com.renratro.android.extra.auto.sync.type", AutoSyncFileTypes.getAutoSyncFileTypes(SyncSettings.create(context).getAutoSyncFileTypes()));
        intent.putExtra("com.renratro.android.extra.sync.direction", direction.name());
        // The two wipe-after-sync extras are always opposite: wipeFactory true asks for a factory
        // wipe after the sync, and false asks for a plain wipe.
        intent.putExtra("com.renratro.android.extra.wipe.factory.after.sync", wipeFactory);
        intent.putExtra("com.renratro.android.extra.wipe.after.sync", !wipeFactory);
        intent.putExtra("com.renratro.android.extra.reset.application", resetApp);
    }
}
