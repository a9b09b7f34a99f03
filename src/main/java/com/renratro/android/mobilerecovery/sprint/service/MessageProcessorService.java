/*
 * Gives the base message processor service its list of handlers for incoming commands, such as
 * alarm, wipe, locate, lock, threat scan and sync status. The first call creates one instance of
 * each handler and keeps it in the fields. Later calls reuse those instances. Each call returns a
 * new list holding the same ten objects in a fixed order.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import com.renratro.android.alarm.audio.AlarmHelper;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.ServerActionHandler;
import com.renratro.android.lock.control.LockCommandHandler;
import com.renratro.android.locate.schedule.GpsRefreshHandler;
import com.renratro.android.mobilerecovery.sprint.action.AutoSyncCommand;
import com.renratro.android.mobilerecovery.sprint.action.SubscriptionNotificationHandler;
import com.renratro.android.app_assist.alarm.CloudConsultationAction;
import com.renratro.android.mts.actions.ActionCommandHandler;
import com.renratro.android.threat_scan.service2.ScanCommandHandler;
import com.renratro.android.wipe.action.WipeCommandHandler;

import java.util.LinkedList;
import java.util.List;

public class MessageProcessorService extends BaseMessageProcessorService {
    private AlarmHelper alarmHelper;
    private SubscriptionNotificationHandler sprintCommandProcessor;
    private WipeCommandHandler wipeHelper;
    private GpsRefreshHandler locateHelper;
    private ScanCommandHandler threatScanHelper;
    private AutoSyncCommand sprintStatusProcessor;
    private CloudConsultationAction appAssistHelper;
    private LockCommandHandler lockHelper;
    private ActionCommandHandler mtsHelper;
    private ServerActionHandler utilHelper;
    /**
     * Guards the one-time creation below, so every handler object lives as long as this service
     * instance and keeps its state between calls.
     */
    private boolean initialized = false;

    @Override
    protected List<ActionHandler> getMessageProcessors() {
        if (!initialized) {
            threatScanHelper = new ScanCommandHandler();
            utilHelper = new ServerActionHandler();
            alarmHelper = new AlarmHelper();
            locateHelper = new GpsRefreshHandler();
            sprintStatusProcessor = new AutoSyncCommand();
            lockHelper = new LockCommandHandler();
            // The wipe handler gets the same lockHelper object that is also added to the list on
            // its own, so both entries refer to one lock handler instance.
            wipeHelper = new WipeCommandHandler(true, false, lockHelper);
            appAssistHelper = new CloudConsultationAction();
            // Needs getApplicationContext, which Android can only supply once the service is
            // attached to its context. That is why creation happens here rather than in field
            // initializers.
            mtsHelper = new ActionCommandHandler(getApplicationContext());
            sprintCommandProcessor = new SubscriptionNotificationHandler();
            initialized = true;
        }

        // A new list is built on every call, so a caller that changes it does not touch the cached
        // fields. The add order below is the order of the list.
        List<ActionHandler> commandActions = new LinkedList<ActionHandler>();
        commandActions.add(alarmHelper);
        commandActions.add(wipeHelper);
        commandActions.add(sprintStatusProcessor);
        commandActions.add(appAssistHelper);
        commandActions.add(locateHelper);
        commandActions.add(lockHelper);
        commandActions.add(threatScanHelper);
        commandActions.add(mtsHelper);
        commandActions.add(sprintCommandProcessor);
        commandActions.add(utilHelper);

        return commandActions;
    }
}
