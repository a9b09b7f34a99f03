/*
 * Checks a URL's server certificate through native code and returns a CheckResult. checkUrl first
 * requires the protocol to equal one string built at runtime. Below API 11 (HONEYCOMB) it asks
 * native code to check host and port directly and falls back to a connection on IOException; from
 * 11 on it always connects. The connection path opens an HttpsURLConnection with a custom trust
 * manager and hostname verifier and stores the resolved IP and the encoded certificate chain in
 * instance fields. It then passes those fields with a host:port key to the native
 * checkCertificate, and the optional callback receives each result.
 */
package com.dorrarex.components.certificatechecker;

import android.os.Build;

import com.norsavia.core.AcceptAllHostnameVerifier;
import com.norsavia.core.CertificateCheckCallback;
import com.norsavia.core.CertificateTrustManager;
import com.norsavia.core.UrlUtil;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CertificateChecker {
    private static final String TAG = CertificateChecker.class.getSimpleName();

    private static final byte[] encodedData = {121, 99, 112, 112, 36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67, 75,
            12, -81, 80, 3, 7, -82, 58, -33, -3, 11, -23, 86, 7, -7, -9, -66, 29, 10, 5, -5, 1, -66, 86, -3, -77,
            75, 7, -3, 13, -82, 53, 2, -5, -7, 46, 1, 8, -13, 21, -2, -82, 72, 11, 5, -80, 14, 2, -2, 5, -55, -9, 2,
            39, 10, -19, 13, -1, -3, -66, 55, -1, -4, -16, -24, 81, 1, 0, 15, -87, 42, 14, 2, -2, 5, -49, 82, 4, -1,
            7, -3, -10, 14, -1, -74, 75, 12, -81, 85, 4, -3, 2, 1, 5, 4, -13, 1, 14, 2, -2, 5, 2, -5};
    private static int offset = 106;

    /**
     * Null when built with the no-argument constructor; every use checks for null first.
     */
    private final CertificateCheckCallback callback;

    /**
     * resolvedAddress and certificateBytes are written by connectToServer and read right after by
     * checkUrlWithConnection; between checks they keep the previous check's values.
     */
    private String resolvedAddress;
    private byte[][] certificateBytes;

    /**
     * A value of 0, the default, means URLConnection waits without a connect timeout.
     */
    private int connectTimeout = 0;

    public CertificateChecker() {
        this(null);
    }

    public CertificateChecker(CertificateCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Certificate check method.
     *
     * @return result of check
     * @throws IllegalArgumentException if the url is malformed or its protocol is not supported
     * @throws IOException              an error occured in the network
     */
    public CheckResult checkUrl(String urlString) throws IOException, CertificateException {
        URL url;
        try {
            url = UrlUtil.parseUrl(urlString);
        } catch (MalformedURLException e) {
            // Turns the checked parse failure into the unchecked exception named in the javadoc;
            // only the message is kept, not the cause.
            throw new IllegalArgumentException(e.getMessage());
        }
        return checkUrl(url);
    }

    /**
     * Certificate check method.
     *
     * @return result of check
     * @throws IllegalArgumentException if the url protocol is not supported
     * @throws IOException              an error occured in the network
     */
    public CheckResult checkUrl(URL url) throws IOException, CertificateException {
        // The protocol must equal a string built at runtime; on a mismatch the exception message
        // is also built by decodeString.
        if (!url.getProtocol().equals(
                decodeString(encodedData[50], offset + 2, encodedData[6]))) {
            throw new IllegalArgumentException(
                    decodeString(encodedData[5], offset  & 0b111010000, 44));
        }

        CheckResult result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                result = checkHost(url);
            } catch (IOException e) {
                // On old API levels a failed native host check falls back to the connection-based
                // check rather than failing.
                result = checkUrlWithConnection(url);
            }
        } else {
            result = checkUrlWithConnection(url);
        }
        return result;
    }

    public void setConnectTimeout(int connectTimeoutMillis) {
        connectTimeout = connectTimeoutMillis;
    }

    private CheckResult checkUrlWithConnection(URL url) throws IOException, CertificateException {
        connectToServer(url);
        CheckResult result;
        StringBuilder keyBuilder = new StringBuilder();
        // The key is a built prefix, the host, a built separator and the port.
        keyBuilder.append(decodeString(encodedData[50], encodedData[22] - 1, encodedData[20]));
        keyBuilder.append(url.getHost());
        keyBuilder.append(
                decodeString(encodedData[11], encodedData[11] | 0b1000000, encodedData[11]));
        int port = url.getPort();
        // getPort returns -1 when the URL has no explicit port, so the protocol default is used,
        // e.g. 443 for https.
        keyBuilder.append(port == -1 ? url.getDefaultPort() : port);
        String key = keyBuilder.toString();
        // Reads the address and certificates that connectToServer stored just above, so the two
        // calls must keep this order.
        result = checkCertificate(key, resolvedAddress, certificateBytes,
                ServiceLocator.getInstance().getNativeHandle());

        if (callback != null) {
            // Unlike the host path, this callback receives the built key plus the address and
            // certificate bytes.
            callback.onCheckResult(result, key, resolvedAddress, certificateBytes);
        }
        return result;
    }

    private void connectToServer(URL url) throws IOException, CertificateException {
        // The cast needs the protocol's connection to be HTTPS; checkUrl's protocol test runs
        // before this point.
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        setupSslContext(urlConnection);

        // Must be set before connect() to have any effect.
        urlConnection.setConnectTimeout(connectTimeout);
        try {
            urlConnection.connect();

            // The IP comes from a separate lookup of the host name, not from the open socket.
            resolvedAddress = InetAddress.getByName(url.getHost()).getHostAddress();

            extractCertificates(urlConnection);
        } finally {
            // Runs even when resolving or extraction throws, so the connection is always released.
            urlConnection.disconnect();
        }
    }

    private CheckResult checkHost(URL url) throws IOException {
        CheckResult result;
        String host = url.getHost();
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        // Native code does the whole host check here, without a Java connection or stored
        // certificates.
        result = checkCertificateForHost(host, port, ServiceLocator.getInstance().getNativeHandle());

        if (callback != null) {
            callback.onCheckResult(result, host, port);
        }
        return result;
    }

    private void setupSslContext(HttpsURLConnection urlConnection) {

        SSLContext sc = null;
        TrustManager[] trustManagers = {new CertificateTrustManager(this)};
        AcceptAllHostnameVerifier verifier = new AcceptAllHostnameVerifier(this);
        SSLSocketFactory socketFactory;
        try {
            int index = 25;
            // The protocol name for SSLContext is built at runtime.
            sc = SSLContext.getInstance(
                    decodeString(index, encodedData[2], encodedData[47]));
            // Null key managers mean no client certificate is offered; only the trust side is
            // customised.
            sc.init(null, trustManagers, new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, with a built message followed by TAG.
            throw new RuntimeException(
                    decodeString(encodedData[16], encodedData[16] | 0b10000, encodedData[32]) +
                            TAG, e);
        }

        urlConnection.setSSLSocketFactory(socketFactory);
        urlConnection.setHostnameVerifier(verifier);
    }

    private void extractCertificates(HttpsURLConnection urlConnection)
            throws IOException, CertificateEncodingException {

        if (urlConnection == null) {
            return;
        }

        Certificate[] certs;
        try {
            // getServerCertificates throws IllegalStateException when the connection is not yet
            // established.
            certs = urlConnection.getServerCertificates();
        } catch (Exception e) {
            // retry after opening the input stream
            urlConnection.getInputStream();
            certs = urlConnection.getServerCertificates();
        }

        // One slot per certificate, in chain order, holding its DER encoding.
        certificateBytes = new byte[certs.length][];
        for (int i = 0; i < certs.length; i++) {
            if (!(certs[i] instanceof X509Certificate)) {
                // A non-X.509 certificate aborts the loop, leaving earlier slots filled and later
                // ones null.
                throw new InvalidClassException(
                        decodeString(-encodedData[7], encodedData[11], encodedData[11] | 0b11100));
            }
            certificateBytes[i] = ((X509Certificate) certs[i]).getEncoded();
        }
    }

    private static native void init();

    private native CheckResult checkCertificateForHost(String serverName, int serverPort, int nativeHandle)
            throws IOException;

    private native CheckResult checkCertificate(String urlPort, String ipAddress, byte[][] certificates,
                                                int handle) throws IOException;

    // Builds a string from encodedData; each character is derived from the previous one.
    private static String decodeString(int valueSeed, int indexSeed, int lastIndex) {
        // The output length is lastIndex + 1, reading starts at indexSeed + 4, and the first byte
        // is 58 + valueSeed.
        int index = indexSeed + 4;
        byte[] source = encodedData;
        int value = 58 + valueSeed;
        byte[] decoded = new byte[lastIndex + 1];
        int position = -1;
        if (source == null) {
            index++;
            value = (value + lastIndex) - 2;
            position = -1;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                return new String(decoded, 0).intern();
            }
            // Each next byte is the previous value plus the source byte minus 2, cut to a byte
            // when stored.
            value += source[index];
            index++;
            value = value - 2;
        }
    }

    static {
        // Runs the native init once, when the class loads, before any native check can be called.
        init();
    }
}
