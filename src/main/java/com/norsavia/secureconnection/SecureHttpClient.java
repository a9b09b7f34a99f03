/*
 * Sends Apache HttpClient requests to an IP address that SecureConnectionChecker resolves and
 * selects for the target host, instead of to the hostname itself. The constructor builds an inner
 * DefaultHttpClient with a single-connection manager, one scheme on port 443 backed by an SSL
 * socket factory with a custom hostname verifier, one scheme on port 80 backed by a plain socket
 * factory, and redirects turned off. Each execute overload null-checks its arguments, swaps the
 * target host through resolveHost or resolveRequestHost, records the address-to-hostname pair in
 * resolvedHosts and hands the call to the inner client. Strict mode, connection mode and the
 * trusted-host list are read at resolution time, so setting them affects only later requests.
 */
package com.norsavia.secureconnection;

import android.content.ContentResolver;
import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.ClientHostnameVerifier;
import com.norsavia.core.LogUtil;
import com.norsavia.core.SdkContext;
import com.norsavia.core.SecureConnectionChecker;
import com.norsavia.core.WrappingSslSocketFactory;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client.
 */
@PublicAPI
public final class SecureHttpClient implements HttpClient {
    /**
     * Built once in the constructor. Every execute overload ends here with the host already
     * replaced by a selected address.
     */
    private final DefaultHttpClient httpClient;
    /**
     * Passed to resolveUri on every resolution, so a change takes effect on the next request.
     */
    private boolean strictMode = false;
    private ConnectionMode connectionMode = ConnectionMode.FirstIpOnly;
    /**
     * Does both the host resolution and the address selection. It also holds the trusted-host list
     * that the add, clear and set methods change.
     */
    private final SecureConnectionChecker ipResolver;

    /**
     * Maps each selected address to the hostname it was resolved from. Every execute call adds or
     * overwrites an entry, and no method in this class removes one. getHostMap hands out this same
     * HashMap, which has no synchronization.
     */
    private final Map<String, String> resolvedHosts = new HashMap<String, String>();

