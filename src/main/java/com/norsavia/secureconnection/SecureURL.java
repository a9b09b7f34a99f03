/*
 * Wraps an https java.net.URL so that opening a connection first resolves the host through
 * SecureConnectionChecker and picks one connectable IP address. It then connects to a copy of the
 * URL with that address in place of the host. The connection comes back inside an
 * HttpsUrlConnectionWrapper that carries the original hostname and an AliasHostnameVerifier
 * pairing address and host. Resolution runs once and its result is kept in mTrustedIpList, while
 * address selection repeats on every open. The getters, equals, hashCode and toString all delegate
 * to the wrapped URL. The checker is transient and is rebuilt lazily after deserialization.
 */
package com.norsavia.secureconnection;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.AliasHostnameVerifier;
import com.norsavia.core.CustomSslSocketFactory;
import com.norsavia.core.LogUtil;
import com.norsavia.core.SdkContext;
import com.norsavia.core.SecureConnectionChecker;
import com.norsavia.license.SdkLicenseViolationException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

@PublicAPI
public final class SecureURL implements Serializable {

    private static final long serialVersionUID = -2698796212850638324L;
    private final URL mUrl;
    private boolean mStrictMode = false;
    private ConnectionMode mConnectionMode = ConnectionMode.FirstIpOnly;
    /**
     * Null after deserialization. Code should reach it through getIpResolver, which recreates it.
     */
    private transient SecureConnectionChecker ipResolver;
    /**
     * Set only after resolveUrl returns, so a failed resolution leaves it false and the next open
     * tries again. It is serialized along with the list, so a deserialized copy reuses the stored
     * addresses. Changing strict mode after the first open does not trigger a new resolution.
     */
    private boolean mChecked;
    private List<String> mTrustedIpList;
    /**
     * When false, applySslSocketFactory installs CustomSslSocketFactory on each new connection.
     */
    private boolean mUseSSLProtocols = true;
    /**
     * Points only to the last connection that got the custom factory. Being weak, it does not keep
     * that connection alive.
     */
    private transient WeakReference<HttpsURLConnection> connectionRef;

    /**
     * The spec is parsed with no base URL, so a relative spec throws MalformedURLException.
     */
    public SecureURL(Context context, String spec) throws MalformedURLException, SdkLicenseViolationException {
        this(context, (URL) null, spec, null);
    }

    public SecureURL(Context context, String protocol, String host, int port, String file) throws MalformedURLException, SdkLicenseViolationException {
        this(context, protocol, host, port, file, null);
    }

    public SecureURL(Context context, String protocol, String host, int port, String file, URLStreamHandler handler) throws MalformedURLException, SdkLicenseViolationException {
        this(new URL(protocol, host, port, file, handler));
    }

    public SecureURL(Context context, String protocol, String host, String file) throws MalformedURLException, SdkLicenseViolationException {
        // Port -1 makes the URL use its protocol's default port.
        this(context, protocol, host, -1, file, null);
    }

    public SecureURL(Context context, URL baseUrl, String spec) throws MalformedURLException, SdkLicenseViolationException {
        this(context, baseUrl, spec, null);
    }

    public SecureURL(Context context, URL baseUrl, String spec, URLStreamHandler streamHandler) throws MalformedURLException, SdkLicenseViolationException {
        // Every public constructor ends here and builds a URL before the scheme check.
        this(new URL(baseUrl, spec, streamHandler));
    }

    private SecureURL(URL url) throws SdkLicenseViolationException {
        String protocol = url.getProtocol();
        // A protocol rejected by isHttpsScheme throws IllegalArgumentException with the protocol
        // formatted into the message, before any field is set.
        if (!SecureConnectionChecker.isHttpsScheme(protocol)) {
            throw new IllegalArgumentException(String.format(decodeString(dataTable[8], dataTable[8] | 0x2c, dataTable[37]), protocol));
        }

        this.mUrl = url;
        ipResolver = new SecureConnectionChecker(SdkContext.getInstance().getContext());
    }

