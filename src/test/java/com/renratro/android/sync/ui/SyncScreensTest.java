package com.renratro.android.sync.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsSpinner;
import android.widget.Spinner;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.ui.activity.AllSyncProgressDialogActivity;
import com.renratro.android.sync.ui.activity.SyncHomeActivity;
import com.renratro.android.sync.ui.activity.SyncSettingsActivity;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncScreensTest.LayoutSelectionSpinner.class)
public class SyncScreensTest {

    /** Robolectric's spinner reports a selection at once; a device reports it on layout, as this does. */
    @Implements(AbsSpinner.class)
    public static class LayoutSelectionSpinner extends ShadowAbsSpinner {
        @org.robolectric.annotation.RealObject AbsSpinner real;

        @Implementation
        @Override
        protected void setSelection(int position) {
            org.robolectric.util.reflector.Reflector.reflector(Real.class, real).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Real {
            @Direct
            void setSelection(int position);
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreenSavesWeeklyAutoSyncThatTheSchedulerUses() {
        SyncHomeActivity home = Robolectric.buildActivity(SyncHomeActivity.class).setup().get();
        home.findViewById(ResourceIds.ViewIds.sync_home_view_automatic_sync_settings_button).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SyncSettingsActivity.class.getName(), opened.getComponent().getClassName());
        SyncSettingsActivity activity = Robolectric.buildActivity(SyncSettingsActivity.class, opened).setup().get();

        ((Spinner) activity.findViewById(ResourceIds.ViewIds.sync_settings_automatic_syncs_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(ResourceIds.ViewIds.spinner_scan_day)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(ResourceIds.ViewIds.sync_settings_save_button).isEnabled());
        activity.findViewById(ResourceIds.ViewIds.sync_settings_save_button).performClick();

        SyncSettings settings = SyncSettings.create(context);
        assertEquals(AutoSyncFrequency.WEEKLY, settings.getAutoSyncFrequency());
        assertEquals(AutoSyncDayOfWeek.WEDNESDAY, settings.getAutoSyncDayOfWeek());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(AppConstants.ACTION_AUTO_SYNC, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allSyncDialogShowsProgressAndCancelsTheSync() {
        ActivityController<AllSyncProgressDialogActivity> controller = Robolectric.buildActivity(AllSyncProgressDialogActivity.class).setup();
        AllSyncProgressDialogActivity dialog = controller.get();

        Intent progress = new Intent("allsyncprogressdialogactivity.action.updateprogress");
        progress.putExtra("allsyncprogressdialogactivity.extra.syncgrouptype", 2);
        progress.putExtra("allsyncprogressdialogactivity.extra.progresscount", 45);
        progress.putExtra("allsyncprogressdialogactivity.extra.totalcount", 60);
        LocalBroadcastManager.getInstance(context).sendBroadcast(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("75%", ((TextView) dialog.findViewById(ResourceIds.ViewIds.textview_photos_percentage)).getText().toString());

        dialog.findViewById(ResourceIds.ViewIds.button_sync_dialog_cancel).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(AppConstants.ACTION_SYNC_CANCEL, shadowOf(context).getBroadcastIntents().get(shadowOf(context).getBroadcastIntents().size() - 1).getAction());
    }
}
