/*
 * Checks that a message bus channel delivers messages by subscribing to it, publishing a
 * HealthCheckMessage on it and completing a future when a message of that type comes back. Each
 * test subscription is kept in mSubscriptions until close clears them all and starts a new list.
 */
package com.renratro.android.pss.remote.communication.message;

import android.util.Log;

import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.pss.utils.ICallbackRegister;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;

public class MessageBusHealthChecker {
    private IMessageBus mMessageBus;
    private List<ICallbackRegister<?>> mSubscriptions = Lists.newArrayList();

    public enum HealthCheckMessage {
        Default
    }

    public MessageBusHealthChecker(IMessageBus messageBus) {
        this.mMessageBus = messageBus;
    }

    public void close() {
        for (ICallbackRegister<?> register : this.mSubscriptions) {
            register.clear();
        }
        this.mSubscriptions = Lists.newArrayList();
    }

    /**
     * The future fails at once if subscribing throws. It succeeds with the test register when the
     * first message arrives, and an error publish result fails it unless it is already complete.
     * The callback is added before publishing so an early echo is not missed.
     */
    public ListenableFuture<ICallbackRegister<?>> checkChannelHealth(String channel) {
        final SettableFuture<ICallbackRegister<?>> promise = SettableFuture.create();
        Log.w("MessageBusHealthChecker", "Channel health check " + channel);
        ICallbackRegister<ChannelMessage<HealthCheckMessage>> register;
        try {
            register = this.mMessageBus.subscribe(channel, HealthCheckMessage.class);
        } catch (Exception ex) {
            promise.setException(ex);
            return promise;
        }
        final ICallbackRegister<ChannelMessage<HealthCheckMessage>> testSubscription = register;
        this.mSubscriptions.add(testSubscription);
        // The channel is healthy once our own test message comes back
        testSubscription.addCallback(new GenericRunnable<ChannelMessage<HealthCheckMessage>>() {
            @Override
            public void run(ChannelMessage<HealthCheckMessage> channelMessage) {
                Log.w("MessageBusHealthChecker", "got health check message");
                // Clearing the test register first means later test messages on this channel do
                // not run this callback again.
                testSubscription.clear();
                promise.set(testSubscription);
            }
        });
        sendTestMessage(channel, promise);
        return promise;
    }

    private void sendTestMessage(String channel, final SettableFuture<ICallbackRegister<?>> promise) {
        // HealthCheckMessage.Default is the only constant of the enum, so it is the payload every
        // check sends.
        this.mMessageBus.publish(channel, HealthCheckMessage.Default, new GenericRunnable<IMessageBus.PublishMessageResult>() {
            @Override
            public void run(IMessageBus.PublishMessageResult publishResult) {
                Log.w("MessageBusHealthChecker", "publish message callback");
                if (publishResult.IsError) {
                    promise.setException(new Exception("pubnub publish ex: " + publishResult.ErrorDetails));
                }
            }
        });
    }
}
