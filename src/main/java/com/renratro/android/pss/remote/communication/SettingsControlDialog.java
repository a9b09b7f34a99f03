/*
 * Lets the remote side read, change and watch device settings such as wifi, bluetooth and
 * brightness over the dialog's channel. Each request names a setting, and a fresh controller for
 * that name is built per message. Subscriptions push the current state and, where the controller
 * offers an intent filter, later changes as settingstatechanged messages; close releases their
 * receivers and controllers along with the brightness listener started on connect.
 */
package com.renratro.android.pss.remote.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renratro.android.pss.report.bluetooth.BluetoothAdvancedSettingsController;
import com.renratro.android.pss.report.bluetooth.BluetoothSettingController;
import com.renratro.android.pss.settingcontrollers.SettingController;
import com.renratro.android.pss.settingcontrollers.brightness.BrightnessListenerService;
import com.renratro.android.pss.settingcontrollers.brightness.BrightnessSettingController;
import com.renratro.android.pss.settingcontrollers.wifi.WifiAdvancedSettingsController;
import com.renratro.android.pss.settingcontrollers.wifi.WifiSettingController;
import com.renratro.android.pss.utils.GenericRunnable;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.xtext.xbase.lib.Procedures;

public class SettingsControlDialog extends AgentDialog {
    private BrightnessListenerService mBrightnessListenerService;
    /**
     * Undo steps for each subscription that registered a receiver, run in order by close.
     */
    private ArrayList<Procedures.Procedure0> mCleanUpTasks = new ArrayList<Procedures.Procedure0>();

    public SettingsControlDialog(Context context){
        super(context);
    }

    @Override
    public void OnConnect() {
        super.OnConnect();

        // Created only once the first ping connects the dialog, so a brightness controller made
        // before then receives a null listener service.
        mBrightnessListenerService = new BrightnessListenerService();
        mBrightnessListenerService.register(mContext);
    }

    @Override
    public void RegisterForActions() {
        // Unknown names are ignored and any error from setState is swallowed, so the sender gets
        // no reply either way.
        mDedicatedChannel.on("setsettingstate", SettingState.class).addCallback(new GenericRunnable<SettingState>() {
            @Override
            public void run(SettingState settingState) {
                SettingController settingController = getSettingControllerByKey(settingState.Name);
                if (settingController != null) {
                    try {
                        settingController.setState(settingState.State);
                    } catch (Exception e) {
                    }
                }
            }
        });

        mDedicatedChannel.on("refreshsetting", String.class).addCallback(new GenericRunnable<String>() {
            @Override
            public void run(String settingName) {
                SettingController settingController = getSettingControllerByKey(settingName);
                if (settingController != null) {
                    // The returned state isn't sent or used here.
                    settingController.getState();
                }
            }
        });

        mDedicatedChannel.on("subscribetosetting", String.class).addCallback(new GenericRunnable<String>() {
            @Override
            public void run(String key) {
                final SettingController controller = getSettingControllerByKey(key);
                if (controller != null) {
                    // An unavailable setting is reported once with a null state and gets no
                    // receiver.
                    if (!controller.isAvailable()) {
                        mDedicatedChannel.send("settingstatechanged", new SettingState(controller.getSettingName(), null));
                    } else {
                        IntentFilter filter = controller.getIntentFilter();
                        if (filter != null) {
                            //Intent changed broadcast receiver
                            final BroadcastReceiver settingChangedReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    try {
                                        // Intents that yield no state are skipped; a
                                        // SecurityException while reading one is dropped.
                                        Object state = controller.getStateFromIntent(intent);
                                        if (state != null) {
                                            mDedicatedChannel.send("settingstatechanged", new SettingState(controller.getSettingName(), state));
                                        }
                                    } catch (SecurityException ex) {
                                    }
                                }
                            };

                            mContext.registerReceiver(settingChangedReceiver, filter);
                            // Each step is wrapped on its own so a failed unregister still lets
                            // the controller close.
                            mCleanUpTasks.add(new Procedures.Procedure0() {
                                @Override
                                public void apply() {
                                    try {
                                        mContext.unregisterReceiver(settingChangedReceiver);
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        controller.close();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }

                        // The current state is sent right after subscribing, whether or not a
                        // receiver was registered; a null state sends nothing.
                        Object state = controller.getState();
                        if (state != null) {
                            mDedicatedChannel.send("settingstatechanged", new SettingState(controller.getSettingName(), state));
                        }
                    }
                }
            }
        });
    }


    /**
     * Matches names exactly and case-sensitively, returning a new controller on every call; any
     * other name, including null, gives null.
     */
    private SettingController getSettingControllerByKey(String settingName) {
        if ("wifi".equals(settingName)) {
            return new WifiSettingController(mContext);
        } else if ("bluetooth".equals(settingName)) {
            return new BluetoothSettingController(mContext);
        } else if ("bluetoothAdvanced".equals(settingName)) {
            return new BluetoothAdvancedSettingsController(mContext);
        } else if ("brightness".equals(settingName)) {
            return new BrightnessSettingController(mContext, mBrightnessListenerService);
        } else if ("wifiAdvanced".equals(settingName)){
            return new WifiAdvancedSettingsController(mContext);
        }

        return null;
    }

    @Override
    public void close() throws IOException {
        // The base close runs first, stopping pings and closing the channel, then subscription
        // receivers and controllers are released, then the brightness listener if the dialog ever
        // connected.
        super.close();

        for(Procedures.Procedure0 task: mCleanUpTasks){
            task.apply();
        }

        if(mBrightnessListenerService != null){
            mBrightnessListenerService.unregister();
        }
    }

    /**
     * Name and value of one setting, received in setsettingstate requests and sent in
     * settingstatechanged updates, where a null State marks an unavailable setting.
     */
    public static class SettingState {
        public SettingState() {
        }

        public SettingState(String name, Object state) {
            Name = name;
            State = state;
        }

        public String Name;
        public Object State;
    }
}
