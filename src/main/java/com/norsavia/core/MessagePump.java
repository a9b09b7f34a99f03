/*
 * Moves data from a MessageChannel into an RpcConnection on its own thread. It stops when receive
 * returns null or an empty array, or throws IOException, which ends the loop without a report.
 */
package com.norsavia.core;

import java.io.IOException;

class MessagePump implements Runnable {
	@Override
	public void run() {
        try {
            byte[] data = null;

            do {
                // Each receive-and-deliver step runs while holding this pump's monitor.
                synchronized (this) {
                    data = source.receive();

                    if ((data != null) && (data.length != 0)) {
                        sink.receive(data);
                        continue;
                    }

                    break;
                }
            } while (true);
        } catch (IOException e) {
        }
    }
	
	MessageChannel source;
    RpcConnection sink;

    public MessagePump(MessageChannel _source, RpcConnection _sink) {
        source = _source;
        sink = _sink;
    }
}
