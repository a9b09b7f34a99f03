/*
 * Parses one HTTP message head, meaning the first line and then the headers via HeaderMap, through
 * a 1024-byte buffer that getInput exposes so the body can be read from where the head ended. From
 * the headers the constructor derives a keep-alive flag, an integer taken from one header value,
 * and a bodyless flag. Of these, only keepAlive can change later, through disableKeepAlive.
 * writeTo re-emits the head as the first line, then headerTerminator, then HeaderMap's output.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class HttpMessageReader {
    private final String firstLine;
    private final HeaderMap headers;
    private final int statusCode;
    private final boolean bodyless;
    private boolean keepAlive;
    private final InputStream input;
    /**
     * Entries also serve as numeric arguments to decodeString, so editing one entry can change
     * several strings.
     */
    private static final byte[] encodedTable = {14, 114, -40, 89, -13, -21, -29, -9, -13, -10, -15, -46, 1, -29, -21, -3, -15, -29, 53, -40, -57, -5, -28, -5, -21, -21, -9, -50, -13, -25, -17, 60, -38, -60, -15, -16, -7, -14, -33, -5, -22, -15, -60, -15, -22, -1, -25, -22, 55, -47, -41, -25, -9, -29, -4, -60, -15, -16, -7, -14, -33, -5, -22, -15, -57, -19, -20, -2};
    private static int keyOffset = 19;
    
    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int i, int i2, int i3) {
        // Yields i2 + 2 bytes starting at i + 13; each next byte subtracts table[index] and 16,
        // with index starting at 64 - i3.
        int index = 64 - i3;
        byte[] table = encodedTable;
        int length = i2 + 2;
        int value = i + 13;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            value = -value + length - 16;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0).intern();
            }
            value = -table[index] + value - 16;
            index++;
            pos = next;
        }
    }

    static {
        int keyIndex = encodedTable[12] - 1;
        String decoded = decodeString(keyIndex, keyIndex, encodedTable[31]);
        Charset defaultCharset = Charset.defaultCharset();
        headerTerminator = decoded.getBytes(defaultCharset);
    }

    public HttpMessageReader(InputStream inputStream) throws IOException {
        this.input = new BufferedInputStream(inputStream, 1024);
        this.firstLine = IoUtils.readLine(this.input);
        if (this.firstLine != null) {
            this.headers = new HeaderMap(this.input);
            // This call must follow header parsing, because computeKeepAlive reads headers through
            // getHeader.
            this.keepAlive = computeKeepAlive();
            String decoded = getHeader(decodeString(encodedTable[48] - 1, 12, -encodedTable[40]));
            // An absent header gives -1; a non-numeric value makes Integer.parseInt throw out of
            // the constructor.
            this.statusCode = decoded.length() > 0 ? Integer.parseInt(decoded) : -1;
            // The bodyless flag is set only when there was no such integer and a second header
            // matches a fixed value, ignoring case.
            if (this.statusCode == -1 && getHeader(decodeString(71, -encodedTable[10], encodedTable[18])).equalsIgnoreCase(decodeString(86, -encodedTable[21], 40 | keyOffset))) {
                this.bodyless = true;
            } else {
                this.bodyless = false;
            }
            return;
        }
        // A null first line means the stream ended before any message arrived.
        throw new ConnectionClosedException();
    }

    private boolean computeKeepAlive() {
        int i = encodedTable[48] - 1;
        int i2 = -encodedTable[15];
        // Keep-alive is off when either of two headers equals the same decodeString result,
        // ignoring case; missing headers compare as an empty string.
        if (getHeader(decodeString(i, 8, -encodedTable[7])).equalsIgnoreCase(decodeString(i, i2, i2 - 3))) {
            return false;
        }
        if (getHeader(decodeString(67, encodedTable[0], 37)).equalsIgnoreCase(decodeString(i, i2, i2 - 3))) {
            return false;
        }
        return true;
    }

    void disableKeepAlive() {
        this.keepAlive = false;
    }

    boolean isBodyless() {
        return this.bodyless;
    }

    public InputStream getInput() {
        return this.input;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public HeaderMap getHeaders() {
        return this.headers;
    }

    public String getFirstLine() {
        return this.firstLine;
    }

    public String getHeader(String name) {
        // Returns the last value for the name, or an empty string instead of null, so callers can
        // chain equalsIgnoreCase.
        return this.headers.has(name) ? this.headers.getValue(name) : "";
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // The head is assembled in memory so it reaches outputStream in one write, followed by a
        // flush.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.firstLine.getBytes(Charset.defaultCharset()));
        byteArrayOutputStream.write(headerTerminator);
        this.headers.writeTo(byteArrayOutputStream);
        outputStream.write(byteArrayOutputStream.toByteArray());
        outputStream.flush();
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public static final byte[] headerTerminator;
}
