/*
 * Implements IMessageBus over a Pubnub client, splitting outgoing payloads into fragments and
 * reassembling incoming ones before dispatch. Each incoming fragment is parsed, stored in
 * mCollector until all parts of its id are present, then rebuilt as a ChannelMessageRaw and handed
 * to each ChannelMessageCallbackCollector of its channel, which decodes the JSON to its own type.
 * Collector lists are created, changed and walked only on the single-thread
 * mCallbackCollectorExecutor, while callbacks run on the mMessagExecutor pool. close runs the
 * actions given to setOnDispose.
 */
package com.renratro.android.pss.remote.communication.pubnub;

import android.os.AsyncTask;

import com.renratro.android.pss.remote.communication.message.ChannelMessage;
import com.renratro.android.pss.remote.communication.message.ChannelMessageRaw;
import com.renratro.android.pss.remote.communication.message.IMessageBus;
import com.renratro.android.pss.utils.CallbackCollector;
import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.pss.utils.ICallbackRegister;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONException;

public class PubnubMessageBus implements IMessageBus, Closeable {
    private static final Logger logger = LoggerFactory.getLogger(PubnubMessageBus.class);
    private Pubnub mPubnub;
    /**
     * One thread, so list updates and dispatch loops never overlap; submit(...).get() makes a
     * caller wait until its update is done.
     */
    private ExecutorService mCallbackCollectorExecutor = Executors.newSingleThreadExecutor();
    /**
     * Callback delivery runs here so a slow callback does not hold up the dispatch thread.
     */
    private ExecutorService mMessagExecutor = Executors.newCachedThreadPool();
    /**
     * A channel has a key from its first subscribe until unsubscribe; isSubscribed checks only
     * that key.
     */
    private ConcurrentHashMap<String, List<ChannelMessageCallbackCollector<?>>> channelCallbackCollectors = new ConcurrentHashMap<>();
    private PubnubMessagePackager mPackager = new PubnubMessagePackager();
    private PubnubMessageCollector mCollector = new PubnubMessageCollector(this.mPackager);
    private ArrayList<Procedures.Procedure0> mOnDisposeActions = new ArrayList<>();

    public PubnubMessageBus(Pubnub pubnub) {
        this.mPubnub = pubnub;
    }

    public void setOnDispose(Procedures.Procedure0 action) {
        this.mOnDisposeActions.add(action);
    }

    /**
     * Callbacks of one subscriber for one channel; mType is the class incoming JSON is decoded
     * into for it.
     */
    public class ChannelMessageCallbackCollector<T> extends CallbackCollector<ChannelMessage<T>> {
        private Class<?> mType;
        private String mChannel;

        public ChannelMessageCallbackCollector(String channel, Class<T> type) {
            this.mChannel = channel;
            this.mType = type;
        }

