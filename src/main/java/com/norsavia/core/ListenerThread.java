/*
 * Accepts proxy clients on the configured port and hands each loopback connection to the pool as a
 * ProxyConnectionHandler. run opens and binds the channel, reports onStart, then loops on accept.
 * When shutdown is called from another thread it closes the channel, which makes accept throw and
 * ends the loop. The volatile fields carry that hand-off between threads.
 */
package com.norsavia.core;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;

class ListenerThread extends Thread {
    private final ProxyControl config;
    private final ExecutorService pool;
    private volatile ServerSocketChannel serverChannel;
    private volatile boolean stopped;

    public ListenerThread(ProxyControl config, ExecutorService pool) {
        this.config = config;
        this.pool = pool;
    }

    @Override
    public void run() {
        final StatusCallback callback = config.getConfig();
        try {
            serverChannel = ServerSocketChannel.open();
            // A shutdown that came before the channel was stored closes it here, so the next call fails.
            if (stopped) {
                serverChannel.close();
            }
            serverChannel.configureBlocking(true);
            // The bind covers every local address; the loopback check below drops other clients.
            serverChannel.socket().bind(new InetSocketAddress(config.getPort()));
            if (callback != null) {
                callback.onStart();
            }
            while (true) {
                SocketChannel clientChannel = serverChannel.accept();
                InetAddress ia = clientChannel.socket().getInetAddress();
                if (ia.isLoopbackAddress()) {
                    pool.execute(new ProxyConnectionHandler(clientChannel, config, pool));
                } else {
                    IoUtils.closeQuietly(clientChannel);
                }
            }
        } catch (Exception e) {
            // Any failure, including the accept error caused by shutdown, reports onStop(-2).
            if (callback != null) {
                callback.onStop(-2);
            }
        } finally {
            IoUtils.closeQuietly(serverChannel);
        }
    }

    synchronized void shutdown(boolean wait) {
        stopped = true;
        IoUtils.closeQuietly(serverChannel);
        if (wait) {
            try {
                // join waits for run to finish; an interrupt ends the wait silently.
                join();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
