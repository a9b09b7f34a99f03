/*
 * Layers named method calls over one message bus channel. Each on call subscribes to the channel
 * for MethodInvocationMessage payloads and wraps the returned register in a ProxyCollector, which
 * filters by method name and sender and decodes the argument. send publishes a
 * MethodInvocationMessage stamped with the bus client id on the same channel. close unsubscribes
 * the channel and clears every proxy made by on.
 */
package com.renratro.android.pss.remote.communication.message;

import com.renratro.android.pss.utils.CallbackCollector;
import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.pss.utils.ICallbackRegister;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DedicatedChannel implements IDedicatedChannel {
    private IMessageBus mBus;
    private String mChannel;
    /**
     * Every proxy returned by on; locked on the list itself because on and close may run on
     * different threads.
     */
    private final List<ProxyCollector<?>> mCollectors;

    /**
     * Turns a register of raw invocation messages into a register of decoded T arguments for one
     * event name.
     */
    public class ProxyCollector<T> implements ICallbackRegister<T> {
        private ICallbackRegister<ChannelMessage<MethodInvocationMessage>> mInnerCollector;
        private Class<T> mMessageArgumentType;
        private String mEventName;

        private ProxyCollector(String eventName, ICallbackRegister<ChannelMessage<MethodInvocationMessage>> mInnerCollector, Class<T> clazz) {
            this.mInnerCollector = mInnerCollector;
            this.mEventName = eventName;
            this.mMessageArgumentType = clazz;
        }

        @Override
        public ICallbackRegister<T> addCallback(final GenericRunnable<T> callback) {
            this.mInnerCollector.addCallback(new GenericRunnable<ChannelMessage<MethodInvocationMessage>>() {
                @Override
                public void run(ChannelMessage<MethodInvocationMessage> message) {
                    // Ignore our own invocations and those meant for other events
                    if (!message.Message.ConnectionId.equals(DedicatedChannel.this.mBus.getClientId()) && message.Message.MethodName.equals(ProxyCollector.this.mEventName)) {
                        T methodArgument = null;
                        if (message.Message.MethodArgument != null) {
                            try {
                                methodArgument = message.Message.extractArgument(ProxyCollector.this.mMessageArgumentType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.run(methodArgument);
                    }
                }
            });
            return this;
        }

        @Override
        public void clear() {
            this.mInnerCollector.clear();
        }
    }

    private DedicatedChannel(IMessageBus bus, String channelName) {
        this.mBus = bus;
        this.mChannel = channelName;
        this.mCollectors = new ArrayList();
    }

    @Override
    public <T> ICallbackRegister<T> on(String methodName, Class<T> clazz) {
        ICallbackRegister<T> callbackRegister;
        try {
            ICallbackRegister<ChannelMessage<MethodInvocationMessage>> messageCallbackCollector = this.mBus.subscribe(this.mChannel, MethodInvocationMessage.class);
            ProxyCollector<T> proxyCollectir = new ProxyCollector<>(methodName, messageCallbackCollector, clazz);
            synchronized (this.mCollectors) {
                List<ProxyCollector<?>> collectors = this.mCollectors;
                collectors.add(proxyCollectir);
            }
            callbackRegister = proxyCollectir;
        } catch (Exception e) {
            callbackRegister = new CallbackCollector<>();
        }
        return callbackRegister;
    }

    @Override
    public void close() {
        this.mBus.unsubscribe(this.mChannel);
        synchronized (this.mCollectors) {
            for (ProxyCollector<?> collector : this.mCollectors) {
                collector.clear();
            }
        }
    }

    public static DedicatedChannel Open(IMessageBus bus, String channel) {
        return new DedicatedChannel(bus, channel);
    }

    @Override
    public ICallbackRegister<Void> on(String methodName) {
        // Registers for a method with no argument; callbacks get null when the message carries
        // none.
        return on(methodName, Void.class);
    }

    @Override
    public void send(String methodName, Object arguments) {
        MethodInvocationMessage message = new MethodInvocationMessage();
        message.ConnectionId = this.mBus.getClientId();
        message.MethodName = methodName;
        // A null argument leaves MethodArgument null, which receivers pass on as a null argument.
        if (arguments != null) {
            message.MethodArgument = new Gson().toJsonTree(arguments);
        }
        this.mBus.publish(this.mChannel, message, new GenericRunnable<IMessageBus.PublishMessageResult>() {
            @Override
            public void run(IMessageBus.PublishMessageResult parameter) {
                if (parameter.IsError) {
                }
            }
        });
    }

    @Override
    public <T> void send(T arguments, Class<T> clazz) {
        send(clazz.getName(), arguments);
    }

    @Override
    public void send(String methodName) {
        // The Object cast makes the call resolve to send(String, Object) with no argument.
        send(methodName, (Object) null);
    }
}