    private SecureHttpClient(String userAgent, boolean withEnableProtocols) throws SdkLicenseViolationException {

        ipResolver = new SecureConnectionChecker(SdkContext.getInstance().getContext());

        // The verifier is given this client before construction finishes. It is created first so
        // it can be set on whichever SSL factory is chosen below.
        ClientHostnameVerifier hostnameVerifier = new ClientHostnameVerifier(this);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        SSLSocketFactory sslSocketFactory = null;

        // The wrapping factory is tried only when asked for. Any exception while building it is
        // logged and leaves the factory null, so the default is used instead.
        if ((withEnableProtocols)) {
            try {
                sslSocketFactory = new WrappingSslSocketFactory();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        if (null == sslSocketFactory) {
            sslSocketFactory = SSLSocketFactory.getSocketFactory();
        }

        // Requests reach the server by IP address after resolveHost, so TLS hostname checks on
        // either factory go through this verifier rather than the factory's own.
        sslSocketFactory.setHostnameVerifier(hostnameVerifier);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        Scheme scheme = new Scheme(decodeString(-dataTable[15], dataTable[43], dataTable[43] | 0x21), sslSocketFactory, 443);
        schemeRegistry.register(scheme);
        scheme = new Scheme(decodeString(dataTable[5], dataTable[43], dataTable[43] | 0x22), plainSocketFactory, 80);
        schemeRegistry.register(scheme);

        // SingleClientConnManager holds one connection at a time. Requests on one client must run
        // one after another, and each response must be consumed before the next request.
        ClientConnectionManager connectionManager = new SingleClientConnManager(defaultHttpClient.getParams(), schemeRegistry);

        // With redirects off, a 3xx response goes back to the caller and is not followed. A
        // redirect target therefore never skips resolveAddress.
        HttpClientParams.setRedirecting(defaultHttpClient.getParams(), false);

        // The first DefaultHttpClient serves only as a source of default params. This second
        // client shares those params with the new connection manager.
        httpClient = new DefaultHttpClient(connectionManager, defaultHttpClient.getParams());
    }

    /**
     * Read only by decodeString. Each decoded byte depends on the one before it, so changing one
     * entry changes every later byte of any string that reads past it.
     */
    private static final byte[] dataTable = {41, 69, -7, -91, 11, -1, -5, 26, 7, 2, -8, -2, -69, 83, -6, -80, 66, 11, -2,
            -1, -10, -3, 16, -85, 83, -6, -80, 52, -4, -10, -16, -27, 11, -1, -5, -67, 67, -4, 5, -2, -16, -56, 53, 0,
            0, -6, 19, -10, 7, -72, 66, 1, -4, 8, 0, 43, -1, -5, -28, 28, -10, -24, 18, 11, 3, -17, 13, 0, 43, -1, -5,
            -41, 38, 3, 0, 43, -1, -5, -31, 18, 11, 3, -17, 13, 0, 11, -1, -5, 2, 18, 13, -4, -2, -2, 4, -15, -30, 24,
            12, -11, 7, -8, 12, 43, -1, -5, -46, 43, -2, 5, -16, 18, -5, 4, -4, -3, 7, -76, 84, -4, -7, -51, -27, 66,
            -3, 12, -72, 76, -85, 65, 2, -70, 77, 6, -10, -1, 4, -4, -3, 7, -76, 84, -4, -7, -77, 82, 1, -19, -1, 1, -1,
            -2, 0, -2, -57, -13, 86, -15, 2, -1, -77, 65, 2, -70, 84, -3, -15, -2, -69, 72, 6, -55, -27};

    /**
     * It is a mutable static used only in the execute overloads. There, sizeLimit & 0x77 gives 22
     * as the second decodeString argument and 23 as the third.
     */
    private static int sizeLimit = 158;

    /**
     * Decodes a string from dataTable. The first argument gives the start offset,
     * the second the first character, the third the length.
     */
    private static String decodeString(int firstByte, int secondByte, int thirdByte) {

        // Length is 38 minus the third argument, so 30 gives 8 bytes. It must come out at least 1:
        // zero makes the first store throw, and a negative value makes the allocation throw.
        int arraySize = 38 - thirdByte;
        byte temp[] = new byte[arraySize];

        // The first byte is 104 minus the second argument, wrapped into byte range by the cast.
        byte temp2 = (byte) (104 - secondByte);

        // pos is pre-incremented before each read, so the first table entry used is at firstByte +
        // 5. Every read must stay inside dataTable, or the call throws
        // ArrayIndexOutOfBoundsException.
        int pos = firstByte + 4;
        int i = 0;

        if (null == dataTable) {
            temp2++;
            temp2 += arraySize;
        }

        for (; ; ) {
            temp[i++] = temp2;

            if (i == arraySize) {
                // This String constructor sets each char to the byte's unsigned value with a zero
                // high byte. intern makes repeated calls share one instance.
                return new String(temp, 0).intern();
            }

            temp2++;
            // Each next byte is the previous one plus one plus the next table entry, wrapping in
            // byte range.
            temp2 += dataTable[++pos];
        }
    }

    /**
     * Resolves the URI to candidate addresses, honoring strict mode. It then lets the checker pick
     * one it can connect to, going through the configured proxy if there is one. It throws
     * IOException when none qualifies.
     */
    private String resolveAddress(URI uri) throws IOException {

        SecureConnectionChecker.log(decodeString(108, dataTable[38], -dataTable[31]) + uri.toString());
        List<String> addresses = ipResolver.resolveUri(uri, strictMode);

        Proxy proxyUri = null;
        HttpParams httpParams = httpClient.getParams();
        int propOffset = -dataTable[31];
        Object proxyObject = httpParams.getParameter(decodeString(propOffset, dataTable[43], dataTable[43] | 0xE));
        // Only an HttpHost proxy parameter is used. A missing value or any other type leaves
        // proxyUri null, so selection runs without a proxy.
        if (proxyObject instanceof HttpHost) {
            HttpHost proxy = (HttpHost) proxyObject;
            proxyUri = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHostName(), proxy.getPort()));
        }

        // uri.getPort() is -1 when the URI names no explicit port.
        String address = ipResolver.selectConnectableIp(addresses, uri.getPort(), this.connectionMode, proxyUri);

        if (null == address) {
            throw new IOException(decodeString(dataTable[9], dataTable[9] | 0x20, dataTable[98]) + uri.toString());
        }
        SecureConnectionChecker.log(decodeString(131, dataTable[38], dataTable[43]) + address);


        return address;
    }

