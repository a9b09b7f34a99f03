package com.renratro.android.pss.remote.navigation;

import android.content.Context;

import com.renratro.android.pss.remote.communication.AgentDialog;
import com.renratro.android.pss.utils.GenericRunnable;

import java.util.Locale;

public class RemoteNavigationDialog extends AgentDialog {

    public RemoteNavigationDialog(Context context) {
        super(context);
    }

    @Override
    public void RegisterForActions() {
        mDedicatedChannel.on("Intent".toLowerCase(Locale.US), IntentDescriptor.class).addCallback(new GenericRunnable<IntentDescriptor>() {
            @Override
            public void run(IntentDescriptor descriptor) {

                try {
                    IntentDispatcher aspectRegistry = new IntentDispatcher(mContext);

                    aspectRegistry.dispatch(descriptor);
                } catch (Exception ex) {
                }
            }
        });
    }
}
