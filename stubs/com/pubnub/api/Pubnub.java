/*
 * Stand-in for the PubNub client (the message bus service is outside). It carries messages between
 * the clients of one subscribe key on this machine: publish delivers a message to every client
 * subscribed to the channel (the sender too), each on its own delivery thread. Members keep the
 * obfuscated names the app calls: a(channel, callback) subscribe, a(channel, json, callback)
 * publish (subscribers get the JSON text), a(channel) unsubscribe, a(boolean) resume on reconnect, c() reconnect, d() shutdown,
 * e() client id.
 */
package com.pubnub.api;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pubnub {
    /** subscribe key + "/" + channel -> subscriptions */
    private static final Map<String, List<Subscription>> channels = new ConcurrentHashMap<>();

    private static final class Subscription {
        final Pubnub client;
        final Callback callback;
        Subscription(Pubnub client, Callback callback) { this.client = client; this.callback = callback; }
    }

    private final String publishKey;
    private final String subscribeKey;
    private final String uuid = UUID.randomUUID().toString();
    private final ExecutorService delivery = Executors.newSingleThreadExecutor();
    private boolean resumeOnReconnect;
    private volatile boolean shutdown;

    public Pubnub(String publishKey, String subscribeKey, String secretKey, String cipherKey, boolean ssl) {
        this.publishKey = publishKey;
        this.subscribeKey = subscribeKey;
    }

    private String key(String channel) {
        return subscribeKey + "/" + channel;
    }

    public void a(boolean resume) {
        resumeOnReconnect = resume;
    }

    /** Subscribes the callback to the channel. */
    public void a(String channel, Callback callback) throws PubnubException {
        if (shutdown) {
            throw new PubnubException("client is shut down");
        }
        channels.computeIfAbsent(key(channel), k -> new CopyOnWriteArrayList<>()).add(new Subscription(this, callback));
    }

    /** Publishes the message to every subscriber of the channel; the callback gets the acknowledgement. */
    public void a(final String channel, JSONObject message, final Callback callback) {
        if (shutdown || publishKey == null) {
            callback.errorCallback(channel, new PubnubError(400, "not allowed to publish"));
            return;
        }
        final String payload = message.toString();
        List<Subscription> subscriptions = channels.get(key(channel));
        if (subscriptions != null) {
            for (final Subscription subscription : subscriptions) {
                subscription.client.delivery.execute(() -> subscription.callback.successCallback(channel, payload));
            }
        }
        delivery.execute(() -> callback.successCallback(channel, "[1,\"Sent\"]"));
    }

    /** Unsubscribes this client from the channel. */
    public void a(String channel) {
        List<Subscription> subscriptions = channels.get(key(channel));
        if (subscriptions != null) {
            subscriptions.removeIf(s -> s.client == this);
        }
    }

    /** Reconnects: subscriptions are held locally, so they stay as they are. */
    public void c() {
    }

    /** Shuts the client down, dropping its subscriptions. */
    public void d() {
        shutdown = true;
        for (List<Subscription> subscriptions : channels.values()) {
            subscriptions.removeIf(s -> s.client == this);
        }
        delivery.shutdown();
    }

    /** This client's id. */
    public String e() {
        return uuid;
    }
}