    /**
     * Mapping ip to host.
     */
    public static Map getHostMap(SecureHttpClient client) {
        return client.resolvedHosts;
    }

    private HttpHost resolveHost(HttpHost targetHost) throws IOException {
        // The rebuilt HttpHost keeps the original port and scheme name, so the scheme registry
        // still picks the matching socket factory. Only the hostname becomes the address.
        String address = resolveAddress(URI.create(targetHost.toURI()));
        resolvedHosts.put(address, targetHost.getHostName());
        return new HttpHost(address, targetHost.getPort(), targetHost.getSchemeName());
    }

    private HttpHost resolveRequestHost(HttpUriRequest request) throws IOException {
        // The request goes on unchanged with its original URI. Only the connection target, given
        // as the separate HttpHost, becomes the selected address.
        String address = resolveAddress(request.getURI());

        URI targetUri = request.getURI();
        String host = targetUri.getHost();
        resolvedHosts.put(address, host);

        return new HttpHost(address, targetUri.getPort(), targetUri.getScheme());
    }

    private static void checkNotNull(Object object, String message) {
        // A null argument raises IllegalStateException rather than NullPointerException. The given
        // message is joined with a decoded suffix.
        if (null == object) {
            throw new IllegalStateException(message + decodeString(118, dataTable[169], dataTable[97]));
        }
    }

    /**
     * Add trusted host.
     */
    public void addTrustedIpv4Address(String host) {
        ipResolver.addTrustedHost(host);
    }

    /**
     * Clears the list of trusted servers.
     */
    public void clearTrustedIpv4Address() {
        ipResolver.clearTrustedHosts();
    }

    /**
     * Releases nothing. The connection manager stays open and can be shut down through
     * getConnectionManager().
     */
    public void close() {
    }

    /**
     * Has no effect.
     */
    @Deprecated
    public void disableCurlLogging() {
    }

    /**
     * Has no effect.
     */
    @Deprecated
    public void enableCurlLogging(String name, int priority) {
    }

    /**
     * Arguments are checked in order before resolution, so the first null found decides the
     * message. Resolution runs again on each call, and a failure throws IOException before
     * anything is sent.
     */
    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        checkNotNull(httpHost, decodeString(63, 32, -dataTable[96]));
        checkNotNull(httpRequest, decodeString(-dataTable[131], 32, -dataTable[31]));
        checkNotNull(responseHandler, decodeString(dataTable[118], sizeLimit & 0x77, (sizeLimit & 0x77) + 1));

