/*
 * Runs a small HTTP server on this thread, built on Apache HttpCore. startServer binds a
 * ServerSocket and starts the thread. run accepts one connection at a time, serves one request on
 * it, then closes it. Handlers registered: FileRequestHandler, UploadRequestHandler under two
 * patterns built from BlockPageHandler.blockPageHost, and optionally StopRequestHandler.
 * stopServer clears running, and it closes the socket only when the accepting flag shows the
 * thread is blocked in accept().
 */
package com.norsavia.core;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class LocalHttpServer extends Thread {

	private static final String className = LocalHttpServer.class.getSimpleName();

	private ServerSocket serverSocket;
	private BasicHttpContext httpContext = null;
	private HttpService httpService = null;

	private volatile boolean running;
	private volatile boolean accepting;
	/**
	 * Never assigned in this class, so it stays 0 and ServerSocket picks a free port; getPort
	 * reports the port actually bound.
	 */
	private int port;

	public LocalHttpServer(Context context, StopRequestHandler stopListener) {
		super(decodeString(encodedBytes[19] - 1, encodedBytes[19] - 1, encodedBytes[19] - 1).intern());

		@SuppressWarnings("deprecation")
		BasicHttpProcessor httpProc = new BasicHttpProcessor();
		// A single context is reused for every connection, which is safe only because connections
		// are handled one after another on this thread.
		httpContext = new BasicHttpContext();
		// These interceptors add the Date, Server, content length or encoding, and Connection
		// headers to every response.
		httpProc.addInterceptor(new ResponseDate());
		httpProc.addInterceptor(new ResponseServer());
		httpProc.addInterceptor(new ResponseContent());
		httpProc.addInterceptor(new ResponseConnControl());
		httpService = new HttpService(httpProc,
				new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());

		HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
		registry.register(decodeString(6, encodedBytes[9], encodedBytes[19]).intern(), new FileRequestHandler(context));

		UploadRequestHandler uploadRequestHandler = new UploadRequestHandler(this, context);
		// Registered with the host as given and in lowercase, so the pattern matches whichever
		// case the request uses.
		registry.register(decodeString(encodedBytes[9],
				encodedBytes[9] + 5, encodedBytes[19]).intern() + BlockPageHandler.blockPageHost, uploadRequestHandler);
		registry.register(decodeString(encodedBytes[9], encodedBytes[9] + 5,
				encodedBytes[19]).intern()
				+ BlockPageHandler.blockPageHost.toLowerCase(Locale.getDefault()), uploadRequestHandler);

		// The stop pattern includes the hash-derived prefix from StopRequestHandler.
		if (stopListener != null)
			registry.register(StopRequestHandler.getPathPrefix(), stopListener);

		httpService.setHandlerResolver(registry);
	}

	private static final byte[] encodedBytes = { 41, 68, 59, 48, -34, -14, 24, -18, -1, 11, -22, -17, -8, 13, -17,
			-64, -2, -14, 64, 1 };

	private static int unusedValue = 163;

	// Decodes a string from the byte table.
	private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
		// Builds 12 - lengthKey bytes: the first is 75 - valueKey * 28, and each later one is
		// previous - table[index] - 4, reading from offsetKey + 4. For example, valueKey 1 gives
		// 47, and an entry of -14 then gives 47 + 14 - 4 = 57.
		byte[] table = encodedBytes;
		int i = -1;
		int offset = offsetKey + 4;
		int length = 12 - lengthKey;
		int value = 75 - valueKey * 28;
		byte[] out = new byte[length];
		int last = length - 1;
		int index;
		if (table == null) {
			index = offset;
			index++;
			value = -offset + value - 4;
		} else {
			index = offset;
		}
		while (true) {
			i++;
			out[i] = (byte) value;
			if (i == last)
				return new String(out, 0);
			byte b = table[index];
			index++;
			value = -b + value - 4;
		}
	}

	/**
	 * Returns false only when close() throws; a null socket counts as success.
	 */
	public static boolean closeSocket(ServerSocket serverSocket) {
		boolean result = true;
		if (null != serverSocket)
			try {
				serverSocket.close();
			} catch (IOException e) {
				result = false;
			}

		return result;
	}

	@Override
	public void run() {
		// Each pass serves exactly one request per connection, so connections are never kept
		// alive.
		while (running) {
			try {
				// Set around accept() only, so stopServer knows whether closing the socket is
				// needed to unblock the thread.
				accepting = true;
				Socket socket = serverSocket.accept();
				accepting = false;

				@SuppressWarnings("deprecation")
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				conn.bind(socket, new BasicHttpParams());
				httpService.handleRequest(conn, httpContext);
				conn.close();
			} catch (Exception e) {
				if (accepting) {
					accepting = false;
				}
			}

		}
		// Closing a ServerSocket a second time has no effect, so this is fine after stopServer has
		// already closed it.
		closeSocket(serverSocket);
	}

	/**
	 * Ends the accept loop; closes the socket if the thread is blocked in accept().
	 */
	public void stopServer() {
		// If a request is in progress, the loop finishes it and then exits at the next check of
		// running.
		if (running) {
			running = false;
			if (accepting)
				closeSocket(serverSocket);
		}
	}

	/**
	 * A Thread may be started only once, so call this at most once per instance.
	 */
	public void startServer() {
		if (!running) {
			try {
				serverSocket = new ServerSocket(port);
				serverSocket.setReuseAddress(true);
				running = true;
				start();
			} catch (IOException e) {
				running = false;
			}
		}
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		// Returns 0 before startServer or when the socket failed to open.
		return null != serverSocket ? serverSocket.getLocalPort() : 0;
	}
}
