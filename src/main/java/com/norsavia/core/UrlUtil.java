package com.norsavia.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Utility class to work with web sites URLs
 */
public final class UrlUtil {

    /**
     * Returns an empty string for an empty url, otherwise prepends the default scheme if url has none.
     *
     * @param url to sanitize
     * @return sanitized url
     */
    public static
    String sanitizeUrl(String url) {
        // Null and empty input both come back as an empty string, so callers never get null from
        // this method.
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else if (StringUtils.isEmpty(UrlUtil.getScheme(url))) {
            // Reached only when getScheme finds no valid scheme before the first colon; the
            // decoded prefix goes in front and the rest of the url is kept unchanged.
            url = decodeString(0x1C, encodedData[0x1A], -encodedData[0x1D]) + url;
        }

        return url;
    }

    /**
     * Produces length + 3 bytes. The first comes from seed, and each later byte k + 1 is derived
     * from byte k and encodedData[offset + 5 + k], so offset and length must keep that range
     * inside the array.
     */
    private static String decodeString(int offset, int seed, int length) {
        int value = 104 - seed;
        byte []data = encodedData;
        int index = offset + 4;
        int size = length + 3;
        byte []buf = new byte[size];
        int last = size - 1;
        int pos;
        if(data == null) {
            value = -last + value - 4;
            pos = 0;
        } else {
            pos = 0;
        }
        while(true) {
            index++;
            buf[pos] = (byte) value;
            int next = pos + 1;
            if(pos == last)
                return new String(buf, 0).intern();
            value = -data[index] + value - 4;
            pos = next;
        }
    }

    /**
     * Validates URL and throws MalformedUrlException if scheme part of url is not valid.
     *
     * @param spec URL
     * @return parsed URL instance
     * @throws MalformedURLException if url is invalid for platform
     */
    public static URL parseUrl(String spec) throws MalformedURLException {
        URL url;
        try {
            url = new URL(spec);
            final String scheme = url.getProtocol();

            if (StringUtils.isEmpty(scheme))
                throw new MalformedURLException(decodeString(0x26, 0x23, encodedData[0x17] - 1)+ spec);

            String name = scheme.toLowerCase();
            // These schemes are rejected when the parsed URL has no host, even though the URL
            // constructor accepted it.
            if ((name.equals(decodeString(encodedData[0xE]+1, encodedData[0x1A], encodedData[0x34])) ||
                    name.equals(decodeString(0x7E&maskValue, encodedData[0x1A], encodedData[0x16])) ||
                    name.equals(decodeString(0x1A, encodedData[0x16], encodedData[0x1A])) ||
                    name.equals(decodeString(encodedData[0x1], encodedData[0x16], encodedData[0x34])))
                    && StringUtils.isEmpty(url.getHost())) {
                byte tvar = encodedData[0x10];
                throw new MalformedURLException(decodeString(tvar, tvar & 0x23, -encodedData[0x7]) + spec);
            }
        } catch (MalformedURLException e) {
            // Rethrown as is, so the scheme and host checks above are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Any other failure during parsing is turned into a MalformedURLException, so callers
            // handle one exception type; the original stays available through getCause.
            MalformedURLException exp = new MalformedURLException(decodeString(0xA, 0x11, encodedData[0x35]) + spec);
            exp.initCause(e);
            throw exp;
        }

        return url;
    }

    /**
     * Letters are valid at any position; digits, '+', '-' and '.' only after the first character,
     * so "1abc:x" has no scheme.
     */
    private static boolean isSchemeChar(int i, char c) {
        if (c >= 'a' && c <= 'z') {
            return true;
        } else if (c >= 'A' && c <= 'Z') {
            return true;
        } else i = ( c >='0' && c <= '9' || c == '+' || c == '-' || c == '.') && i > 0 ? 1 : 0;

            return i > 0;
    }

    public static
    String getScheme(String spec) {
        int i, colon;
        String result;
        // 0x3A is ':'. A colon at index 0 or no colon at all gives null.
        colon = spec.indexOf(0x3A);
        result = null;
        if(colon < 1)
            return result;

        for (i = 0; i < colon; i++) {
            if (!isSchemeChar(i, spec.charAt(i)))
                return result;
        }
        return spec.substring(0x0, colon).toLowerCase(Locale.US);
    }

    private static final byte []encodedData = { 0x78, 0x14, (byte) 0xCB, 0x1F, (byte) 0xD4, (byte) 0xF9 ,
            (byte) 0xF8 , (byte) 0xF7, 0x55, (byte) 0xB4 , (byte) 0xF5, (byte) 0xF8, (byte) 0xFB, 0x36, 0x16,
            (byte) 0xE1, (byte) 0xFF, (byte)0xFD, 0x3, 0x43, (byte) 0xC7, (byte) 0xFF, 0x2, 0xE, 0x16,
            (byte) 0xEE, 0x0, (byte) 0xF9,(byte) 0xF0, (byte)0xFC, 0x0, (byte)0xEE, 0x0, (byte)0xF0, (byte)0xFC, 0x0, 0x32,
            0x7, (byte)0xFC, (byte)0xF0, (byte)0xFC, 0x0, (byte)0xF9, (byte)0xD4, (byte)0xF9, (byte)0xF8, (byte)0xF7, 0x55, (byte)0xAC, (byte)0xFA,
            (byte)0xFF, (byte)0xF7, 0x1, 0x8, (byte)0xF0, (byte)0xFF, 0x2E, 0x16};

    private static int maskValue = 0xA3;
}
