/*
 * Wraps an existing HttpsURLConnection and forwards each overridden call to it, changing only what
 * callers read back. In the URL and in the values of two listed response headers, every occurrence
 * of one substring is swapped for another. Request setup, streams, TLS details and the other
 * getters pass straight through, so the delegate owns the real connection state and its call-order
 * rules. The two header names, and the text used by toString, come from a private byte-table
 * decoder instead of string literals.
 */
package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wrapper around HttpsURLConnection.
 * Replaces the original text with the replacement in the URL and in selected headers.
 */
@NotObfuscated
final class HttpsUrlConnectionWrapper extends HttpsURLConnection {

    /**
     * Input table for decode; each call reads a stretch of it from an index derived from its
     * arguments, so editing or reordering entries changes the decoded strings.
     */
    private static final byte[] obfuscatedKey = new byte[]{37,-79,-122,-113,-7,8,-2,-23,7,-10,-3,-16,-3,-10,11,-13,-10,67,-67,-7,8,-2,-23,7,-10,-3};

    private static int placeholder = 84;

    private final HttpsURLConnection delegate;
    /**
     * String.replace swaps every non-overlapping occurrence of original for replacement; for
     * example, original "old" and replacement "new" turn "x-old-old" into "x-new-new".
     */
    private final String replacement;
    private final String original;

    private static final List<String> rewrittenHeaders =
            Arrays.asList(
                    decode(obfuscatedKey[8],22,50).intern(),
                    decode(15,15,41).intern());

    /**
     * The superclass needs a URL, so the delegate's unrewritten URL is passed here; callers still
     * see the rewritten one because getURL is overridden.
     */
    public HttpsUrlConnectionWrapper(HttpsURLConnection delegate, final String replacement, final String original) {
        super(delegate.getURL());
        this.delegate = delegate;
        this.replacement = replacement;
        this.original = original;
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        return delegate.getContent();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getContent(Class[] types) throws IOException {
        return delegate.getContent(types);
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public String getHeaderField(int pos) {
        // This reads the value at pos and uses the key only to decide whether the rewrite applies.
        final String key = delegate.getHeaderFieldKey(pos);
        final String field = delegate.getHeaderField(pos);
        // The rewrite applies only when the value is non-null and the key at the same position is
        // one of the listed names. A null key, which implementations can return for the status
        // line, just fails the contains check.
        return field != null && rewrittenHeaders.contains(key) ? field.replace(original, replacement) : field;
    }

    @Override
    public String getHeaderField(String key) {
        final String field = delegate.getHeaderField(key);
        // Only a caller-supplied key that equals a listed name exactly, including case, triggers
        // the rewrite.
        return field != null && rewrittenHeaders.contains(key) ? field.replace(original, replacement) : field;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return delegate.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return delegate.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return delegate.getHeaderFieldKey(posn);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        // The copy into a LinkedHashMap keeps the delegate's key order and leaves the delegate's
        // own map unmodified. Only listed names present in the copy get a fresh list with each
        // value rewritten; other entries keep the delegate's list objects.
        Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>(delegate.getHeaderFields());

        for (String key: rewrittenHeaders) {
            if (fields.containsKey(key)) {
                List<String> strings = new ArrayList<String>();
                for (String field : fields.get(key)) {
                    strings.add(field.replace(original, replacement));
                }
                fields.put(key, strings);
            }
        }

        return fields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public URL getURL() {
        try {
            // The rewrite works on the string form and then reparses it; if the new text is not a
            // valid URL, the delegate's unrewritten URL is returned instead of throwing.
            return new URL(delegate.getURL().toString().replace(original, replacement));
        } catch (MalformedURLException e) {
            return delegate.getURL();
        }
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkSize) {
        delegate.setChunkedStreamingMode(chunkSize);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        // Widens to the long overload, so both variants reach the delegate through one path.
        setFixedLengthStreamingMode((long) contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        delegate.setHostnameVerifier(verifier);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        delegate.setSSLSocketFactory(socketFactory);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        // Joins the delegate's class name, a one-character decoded string and the rewritten URL
        // from getURL, so the printed URL matches what callers read.
        return delegate.getClass().getName() + decode(0,0,0).intern() + getURL().toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    private static String decode(int lengthArg, int indexArg, int valueArg) {
        int size = lengthArg + 1;
        int value = valueArg + 58;
        int index = 26 - indexArg;
        byte[] data = obfuscatedKey;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = -last + value - 4;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int) uses 0 as the high byte, so each byte b becomes the char (b
                // & 0xFF) with no charset decoding; a negative byte maps to a char from 128 to
                // 255.
                return new String(out, 0);
            }
            pos++;
            value = -data[index] + value - 4;
            index++;
        }
    }
}