    /**
     * Creates the checker on first use after deserialization. A license violation is wrapped in
     * IllegalStateException because the public callers do not declare it.
     */
    private SecureConnectionChecker getIpResolver() {
        if (null == ipResolver) {
            try {
                ipResolver = new SecureConnectionChecker(SdkContext.getInstance().getContext());
            } catch (SdkLicenseViolationException e) {
                throw new IllegalStateException(e);
            }
        }
        return ipResolver;
    }

    /**
     * Read only by decodeString. Each decoded byte depends on the one before it, so changing one
     * entry changes every later byte of any string that reads past it.
     */
    private static final byte[] dataTable = {126, -70, -7, 2, -28, -9, -4, 6, 0, 67, -85, 4, 78, -68, -13, 0,
            -1, 8, 1, -18, 83, -85, 4, 78, -54, 2, 5, 17, 25, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, -6,
            4, 11, -13, 2, 49, 25, -8, 1, -79, 75, -6, 11, -86, 1, 13, 68, -8, -66, -13, -1, 3, -4, 75, 6, -80, 0, 1,
            -14, 87, -6, 2, 1, -9, 74, -86, 2, 5, 49, 25};

    private static int sizeLimit = 0x50;

    /**
     * Decodes a string from dataTable. The first argument gives the length,
     * the second the start offset, the third the first character.
     */
    private static String decodeString(int firstByte, int secondByte, int thirdByte) {

        // Length is 45 minus the first argument, first byte is 99 minus the third, and reading
        // starts after offset 72 minus the second. Each next byte is the previous one minus the
        // next entry minus one, wrapping in byte range.
        int arraySize = 45 - firstByte;
        byte temp[] = new byte[arraySize];

        byte temp2 = (byte) (99 - thirdByte);

        int pos = 72 - secondByte;
        int i = 0;

        if (null == dataTable) {
            temp2 = (byte) (-temp2 + arraySize - 2);
        }

        for (; ; ) {
            temp[i++] = temp2;

            if (i == arraySize) {
                // This String constructor gives each char the byte's unsigned value. intern makes
                // repeated calls share one instance.
                return new String(temp, 0).intern();
            }

            temp2 = (byte) (temp2 - dataTable[++pos] - 1);
        }

    }

    private HttpsURLConnection openConnectionInternal(Proxy proxy) throws IOException {

        SecureConnectionChecker ipResolval = getIpResolver();

        if (!mChecked) {
            SecureConnectionChecker.log(decodeString(34, dataTable[8], dataTable[8]) + mUrl.toString());
            mTrustedIpList = ipResolval.resolveUrl(mUrl, mStrictMode);
            mChecked = true;
        }

        // Selection runs on every open with the current connection mode and the given proxy, which
        // is null for the no-argument openConnection.
        String israeliteIp = ipResolver.selectConnectableIp(mTrustedIpList, mUrl.getPort(), mConnectionMode, proxy);

        if (null == israeliteIp) {
            throw new IOException(decodeString(19, dataTable[59] + 1, 29) + mUrl.toString());
        }
        // An address containing the decoded marker is enclosed between two decoded strings before
        // it goes into the authority. The enclosed form is also what the wrapper and the verifier
        // receive.
        if (israeliteIp.contains(decodeString(44, dataTable[8], dataTable[8] | 0x29))) {
            israeliteIp = decodeString(44, dataTable[8], dataTable[17]) + israeliteIp + decodeString(44, dataTable[8], dataTable[7]);
        }
        String userInfo = mUrl.getUserInfo();
        // Only the host changes. Protocol, user info, an explicit port, path with query, and
        // fragment are copied. A port of -1 is left out, so the default port applies.
        URL url = new URL(mUrl.getProtocol() + "://" + (userInfo != null ? userInfo + "@" : "") + israeliteIp
                + (mUrl.getPort() != -1 ? ":" + mUrl.getPort() : "") + mUrl.getFile()
                + (mUrl.getRef() != null ? "#" + mUrl.getRef() : ""));

        // The cast relies on the https scheme enforced by the constructors.
        HttpsURLConnection connection = (proxy != null) ? (HttpsURLConnection) url.openConnection(proxy) : (HttpsURLConnection) url.openConnection();

        applySslSocketFactory(connection);

        // The wrapper is given the original host alongside the address used to connect.
        HttpsUrlConnectionWrapper urlConnectionWrapper = new HttpsUrlConnectionWrapper(connection, mUrl.getHost(), israeliteIp);
        urlConnectionWrapper.setHostnameVerifier(new AliasHostnameVerifier(israeliteIp, mUrl.getHost()));
        return urlConnectionWrapper;
    }

