/*
 * Maps a dialog type name to a concrete dialog, then opens its channel and registers its handlers
 * before returning it.
 */
package com.renratro.android.pss.remote.communication;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.renratro.android.pss.remote.RemoteAccessDialog;
import com.renratro.android.pss.remote.access.LollipopRemoteAccessDialog;
import com.renratro.android.pss.remote.communication.message.IMessageBus;
import com.renratro.android.pss.remote.navigation.RemoteNavigationDialog;
import com.renratro.android.pss.remote.process.ProcessManagerDialog;
import com.renratro.android.pss.utils.ConfigurationManager;

public class DefaultAgentDialogFactory implements AgentDialogFactory {

    /**
     * These names match the switch labels in create.
     */
    public final static String AGENT_DIALOG_PRESENCE = "Presence";
    public final static String AGENT_DIALOG_REMOTE_ACCESS = "RemoteAccess";
    private final static String AGENT_DIALOG_REMOTE_NAVIGATION = "RemoteNavigation";
    public final static String AGENT_DIALOG_SETTINGS_CHANGE = "SettingsControl";

    @Nullable
    @Override
    public IAgentDialog create(Context ctx, String type, IMessageBus messageBus, String channelName) {
        final IAgentDialog dialog;

        // Unknown types return null without touching the bus; a null type throws
        // NullPointerException, as with any switch on a String.
        switch (type) {
            case "Presence":
                dialog = new AgentDialog(ctx);
                break;
            case "SettingsControl":
                dialog = new SettingsControlDialog(ctx);
                break;
            case "RemoteAccess":
                // The Lollipop remote access dialog is used on API 21 and up when the
                // EnableLollipopRemoteDialog setting reads true, with true passed as the fallback
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        ConfigurationManager.getInstance().get("EnableLollipopRemoteDialog", Boolean.class, true)) {
                    dialog = new LollipopRemoteAccessDialog(ctx);
                } else {
                    dialog = new RemoteAccessDialog(ctx);
                }

                break;
            case "RemoteNavigation":
                dialog = new RemoteNavigationDialog(ctx);
                break;
            case "ProcessManager":
                dialog = new ProcessManagerDialog(ctx);
                break;
            default:
                return null;
        }

        // InitChannel must come first: RegisterForActions in subclasses subscribes on the channel
        // it opens.
        dialog.InitChannel(messageBus, channelName);
        dialog.RegisterForActions();
        return dialog;
    }
}
