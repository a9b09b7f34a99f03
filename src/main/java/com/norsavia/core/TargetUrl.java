/*
 * Turns a request target into a full URL and splits it into host, port, path and a scheme code.
 * parse prepends a decoded prefix and marker when the marker is absent and records the text after
 * the marker as origin. It then lets java.net.URL parse the result, and resolveScheme maps the
 * protocol to a code and fills in a default port. Equality and hashing use the rewritten URL
 * string.
 */
package com.norsavia.core;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class TargetUrl {
    private static final byte[] encodedBytes = new byte[]{45, -127, -44, 122, -3, -3, 7, -12, 1, -6, 15, -9, -6, -12, 0, 4, -14, 4, 11, 0, -12, 0, 4, -3};
    private static int seed = 81;
    private String host;
    private String path;
    private int port;
    private String origin;
    /**
     * 0 means the protocol matched none of the names in resolveScheme.
     */
    private int scheme = 0;
    private String url;

    public TargetUrl(String url)
            throws URISyntaxException, MalformedURLException {
        this.url = url;
        parse();
    }

    private void parse()
            throws URISyntaxException, MalformedURLException {
        // The prefix added here is the same decoded name that resolveScheme maps to scheme 1, so
        // such targets get port 80 when none is given.
        if (!url.contains(decode(13, encodedBytes[15], encodedBytes[18]))) {
            this.origin = this.url;
            this.url = new StringBuilder(decode(encodedBytes[6] + 1, -encodedBytes[4], 57))
                    .append(decode(13, encodedBytes[15], encodedBytes[18]))
                    .append(this.url)
                    .toString();
        } else {
            // Origin keeps everything after the first marker.
            this.origin = this.url.substring(this.url.indexOf(decode(13, encodedBytes[15], encodedBytes[18])) + decode(13, encodedBytes[15], encodedBytes[18]).length());
        }
        // An unknown protocol makes the URL constructor throw MalformedURLException.
        URL _url = new URL(this.url);
        resolveScheme(_url);
        this.host = _url.getHost();
        // getFile keeps the query string along with the path.
        this.path = _url.getFile();
        if (this.path.isEmpty()) {
            this.path = decode(encodedBytes[8] + 1, -encodedBytes[9], encodedBytes[14]);
        }
    }

    // Decodes an obfuscated string constant from the encoded table
    private static String decode(int i, int i2, int i3) {
        // Builds 7-i2 bytes starting at i3+47. Each next byte is the previous minus the next table
        // entry, read from index i+5 on.
        int length = 7 - i2;
        int temp = i3 + 47;
        int index = i + 4;
        byte[] bArr = encodedBytes;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int pos;
        if (bArr == null) {
            pos = 0;
            temp = index + -temp;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            bArr2[pos] = ((byte) temp);
            if (pos == last) {
                return new String(bArr2, 0).intern();
            }
            pos++;
            temp -= bArr[index];
        }
    }

    private void resolveScheme(URL aURL) {
        // getPort returns -1 when the URL has no port; the checks below replace that with 80, 443,
        // 21 or 0 depending on the match, and an unmatched protocol keeps -1.
        port = aURL.getPort();
        String protocol = aURL.getProtocol();
        if (protocol.equalsIgnoreCase(decode(encodedBytes[6] + 1, -encodedBytes[4], 57))) {
            scheme = 1;
            if (port <= 0) {
                port = 80;
                return;
            }
            return;
        }
        if (protocol.equalsIgnoreCase(decode(encodedBytes[10], encodedBytes[10] & 2, 57))) {
            scheme = 2;
            if (port <= 0) {
                port = 443;
                return;
            }
            return;
        }
        if (protocol.equalsIgnoreCase(decode(encodedBytes[18], encodedBytes[15], encodedBytes[15] | 51))) {
            scheme = 3;
            if (port <= 0) {
                port = 21;
            }
        } else if (protocol.equalsIgnoreCase(decode(-encodedBytes[8], -encodedBytes[4], (-encodedBytes[4]) | 52)) || protocol.equalsIgnoreCase(decode(encodedBytes[8] + 1, encodedBytes[14], encodedBytes[14] | 52))) {
            scheme = 5;
            if (port <= 0) {
                port = 0;
            }
        }
    }

    @Override
    public boolean equals(Object anObject) {
        // Comparison is exact and case-sensitive on the full URL string.
        return this == anObject ? true : anObject instanceof TargetUrl ? this.url.equals(((TargetUrl) anObject).url) : false;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }

    public String getHost() {
        return this.host;
    }

    public int getScheme() {
        return this.scheme;
    }

    public String getPath() {
        return this.path;
    }

    public String getOrigin() {
        return this.origin;
    }

    public int getPort() {
        return this.port;
    }
}
