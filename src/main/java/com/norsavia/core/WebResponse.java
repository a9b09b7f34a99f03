/*
 * Carries the URL of a page being opened plus an optional replacement stream. The URL is required
 * at construction, and a non-null stream can be set only once. decryptString builds both exception
 * messages from encodedTable.
 */
package com.norsavia.core;

import java.io.InputStream;

/**
 * 브라우저 핸들러 모니터링 후 반환 데이터 클래스
 */
public class WebResponse {
    private String contentType;

    private InputStream stream;
    private final String url;

    /**
     * 웹 문서 정보 초기화
     * @param url 열리는 웹 문서 url
     */
    WebResponse(String url) {
        if (url == null) {
            // A null URL is rejected immediately with a decoded message, so getUrl never returns
            // null.
            throw new NullPointerException(decryptString(encodedTable[16] - 1, encodedTable[16], encodedTable[16]).intern());
        }

        this.url = url;
    }

    private static String decryptString(int index, int count, int seed) {
        // Maps its arguments onto decodeString: start index -14 * index + 18, first byte 52 * seed
        // + 65, length -4 * count + 15, step divisor 5. count must be at most 3 for a non-empty
        // result; count 4 gives length -1, and the array allocation throws.
        return decodeString(encodedTable, (-index * 14) + 18, (seed * 52) + 65, (-count * 4) + 15, 5);
    }

    private static final byte[] encodedTable = {
            112, 87, 8, -94, -48, -11, 8, -1, -8, -26, 84, -71, -15, -8, 7, -13, 1, -4, -2, 1, 71, -34, -5, 24, -83, -12, 4, -5
    };
    private static int offset = 12;

    // Builds a string by walking the table from the given position.
    private static String decodeString(byte[] encsource, int sidx, int base, int count, int divider) {
        // Writes the running base as each byte, then subtracts the table byte at the current sidx
        // plus divider before advancing sidx. In BrowserHistoryObserver, sidx advances first.
        byte[] ms = new byte[count];
        if (encsource == null) {
            base = -(count - 1) + sidx - divider;
            for (int i = 0;;) {
                ms[i] = (byte)base;
                if (++i == count) break;
                sidx++;
                base += (-encsource[sidx]) - (divider);
            }
        } else {
            for (int i = 0;;) {
                ms[i] = (byte)base;
                if (++i == count) break;
                base += (-encsource[sidx]) - (divider);
                sidx++;
            }
        }

        // Not interned here; both callers intern the result.
        return new String(ms, 0);
    }

    public String getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setStream(InputStream stream) {
        // A second non-null assignment throws IllegalStateException. Setting null leaves the field
        // unset, so a later call still succeeds.
        if (this.stream != null) {
            throw new IllegalStateException(decryptString(encodedTable[16], encodedTable[16] - 1, encodedTable[16] - 1).intern());
        }

        this.stream = stream;
    }

    InputStream getStream() {
        // Null until setStream has been called with a stream.
        return stream;
    }
}
