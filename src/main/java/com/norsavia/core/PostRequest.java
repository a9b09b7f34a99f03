/*
 * One POST request bound to the HttpTask that created it. The constructor only stores the url and
 * body. buildRequest, called by HttpTask.run, parses the URL, records the host and port used for
 * the client config, sets the URI, adds three fixed headers and sets the body with a fixed charset
 * name. Headers set through setHeader before send stay next to the fixed ones, which buildRequest
 * adds later.
 */
package com.norsavia.core;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

final class PostRequest implements RequestSender {

	private static final byte[] encodedTable = new byte[]{
			64, -42, 25, 19, 17, 2, -2, -1, -4, 0, 21, -9, 8, 1, -61, 61, 11, -2, 1, -49, -25, 69, 7, -5, 19, 3, 
			-12, 17, -53, 58, 1, -12, -55, 13, -8, 23, -52, 47, 36, -11, 9, 5, -5, 36, 2, 4, 13, 6, 1, -12, -23, 
			13, 32, -12, 15, -67, 22, 40, 0, 11, 8, 46, 1, 8, -13, 11, 8, -69, 41, 39, -7, -9, 7, -3
	};
	private static int keyOffset = 47;

	// Decodes a string from the encoded table.
	private static String decode(int magicNumber, int magicNumber2, int magicNumber3) {
		// The first value is 97 - magicNumber3 and the length is 31 - magicNumber. The index
		// starts at 71 - magicNumber2 and advances before each read, so the first entry read is at
		// 72 - magicNumber2; each later value adds the entry, minus 2.
		int value = 97 - magicNumber3;
		int length = 31 - magicNumber;
		int index = 71 - magicNumber2;
		byte[] table = encodedTable;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos;
		if (table == null) {
			value = value + last - 2;
			pos = 0;
		} else {
			pos = 0;
		}
		while (true) {
			index++;
			out[pos] = (byte) value;
			int next = pos + 1;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			value = table[index] + value - 2;
			pos = next;
		}
	}

	final HttpPost httpPost;
	String host;
	int port;

	private final HttpTask owner;
	private final String url;
	private final String body;
	PostRequest(HttpTask task, String urlString, String requestBody) {
        this.owner = task;
        this.url = urlString;
        this.body = requestBody;
        this.httpPost = new HttpPost();
    }

    
    final void buildRequest() throws UnsupportedEncodingException {
        // A malformed URL throws IllegalArgumentException, which HttpTask.run catches and reports
        // as -3.
        URI uri = URI.create(this.url);
        this.host = uri.getHost();
        int port = uri.getPort();
        // A URL without a port gets 443, and an explicit :8443 is kept; TlsHttpClient uses this
        // port for its TLS scheme.
        this.port = port == -1 ? 443 : port;
        this.httpPost.setURI(uri);
        // The header names and values come from decode. addHeader appends, so each buildRequest
        // call adds the three headers again.
        this.httpPost.addHeader(decode(encodedTable[10], encodedTable[10] - 1, -encodedTable[26]), decode(encodedTable[10], keyOffset & 0xf6, encodedTable[56]));
        this.httpPost.addHeader(decode(encodedTable[2], encodedTable[2] + 4, encodedTable[52]), decode(28, encodedTable[9], -encodedTable[32]));
        this.httpPost.addHeader(decode(encodedTable[3], encodedTable[16], 30), decode(encodedTable[9], encodedTable[9] | 68, encodedTable[9]));
        // The charset name comes from decode; an unknown name throws UnsupportedEncodingException,
        // which this method declares.
        this.httpPost.setEntity(new StringEntity(this.body, decode((int) (encodedTable[2] + 1), (int) (encodedTable[2] - 1), -encodedTable[26])));
    }
    
    
    @Override
    public void setHeader(String key, String value) {
        // Replaces any existing header that has this name.
        this.httpPost.setHeader(key, value);
    }

    
    @Override
    public boolean send() {
		 	// Returns false if the owning task is already running a request.
		 	return this.owner.start( this);
    }
    
}
