/*
 * Handles a tap on contact support by recording a click event and then either opening a separately
 * installed helper app or starting the phone-support flow. The helper-app path needs three things:
 * AppTierEnum.isTEPPlus is true, the OS is KitKat or newer, and AppSettings enables the
 * integration. If the helper package is installed, its launcher intent is started; otherwise
 * LiveTechExpertDownloadActivity opens with skipping disabled. The phone path reads the support
 * number from SupportPrefs. A remote configuration flag then decides whether the MTS snapshot and
 * configuration run directly or a snapshot dialog activity, chosen through ImplementationRegistry,
 * is opened.
 */
package com.renratro.android.mobilerecovery.sprint.actionbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.ui.actionbar.CallSupportAction;
import com.renratro.android.common.ui.mts.SettingSnapshotUnconnectedDialog;
import com.renratro.android.mobilerecovery.sprint.activity.LiveTechExpertDownloadActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.mts.activity.SettingSnapshotDialog;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PackageUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/*
 * Call the tech support number
 */
public class SprintCallSupportAction extends CallSupportAction {

    private static final Logger log = LoggerFactory.a(SprintCallSupportAction.class);

    @Override
    public void launch(Context context) {

        // The event is sent before any branching, so every tap is counted whichever path follows.
        new EventBuilder(context, "SprintProtection_HomeScreen_Click_ContactSupport").send();
        AppSettings appSettings = AppSettings.getInstance(context);

        // All three checks must pass; failing any one of them falls through to the phone-support
        // path.
        if (AppTierEnum.isTEPPlus(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && appSettings.isLiveTechExpertIntegrationEnabled()) {
            // Launch app
            if (PackageUtil.isPackageInstalled(context, appSettings.getLiveTechExpertPackage())) {
                PackageManager manager = context.getPackageManager();
                try {
                    Intent i = manager.getLaunchIntentForPackage(appSettings.getLiveTechExpertPackage());
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity. Throwing here sends that case to the same catch as a failed
                    // lookup, so nothing is started and there is no fallback to phone support.
                    if (i == null)
                        throw new PackageManager.NameNotFoundException();
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(i);

                } catch (PackageManager.NameNotFoundException e) {
                    log.d("Home Application Installed but not able to start it", e.getMessage());
                }
            } else {
                Intent intent = new Intent(context, LiveTechExpertDownloadActivity.class);
                // Tells the download screen to hide its skip link and to tag its events with the
                // contact-support source instead of the intro source.
                intent.putExtra("disableSkip", true);
                context.startActivity(intent);
            }
        } else {
            // Normal call support
            SupportPrefs supportPrefs = SupportPrefs.getInstance(context);
            // Defaults to an empty string when no number is stored, and that value is passed on
            // unchanged to either path below.
            String callSupportNumber = supportPrefs.get(SupportPrefs.getCallSupportPhoneNumber(), "");

            // Should we use the new confirmation dialog with MTS stats or not
            if (ConfigurationManager
                    .getInstance()
                    .get("Android_ActionBar_CallSupportNoDialogWithStats",
                            Boolean.class, false)) {

                // The snapshot is started with a fresh timestamp token before runConfiguration
                // receives the support number.
                MtsUtils.startSettingSnapshot(context, MtsUtils.createTimestampToken(), false);
                MtsUtils.runConfiguration(context, true, callSupportNumber);
            } else {
                Intent intent;
                // Phones get the implementation registered for SettingSnapshotDialog; devices
                // reported as non-phone get the one registered for
                // SettingSnapshotUnconnectedDialog.
                if (!DeviceUtils.isNonPhoneDevice(context)) {
                    intent = new Intent(context,
                            ImplementationRegistry.getInstance().getImplementationClass(
                                    SettingSnapshotDialog.class));
                } else {
                    intent = new Intent(context,
                            ImplementationRegistry.getInstance().getImplementationClass(
                                    SettingSnapshotUnconnectedDialog.class));
                }
                intent.putExtra("INTENT_CALLING_NUMBER", callSupportNumber);
                // The supplied Context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

}
