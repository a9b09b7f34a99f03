/*
 * Builds a PubnubMessageBus from publish and subscribe keys held in ConfigurationManager,
 * refreshing the ExperimentRepository once if either is missing. It also registers a
 * connectivity-change BroadcastReceiver on the stored Context and gives the bus a dispose action
 * that unregisters that receiver, so closing the bus is what releases it.
 */
package com.renratro.android.pss.remote.communication.pubnub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.pss.remote.communication.message.IMessageBus;
import com.renratro.android.pss.remote.communication.message.IMessageBusCreator;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;
import com.pubnub.api.Pubnub;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.eclipse.xtext.xbase.lib.Procedures;

public class PubnubMessageBusCreator implements IMessageBusCreator {
    private static final Logger logger = LoggerFactory.getLogger(PubnubMessageBusCreator.class);
    private static final String PREF_PUBNUB_PUBLISH_KEY = "pubnub_pub_key";
    private static final String PREF_PUBNUB_SUBSCRIBE_KEY = "pubnub_sub_key";
    /**
     * Used both to register and to unregister the receiver, so it must stay valid until the bus is
     * closed.
     */
    private Context mContext;

    public PubnubMessageBusCreator(Context context) {
        this.mContext = context;
    }

    @Override
    public IMessageBus create() throws Exception {
        logger.a("loading configurtaion", new Object[0]);
        PubnubConfiguration configuration = loadConfiguration();
        logger.a("After loading configurtaion", new Object[0]);
        // Both keys are required; a missing one after the refresh ends creation with an
        // IOException before any receiver is registered.
        if (configuration.PublishKey == null || configuration.SubscribeKey == null) {
            throw new IOException("Falied loading PubNub configuration");
        }
        final Pubnub pubnub = new Pubnub(configuration.PublishKey, configuration.SubscribeKey, "", "", true);
        pubnub.a(true);
        // Reconnect whenever network connectivity changes
        final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new thread per broadcast keeps the client call off the main thread, where
                // onReceive runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pubnub.c();
                    }
                }).start();
            }
        };
        this.mContext.registerReceiver(reconnectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        PubnubMessageBus pubnubMessageBus = new PubnubMessageBus(pubnub);
        pubnubMessageBus.setOnDispose(new Procedures.Procedure0() {
            @Override
            public void apply() {
                PubnubMessageBusCreator.this.mContext.unregisterReceiver(reconnectReceiver);
            }
        });
        return pubnubMessageBus;
    }

    /**
     * Reads both keys; if either is null it refreshes the experiment repository synchronously,
     * blocking the caller, and reads both once more. Either field may still be null on return.
     */
    private PubnubConfiguration loadConfiguration() throws Exception {
        PubnubConfiguration configuration = new PubnubConfiguration();
        configuration.PublishKey = ConfigurationManager.getInstance().get(PREF_PUBNUB_PUBLISH_KEY, String.class, null);
        configuration.SubscribeKey = ConfigurationManager.getInstance().get(PREF_PUBNUB_SUBSCRIBE_KEY, String.class, null);
        if (configuration.PublishKey == null || configuration.SubscribeKey == null) {
            InstanceRegistry.getInstance().get(ExperimentRepository.class).refreshSynchronously();
            configuration.PublishKey = ConfigurationManager.getInstance().get(PREF_PUBNUB_PUBLISH_KEY, String.class, null);
            configuration.SubscribeKey = ConfigurationManager.getInstance().get(PREF_PUBNUB_SUBSCRIBE_KEY, String.class, null);
        }
        return configuration;
    }

    /**
     * Holder for the two keys; null means not configured.
     */
    private static class PubnubConfiguration {
        public String PublishKey;
        public String SubscribeKey;
    }
}
