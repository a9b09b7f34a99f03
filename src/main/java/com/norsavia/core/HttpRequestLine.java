/*
 * Parses an HTTP request line into a method, a TargetUrl and a version, and can rebuild it as
 * text. The constructor matches the line against a case-insensitive pattern and maps group 1 to
 * one of four Method values. It adjusts group 2 before handing it to TargetUrl and keeps group 3
 * as the version. String literals are produced at run time by decode from the byte table, and
 * toString picks the target form from the absoluteForm flag given to the constructor.
 */
package com.norsavia.core;

import com.dorrarex.components.webfilter.Request.Method;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpRequestLine {
    /**
     * encodedBytes must stay declared before requestLine, because static fields initialize in
     * textual order and the pattern is built by decode reading this table.
     */
    private static final byte[] encodedBytes = new byte[]{9, -69, 98, -43, -3, -4, 3, 73, 10, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, 12, 0, -4, 3, -57, -11, 0, 12, -1, 0, -9, -2, 17, -2, 15, 52, 27, -76, -2, 51, 23, -72, -3, 52, -9, -40, -2, 22, 29, 23, -52, -23, 32, 12, 0, -4, 12, -45, 45, 8, 23, -74, 76, -33, -46, 46, 8, 23, -74, 76, -84, 27, 8, 3, -7, -1, -68, 84, -5, -79, 80, -15, 17, 1, -14, -69, 82, -13, 12, 4, -16, 14, 1, -58, -26, 24, 15, -12, 7, -11, -68, 12, 0, -4, -54, -11, 0, 62, 2, -13, 7, 3, -7, -55, 61, -10, 18, -3, -11, 13, 1, -8, 14, -75, 62, 3, -12, -2, 11, -1, 4, 1, 3, 3, -7, -43, -11, 0};
    /**
     * seed is not final but feeds decode arguments, so changing it changes the strings the
     * constructor compares against.
     */
    private static int seed = 79;
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern requestLine = Pattern.compile(decode(36, HttpRequestLine.encodedBytes[62], -HttpRequestLine.encodedBytes[66]), 2);
    private final TargetUrl target;
    private final Method method;
    private final String methodToken;
    private final String version;
    private final boolean absoluteForm;

    // Decodes an obfuscated string constant from the encoded table
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = HttpRequestLine.encodedBytes;
        // Builds i+1 bytes: the first is i2+32 and each later one adds the next table entry,
        // starting at index i3+5. Each byte becomes a char with high byte 0, and the result is
        // interned.
        int temp = i2 + 32;
        int length = i + 1;
        int index = i3 + 4;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int pos;
        if (bArr == null) {
            temp = index + last;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bArr2[pos] = ((byte) temp);
            int next = pos + 1;
            if (pos == last) {
                return new String(bArr2, 0).intern();
            }
            index++;
            temp += bArr[index];
            pos = next;
        }
    }

    public HttpRequestLine(String line, boolean isAbsoluteForm)
            throws MalformedURLException, URISyntaxException {
        Matcher matcher = requestLine.matcher(line);

        // A line that does not match as a whole fails with IllegalArgumentException, and the
        // message ends with the line itself.
        if (!matcher.matches()) {
            throw new IllegalArgumentException(decode(encodedBytes[98], 38, -encodedBytes[1]) + line);
        }

        methodToken = matcher.group(1);

        // Tokens are compared ignoring case; a token outside the four branches throws
        // UnsupportedOperationException whose message includes the token.
        if (methodToken.equalsIgnoreCase(decode(encodedBytes[15], encodedBytes[15] | 37, encodedBytes[55] - 1))) {
            method = Method.GET;
        } else if (methodToken.equalsIgnoreCase(decode(seed & 22, 35, encodedBytes[98] + 1))) {
            method = Method.CONNECT;
        } else if (methodToken.equalsIgnoreCase(decode(encodedBytes[6], 48, 127))) {
            method = Method.POST;
        } else if (methodToken.equalsIgnoreCase(decode(encodedBytes[6], -encodedBytes[48], encodedBytes[18]))) {
            method = Method.HEAD;
        } else {
            throw new UnsupportedOperationException(decode(seed & 22, encodedBytes[61], 93) + methodToken + decode(-encodedBytes[93], encodedBytes[17], encodedBytes[15]));
        }

        String requestTarget = matcher.group(2);

        // A CONNECT target gets a decoded prefix. Other targets that start with a decoded prefix
        // have it swapped, and String.replace swaps every occurrence, not only the leading one.
        if (method == Method.CONNECT) {
            requestTarget = decode(encodedBytes[101], -encodedBytes[44], encodedBytes[119]) + requestTarget;
        } else if (requestTarget.startsWith(decode(encodedBytes[51] - 1, -encodedBytes[44], encodedBytes[2] + 1))) {
            requestTarget = requestTarget.replace(
                    decode(encodedBytes[51] - 1, -encodedBytes[44], encodedBytes[2] + 1),
                    decode(seed & 22, (seed & 22) | 64, 130)
            );
        }

        target = new TargetUrl(requestTarget);
        version = matcher.group(3);
        absoluteForm = isAbsoluteForm;
    }

    public static boolean isAbsoluteForm(HttpRequestLine requestLine) {
        return requestLine.absoluteForm;
    }

    /**
     * Absolute form gives host:port for CONNECT and the full URL otherwise; origin form gives only
     * the path, which TargetUrl fills with a default when empty.
     */
    private String requestTarget() {
        return absoluteForm
                ? method == Method.CONNECT
                ? target.getHost() + ":" + target.getPort()
                : target.toString()
                : target.getPath();
    }

    @Override
    public String toString() {
        // The same decoded separator goes between token, target and version.
        return new StringBuilder(methodToken)
                .append(decode(encodedBytes[17], encodedBytes[17], encodedBytes[15]))
                .append(requestTarget())
                .append(decode(encodedBytes[17], encodedBytes[17], encodedBytes[15]))
                .append(version)
                .toString();
    }

    public TargetUrl getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }
}