    /**
     * Reaches only the most recent custom-factory connection, and only if it has not been
     * collected yet. That connection goes back to the platform default SSL factory.
     */
    private void resetSslSocketFactory() {
        if (connectionRef != null) {
            HttpsURLConnection connection = connectionRef.get();
            if (connection != null) {
                connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
            }
        }
    }

    /**
     * If the custom factory fails to build, the error is logged, the connection keeps its default
     * factory and connectionRef is left unchanged.
     */
    private void applySslSocketFactory(HttpsURLConnection connection) {
        if (!mUseSSLProtocols) {
            try {
                connection.setSSLSocketFactory(new CustomSslSocketFactory());
                connectionRef = new WeakReference<HttpsURLConnection>(connection);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Add trusted host.
     */
    public void addTrustedIpv4Address(String host) {
        getIpResolver().addTrustedHost(host);
    }

    public void clearTrustedIpv4Address() {
        getIpResolver().clearTrustedHosts();
    }

    @Override
    @SuppressFBWarnings("DMI_BLOCKING_METHODS_ON_URL")
    public boolean equals(Object o) {
        // Compares only the wrapped URLs. Java's URL.equals may resolve host names over the
        // network, and the connection mode, strict mode and trusted lists are not compared.
        return (!(o instanceof SecureURL)) ? false : this.mUrl.equals(((SecureURL) o).mUrl);
    }

    public String getAuthority() {
        return mUrl.getAuthority();
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public final Object getContent() throws IOException {
        // Each call opens a new connection and runs selection again.
        return this.openConnection().getContent();
    }

    public final Object getContent(Class[] classes) throws IOException {
        return this.openConnection().getContent(classes);
    }

    public int getDefaultPort() {
        return mUrl.getDefaultPort();
    }

    public String getFile() {
        return mUrl.getFile();
    }

    public String getHost() {
        return mUrl.getHost();
    }

    public String getPath() {
        return mUrl.getPath();
    }

    public int getPort() {
        return mUrl.getPort();
    }

    public String getProtocol() {
        return mUrl.getProtocol();
    }

    public String getQuery() {
        return mUrl.getQuery();
    }

    public String getRef() {
        return mUrl.getRef();
    }

    public String getUserInfo() {
        return mUrl.getUserInfo();
    }

    @Override
    @SuppressFBWarnings("DMI_BLOCKING_METHODS_ON_URL")
    public int hashCode() {
        // URL.hashCode may resolve the host name, like equals.
        return mUrl.hashCode();
    }

    public boolean isStrictModeEnabled() {
        return mStrictMode;
    }

    public boolean isUseSSLProtocols() {
        return mUseSSLProtocols;
    }

    public HttpsURLConnection openConnection() throws IOException {
        return openConnectionInternal(null);
    }

    public HttpsURLConnection openConnection(Proxy proxy) throws IOException {
        return openConnectionInternal(proxy);
    }

    public final InputStream openStream() throws IOException {
        return this.openConnection().getInputStream();
    }

    public boolean sameFile(URL other) {
        return mUrl.sameFile(other);
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
        mConnectionMode = connectionMode;
    }

    public void setStrictModeEnabled(boolean enable) {
        this.mStrictMode = enable;
    }

    /**
     * Set list of trusted hosts.
     */
    public void setTrustedIpv4Addresses(Collection<String> hostList) {
        getIpResolver().setTrustedHosts(hostList);
    }

    public void setUseSSLProtocols(boolean useSSLProtocols) {
        // The reset runs only on a switch from false to true. It does not affect connections
        // opened earlier that are no longer referenced.
        if (!mUseSSLProtocols && useSSLProtocols) {
            resetSslSocketFactory();
        }
        mUseSSLProtocols = useSSLProtocols;
    }

    public String toExternalForm() {
        return mUrl.toExternalForm();
    }

    @Override
    public String toString() {
        return mUrl.toString();
    }

    public URI toURI() throws URISyntaxException {
        return mUrl.toURI();
    }
}
