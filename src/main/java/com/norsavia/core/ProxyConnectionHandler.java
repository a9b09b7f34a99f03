/*
 * Serves one accepted client channel as a Runnable. It parses requests from the client in a loop,
 * offers each to ProxyControl.handleRequest first, and routes the rest either to a local file or
 * to an upstream connection. The upstream target is the proxy address from ProxyControl when one
 * is set; otherwise it is the request's own host and port. CONNECT requests go to Tunnel with the
 * shared executor, while others are relayed by RequestForwarder. The client streams belong to run
 * and the server streams to handleRequest, and each of these two methods closes its own streams in
 * every branch.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;
import com.dorrarex.components.webfilter.Request;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

class ProxyConnectionHandler implements Runnable {
    
    private final SocketChannel channel;
    private final ProxyControl config;
    private final ExecutorService executor;
    /**
     * Only whether this is null is used, telling Request whether a proxy is configured;
     * openChannel reads the address from config again.
     */
    private final InetSocketAddress remoteAddress;
    private static int maxRequests = 165;
    private static final byte[] encodedTable = {36, 45, -60, 93, -15, -3, 1, 30, -5, 0, -6, 14, -21, -1, -3, 13, -50, 1, 62, -60, -47, -2, -9, 12, -12, -9, 68, -42, -40, 6, 8, 40, 23, -8, -81, 53, 24, -39, -32, -22, 12, 40, 23, -58, -17, -2, 53, 9, -22, 0, 13, -49, -36, -10, 83, -21, -1, -4, -3, 14, -20, -4, -11, 4, -8, -5, 5, -1, 13, -42, -9, -10, 71, -60, -47, -2, -3, 6, -1, -20, 8, -9, -2, 49, 23, -70, -12, -6, -7, 11, 88, -3, -15, -3, 1, 30, -5, 0, -6, 14, -23, 1, -7, 17, -49, -36, -8, 81, -73, -12, -9, 4, 7, 87, -60, -47, -2, -9, 12, -12, -9, 68, -42, -40, 6, 8, 40, 23, -87, 12, -22, 1, 66, -60, -15, 4, -2, 46, 24, -39, -32, -22, 12, 40, 23, -58, -17, -2, 53, 9, -22, 0, 13, -49, -36, -10, 83, -21, -1, -4, -3, 14, -20, -4, -11, 4, -8, -5, 5, -1, 13, -42, -9, -10, 71, -60, -47, -2, -3, 6, -1, -20, 8, -9, -2, 49, 23, -70, -12, -6, -7, 11, 88, -3, -45, 1, -7, 17, -49, -36, -8, 81, -73, -12, -9, 4, 7};
    
    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int i, int i2, int i3) {
        // Yields 116 - 27 * i3 bytes, so i3 = 1 gives 89; the first is 72 - 2 * i, and each next
        // byte subtracts table[index] and 3, with index starting at i2 + 5.
        byte[] table = encodedTable;
        int value = 72 - i * 2;
        int length = 116 - i3 * 27;
        int index = i2 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = -index + last - 3;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            value = -table[index] + value - 3;
            pos = next;
        }
    }

    ProxyConnectionHandler(SocketChannel socketChannel, ProxyControl proxyControl, ExecutorService executorService) {
        this.channel = socketChannel;
        this.config = proxyControl;
        this.executor = executorService;
        this.remoteAddress = proxyControl.getProxyAddress();
    }

    @Override
    public void run() {
        SocketOutputStream socketOutputStream = null;
        SocketInputStream socketInputStream = null;

        try {
            this.channel.configureBlocking(false);
            // TCP keep-alive is enabled because the same connection may carry several requests.
            this.channel.socket().setKeepAlive(true);
            socketInputStream = new SocketInputStream(this.channel);
            socketOutputStream = new SocketOutputStream(this.channel);
            Request request;
            do {
                // Each pass parses a fresh request from the same client stream; the flag tells
                // Request whether an upstream proxy was configured.
                request = new Request(socketInputStream, this.remoteAddress != null);

                // a result of 1 ends processing of this connection
                if (this.config.handleRequest(request, socketOutputStream) == 1) {
                    break;
                }
                // Any result other than 1 sends the request on to be served.
                dispatchRequest(request, new StreamPair(socketInputStream, socketOutputStream));
            } while (request.isKeepAlive());
            // Reached when handleRequest returned 1, or when a request is not keep-alive, which
            // RequestForwarder can force.
            IoUtils.closeQuietly((Closeable) socketInputStream);
            IoUtils.closeQuietly(socketOutputStream);
            IoUtils.closeQuietly(this.channel);
        } catch (ConnectionClosedException closed) {
            IoUtils.closeQuietly((Closeable) socketInputStream);
            IoUtils.closeQuietly(socketOutputStream);
            IoUtils.closeQuietly(this.channel);
        } catch (Exception ignored) {
            IoUtils.closeQuietly((Closeable) socketInputStream);
            IoUtils.closeQuietly(socketOutputStream);
            IoUtils.closeQuietly(this.channel);
        } catch (Throwable e) {
            IoUtils.closeQuietly((Closeable) socketInputStream);
            IoUtils.closeQuietly(socketOutputStream);
            IoUtils.closeQuietly(this.channel);
            throw e;
        }
    }

    private void handleRequest(Request request, StreamPair clientStreams) throws IOException {
        // The server streams live only for this one request, so each request opens its own
        // upstream connection.
        SocketOutputStream out = null;
        SocketInputStream input = null;
        SocketChannel serverChannel = null;
        try {
            serverChannel = this.openChannel(request);
            input = new SocketInputStream(serverChannel);
            out = new SocketOutputStream(serverChannel);
            if (request.getMethod() == Request.Method.CONNECT) {
                Tunnel.tunnel(request, clientStreams, new StreamPair(input, out), this.executor);
            } else {
                RequestForwarder.forwardRequest(request, clientStreams, new StreamPair(input, out));
            }
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly((Closeable) input);
            IoUtils.closeQuietly(serverChannel);
        } catch (ConnectionClosedException e) {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly((Closeable) input);
            IoUtils.closeQuietly(serverChannel);
        } catch (UnknownHostException e) {
            try {
                clientStreams.getOutput().write(decodeString(encodedTable[9], encodedTable[113], encodedTable[9]).intern().getBytes(Charset.defaultCharset()));
            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly((Closeable) input);
                IoUtils.closeQuietly(serverChannel);
            }
        } catch (IOException e) {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly((Closeable) input);
            IoUtils.closeQuietly(serverChannel);
            throw e;
        } catch (Throwable e) {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly((Closeable) input);
            IoUtils.closeQuietly(serverChannel);
        }
    }

    private SocketChannel openChannel(Request request) throws IOException, URISyntaxException {
        TargetUrl uri = request.getUri();
        InetSocketAddress proxyAddress = this.config.getProxyAddress();
        // Without a configured proxy the host is resolved here, which is where
        // UnknownHostException can arise.
        if (proxyAddress == null) {
            proxyAddress = new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort());
        }
        // SocketChannel.open(address) connects in blocking mode; the channel switches to
        // non-blocking only once connected, and Nagle's algorithm is then disabled.
        SocketChannel serverChannel = SocketChannel.open(proxyAddress);
        serverChannel.configureBlocking(false);
        serverChannel.socket().setKeepAlive(true);
        serverChannel.socket().setTcpNoDelay(true);
        return serverChannel;
    }

    private void dispatchRequest(Request request, StreamPair clientStreams) throws IOException, URISyntaxException {
        TargetUrl uri = request.getUri();
        // A scheme value of 5 is served from the local file system; any other value goes upstream.
        if (uri.getScheme() == 5) {
            this.serveFile(uri, clientStreams.getOutput());
        } else {
            this.handleRequest(request, clientStreams);
        }
    }

    private void serveFile(TargetUrl uri, OutputStream output) throws IOException {
        // The origin string is used directly as a file path; when no such file exists, nothing is
        // written to the client.
        String filePath = uri.getOrigin();
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                // When a MIME type is guessed, a decodeString format string filled with it is
                // written before the file bytes.
                String mimeType = URLConnection.guessContentTypeFromStream(in);
                if (mimeType != null) {
                    output.write(
                            String.format(decodeString(encodedTable[9], encodedTable[13], encodedTable[6]).intern(),
                                    mimeType)
                                    .getBytes(Charset.defaultCharset()));
                }
                IoUtils.copy(in, output);
            } catch (IOException e) {
                throw e;
            } catch (Exception ignore) {
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
