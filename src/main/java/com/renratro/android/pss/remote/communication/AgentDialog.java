/*
 * Base dialog over a dedicated message channel that runs a ping/pong liveness check. The first
 * incoming ping marks it connected, calls OnConnect, and starts its own pings from the main looper
 * every five seconds; after more than three intervals in a row without a pong it closes itself.
 * Subclasses add message handlers in RegisterForActions and setup in OnConnect.
 */
package com.renratro.android.pss.remote.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renratro.android.pss.remote.communication.message.DedicatedChannel;
import com.renratro.android.pss.remote.communication.message.IDedicatedChannel;
import com.renratro.android.pss.remote.communication.message.IMessageBus;
import com.renratro.android.pss.utils.GenericRunnable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentDialog implements IAgentDialog {
    private static int MAX_PING_RETRIES = 3;
    private AtomicInteger mKeepAliveRetries = new AtomicInteger(0);
    private final Handler mPingHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;
    protected IDedicatedChannel mDedicatedChannel;
    protected boolean mIsConnected;


    public AgentDialog(Context ctx){
        mContext = ctx;
    }

    @Override
    public void InitChannel(IMessageBus messageBus, String topic) {
        mDedicatedChannel = DedicatedChannel.Open(messageBus, topic);

        // Every ping is answered with a pong; only the first one while unconnected triggers
        // OnConnect and the keep-alive loop.
        mDedicatedChannel.on("ping").addCallback(new GenericRunnable<Void>() {
            @Override
            public void run(Void msg) {
                mKeepAliveRetries.set(0);
                mDedicatedChannel.send("pong");
                if(!mIsConnected){
                    mIsConnected = true;
                    OnConnect();
                    keepAlive();
                }
            }
        });
    }

    @Override
    public void RegisterForActions(){
    }

    public void OnConnect(){

    }

    @Override
    public void close() throws IOException {
        mIsConnected = false;
        // Cancels any pending ping tick so the loop stops before the channel closes.
        mPingHandler.removeCallbacksAndMessages(null);
        mDedicatedChannel.close();
    }

    private void sendPingInterval(final Handler timerHandler, final int intervalInMs, final AtomicBoolean isConnected, final AtomicInteger pingFailCount) {
        mDedicatedChannel.send("ping");
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getAndSet consumes the flag, so each interval needs a fresh pong. With no pongs
                // at all the count reaches 4 on the fourth tick, about 20 seconds in, and the
                // dialog closes.
                if (isConnected.getAndSet(false)) {
                    pingFailCount.set(0);
                } else {
                    if (pingFailCount.incrementAndGet() > MAX_PING_RETRIES) {
                        try {
                            close();
                            return;
                        } catch (IOException e) {
                            return;
                        }
                    }
                }

                sendPingInterval(timerHandler, intervalInMs, isConnected, pingFailCount);
            }
        }, intervalInMs);
    }

    /**
     * Registers the pong listener that feeds the flag the ping loop checks and clears.
     */
    private void keepAlive() {
        final AtomicBoolean gotPong = new AtomicBoolean(false);
        mDedicatedChannel.on("pong").addCallback(new GenericRunnable<Void>() {
            @Override
            public void run(Void msg) {
                gotPong.set(true);
            }
        });

        sendPingInterval(mPingHandler, 5000, gotPong, new AtomicInteger(0));
    }
}
