package com.renratro.android.common.service;

import android.content.Context;

import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.service.beans.BackupServiceBean;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.ServerActionHandler;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The base start-up with the smallest subclasses of the background bases (the app's own ones are
 * not in this build): the processor runs the util commands' handler, the alarm receiver records
 * the hooks it reaches.
 */
public class BackgroundTestApplication extends BaseApplication {

    @Override
    public BaseIdleModeDozeReceiver createIdleModeDozeReceiver() {
        return null;
    }

    @Override
    protected void registerCoreServices(ImplementationRegistry registry) {
        registry.register(BaseMessageProcessorService.class, Processor.class);
        registry.register(BaseAlarmReceiver.class, AlarmReceiver.class);
        registry.register(BasePropertyExchangeSyncService.class, PropertySync.class);
        registry.register(GlobalMessengerService.class, CheckIn.class);
        registry.register(BackupServiceBean.class, SyncBackupService.class);
    }

    /** Stands where the app registers its check-in service (security part). */
    public static class CheckIn extends GlobalMessengerService {
        @Override
        protected void onHandleIntent(android.content.Intent intent) {
        }
    }

    public static class Processor extends BaseMessageProcessorService {
        @Override
        protected List<ActionHandler> getMessageProcessors() {
            return Collections.<ActionHandler>singletonList(new ServerActionHandler());
        }
    }

    public static class AlarmReceiver extends BaseAlarmReceiver {
        public static final List<String> hooks = new ArrayList<>();

        @Override
        protected void onSyncAlarm(Context context) {
            hooks.add("sync");
        }
    }

    public static class PropertySync extends BasePropertyExchangeSyncService {
        @Override
        protected Date calculateNextSyncDate(AutoSyncFrequency frequency, AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay) {
            return null;
        }

        @Override
        protected void setAutoSyncEnabled(boolean enabled) {
        }

        @Override
        protected void setSyncMobileAllowed(boolean allowed) {
        }
    }
}