        /**
         * Takes a message of any type and schedules the inherited CallbackCollector.run on the
         * message pool, so it returns before the callbacks run. The unchecked cast holds because
         * the dispatcher decodes each message with this collector's own mType.
         */
        public void run(final ChannelMessage<?> message) {
            PubnubMessageBus.this.mMessagExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ChannelMessageCallbackCollector.super.run((ChannelMessage<T>) message);
                }
            });
        }

        @Override
        public void clear() {
            try {
                PubnubMessageBus.this.mCallbackCollectorExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (PubnubMessageBus.this.channelCallbackCollectors.containsKey(ChannelMessageCallbackCollector.this.mChannel)) {
                            ((List) PubnubMessageBus.this.channelCallbackCollectors.get(ChannelMessageCallbackCollector.this.mChannel)).remove(ChannelMessageCallbackCollector.this);
                        }
                    }
                }).get();
            } catch (Exception ex) {
            }
        }

        private Class<?> getMessageType() {
            return this.mType;
        }
    }

    private boolean isSubscribed(String channel) {
        return this.channelCallbackCollectors.containsKey(channel);
    }

    /**
     * Hands the channel and a fragment Callback to the client, then creates the channel's empty
     * collector list on the collector thread and waits, so the subscribe that follows finds the
     * list.
     */
    private void subscribeToChannel(final String aChannel) throws PubnubException {
        this.mPubnub.a(aChannel, new Callback() {
            @Override
            public void successCallback(final String channel, Object object) {
                // The received object's string form is parsed as one fragment and passed to the
                // typed overload below.
                successCallback(channel, new Gson().fromJson(object.toString(), SplittedPubnubMessage.class));
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                super.errorCallback(channel, error);
            }

            public void successCallback(final String channel, final SplittedPubnubMessage message) {
                // Fragments are collected until the whole message has arrived
                PubnubMessageBus.this.mCollector.collect(message);
                // Only a complete set goes on; e.g. with TotalMessages 3 the first two fragments
                // stop here and the third proceeds.
                if (PubnubMessageBus.this.mCollector.hasFullMessage(message.Id)) {
                    final ChannelMessageRaw rawMessage = new ChannelMessageRaw();
                    try {
                        rawMessage.MessageId = message.Id;
                        // Rebuilt as a generic JSON tree so each collector can decode it to its
                        // own type.
                        rawMessage.Message = PubnubMessageBus.this.mCollector.extractMessage(message.Id, JsonElement.class);
                        rawMessage.ChannelName = channel;
                    } catch (Exception ex) {
                        logger.d("Error extracting message from PubNub", ex, new Object[0]);
                        return;
                    }
                    // Dispatch runs on the collector thread so the channel's list cannot change
                    // while it is walked.
                    PubnubMessageBus.this.mCallbackCollectorExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ChannelMessageCallbackCollector<?>> channelCallbacks = (List)PubnubMessageBus.this.channelCallbackCollectors.get(channel);
                            if (channelCallbacks != null) {
                                for (final ChannelMessageCallbackCollector<?> collector : channelCallbacks) {
                                    try {
                                        // Decoded per collector; when Gson throws
                                        // JsonSyntaxException for one collector's type, that
                                        // collector is skipped and the rest still get the message.
                                        ChannelMessage<?> channelMessage = ChannelMessage.From(rawMessage, collector.getMessageType());
                                        try {
                                            collector.run(channelMessage);
                                        } catch (Exception ex) {
                                            logger.d("Error dispatching callback for type " + collector.getMessageType().getName(), ex, new Object[0]);
                                        }
                                    } catch (JsonSyntaxException error) {
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        try {
            this.mCallbackCollectorExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    PubnubMessageBus.this.channelCallbackCollectors.put(aChannel, new ArrayList());
                }
            }).get();
        } catch (Exception ex) {
        }
    }

    @Override
    public void publish(String channel, Object payload, final GenericRunnable<IMessageBus.PublishMessageResult> callback) {
        // The payload is split into fragments; success is reported once all fragments are published
        List<SplittedPubnubMessage> messages = this.mPackager.pack(payload, UUID.randomUUID().toString());
        final int totalFragmentsCount = messages.size();
        // Each success increments this; the callback gets success only when the count reaches
        // totalFragmentsCount, e.g. the third success of three fragments, in any arrival order.
        final AtomicInteger successFragmetsCounter = new AtomicInteger(0);
        // Ensures at most one error result is reported, however many fragments fail.
        final AtomicBoolean callbackWasCalled = new AtomicBoolean(false);
        for (SplittedPubnubMessage message : messages) {
            try {
                this.mPubnub.a(channel, message.toJSONObject(), new Callback() {
                    @Override
                    public void successCallback(String responseChannel, Object response) {
                        if (successFragmetsCounter.incrementAndGet() == totalFragmentsCount) {
                            callback.run(new IMessageBus.PublishMessageResult());
                        }
                    }

                    @Override
                    public void errorCallback(String responseChannel, PubnubError error) {
                        if (callbackWasCalled.compareAndSet(false, true)) {
                            callback.run(new IMessageBus.PublishMessageResult(true, error.toString()));
                        }
                    }
                });
            } catch (JSONException e) {
                if (callbackWasCalled.compareAndSet(false, true)) {
                    callback.run(new IMessageBus.PublishMessageResult(true, e.toString()));
                    continue;
                }
                break;
            }
        }
    }

    @Override
    public void unsubscribe(final String aChannel) {
        // The work runs off the calling thread, so unsubscribe returns before it completes. The
        // channel's collector list is removed at once, so a later subscribe subscribes again.
        this.channelCallbackCollectors.remove(aChannel);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                PubnubMessageBus.this.mPubnub.a(aChannel);
                return null;
            }
        }.execute(new Void[0]);
    }

    @Override
    public String getClientId() {
        return this.mPubnub.e();
    }

    @Override
    public void close() throws IOException {
        this.mPubnub.d();
        // Dispose actions run after the client call, in the order they were added.
        for (Procedures.Procedure0 action : this.mOnDisposeActions) {
            action.apply();
        }
    }

    @Override
    public void connect() {
    }

    @Override
    public synchronized <T> ICallbackRegister<ChannelMessage<T>> subscribe(final String aChannel, Class<T> aMessageType) throws Exception {
        if (!isSubscribed(aChannel)) {
            try {
                subscribeToChannel(aChannel);
            } catch (PubnubException e) {
                // Wraps the client's PubnubException to fit the declared throws Exception.
                throw new Exception(e);
            }
        }
        final ChannelMessageCallbackCollector<T> collector = new ChannelMessageCallbackCollector<>(aChannel, aMessageType);
        this.mCallbackCollectorExecutor.submit(new Runnable() {
            @Override
            public void run() {
                List<ChannelMessageCallbackCollector<?>> collectors = (List)PubnubMessageBus.this.channelCallbackCollectors.get(aChannel);
                if (collectors != null) {
                    collectors.add(collector);
                }
            }
        }).get();
        return collector;
    }
}
