/*
 * Opens a TLS socket to a relay host on the configured port, 80 when none is set, with a 5000 ms
 * handshake timeout. It writes a header identifying the session before handing the socket to the
 * caller.
 */
package com.renratro.android.pss.remote.access;

import android.net.SSLCertificateSocketFactory;

import com.renratro.android.pss.utils.ConfigurationManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class RelayConnectionFactory {
    public Socket createConnection(String sessionId, String relayHost) throws IOException {
        int port = ConfigurationManager.getInstance().get("RemoteAccessRelayPort", Integer.class, 80);
        Socket socket = SSLCertificateSocketFactory.getDefault(5000).createSocket(relayHost, port);
        OutputStream stream = new BufferedOutputStream(socket.getOutputStream());
        // The header is flushed before returning, so the relay receives it before any other data.
        writeRelayHeader(sessionId, stream);
        return socket;
    }

    // header: two single-byte fields, then the session id
    private void writeRelayHeader(String relaySessionId, OutputStream stream) throws IOException {
        stream.write(new byte[]{1});
        stream.write(new byte[]{1});
        stream.write(relaySessionId.getBytes());
        stream.flush();
    }
}