        return httpClient.execute(resolveHost(httpHost), httpRequest, responseHandler);
    }

    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        checkNotNull(httpHost, decodeString(63, 32, -dataTable[96]));
        checkNotNull(httpRequest, decodeString(-dataTable[131], 32, -dataTable[31]));
        checkNotNull(responseHandler, decodeString(dataTable[118], sizeLimit & 0x77, (sizeLimit & 0x77) + 1));
        checkNotNull(httpContext, decodeString(98, 32, -dataTable[31]));

        // Same flow as the overload above, with the caller's context handed through to the inner
        // client.
        return httpClient.execute(resolveHost(httpHost), httpRequest, responseHandler, httpContext);
    }

    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        checkNotNull(httpUriRequest, decodeString(50, 32, dataTable[97]));
        checkNotNull(responseHandler, decodeString(dataTable[118], sizeLimit & 0x77, (sizeLimit & 0x77) + 1));

        // The target address and port come from the request URI. The port is -1 when the URI gives
        // none.
        return httpClient.execute(resolveRequestHost(httpUriRequest), httpUriRequest, responseHandler);
    }

    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        checkNotNull(httpUriRequest, decodeString(50, 32, dataTable[97]));
        checkNotNull(responseHandler, decodeString(dataTable[118], sizeLimit & 0x77, (sizeLimit & 0x77) + 1));
        checkNotNull(httpContext, decodeString(98, 32, -dataTable[31]));

        return httpClient.execute(resolveRequestHost(httpUriRequest), httpUriRequest, responseHandler, httpContext);
    }

    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest) throws IOException, ClientProtocolException {
        checkNotNull(httpHost, decodeString(63, 32, -dataTable[96]));
        checkNotNull(httpRequest, decodeString(-dataTable[131], 32, -dataTable[31]));

        return httpClient.execute(resolveHost(httpHost), httpRequest);
    }

    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        checkNotNull(httpHost, decodeString(63, 32, -dataTable[96]));
        checkNotNull(httpRequest, decodeString(-dataTable[131], 32, -dataTable[31]));
        checkNotNull(httpContext, decodeString(98, 32, -dataTable[31]));

        return httpClient.execute(resolveHost(httpHost), httpRequest, httpContext);
    }

    public HttpResponse execute(HttpUriRequest httpUriRequest) throws IOException, ClientProtocolException {
        checkNotNull(httpUriRequest, decodeString(50, 32, dataTable[97]));

        return httpClient.execute(resolveRequestHost(httpUriRequest), httpUriRequest);
    }

    public HttpResponse execute(HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        checkNotNull(httpUriRequest, decodeString(50, 32, dataTable[97]));
        checkNotNull(httpContext, decodeString(98, 32, -dataTable[31]));

        return httpClient.execute(resolveRequestHost(httpUriRequest), httpUriRequest, httpContext);
    }

    /**
     * The static gzip and date helpers delegate to AndroidHttpClient and use no client state.
     */
    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        return AndroidHttpClient.getCompressedEntity(data, resolver);
    }

    public ClientConnectionManager getConnectionManager() {
        return httpClient.getConnectionManager();
    }

    /**
     * @return Connection mode
     */
    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public static long getMinGzipSize(ContentResolver resolver) {
        return AndroidHttpClient.getMinGzipSize(resolver);
    }

    public HttpParams getParams() {
        return httpClient.getParams();
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        return AndroidHttpClient.getUngzippedContent(entity);
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
    }

    /**
     * Uses no user agent and the default SSL socket factory.
     */
    public static SecureHttpClient newInstance() throws SdkLicenseViolationException {
        return newInstance(null, false);
    }

    public static SecureHttpClient newInstance(String userAgent) throws SdkLicenseViolationException {
        return newInstance(userAgent, false);
    }

    @Deprecated
    public static SecureHttpClient newInstance(String userAgent, Context context) throws SdkLicenseViolationException {
        // The Context argument is ignored. The checker gets its context from SdkContext.
        return newInstance(userAgent, false);
    }

    /**
     * @param withEnableProtocols whether to try the wrapping SSL socket factory first
     */
    public static SecureHttpClient newInstance(String userAgent, boolean withEnableProtocols) throws SdkLicenseViolationException {
        return new SecureHttpClient(userAgent, withEnableProtocols);
    }


    public static SecureHttpClient newInstance(boolean withEnableProtocols) throws SdkLicenseViolationException {
        return newInstance(null, withEnableProtocols);
    }

    public static long parseDate(String dateString) {
        return AndroidHttpClient.parseDate(dateString);
    }

    /**
     * @param mode Connection mode
     */
    public void setConnectionMode(ConnectionMode mode) {
        // Stored as given, null included, and passed to selectConnectableIp on the next request.
        connectionMode = mode;
    }

    public void setStrictModeEnabled(boolean enable) {
        this.strictMode = enable;
    }

    /**
     * Set list of trusted hosts.
     */
    public void setTrustedIpv4Addresses(Collection<String> hostList) {
        // Replaces the checker's trusted-host list, which later resolutions use.
        ipResolver.setTrustedHosts(hostList);
    }
}
