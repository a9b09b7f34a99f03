package com.norsavia.core;

import android.content.Context;

import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.secureconnection.ConnectionMode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves the host of a secure connection to the addresses the DNS check trusts, and picks the
 * one to connect to. Licensed: the constructor checks the licence.
 */
public class SecureConnectionChecker {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final DnsCheckerImpl dnsChecker;
    private final Set<String> trustedHosts = new LinkedHashSet<>();

    public SecureConnectionChecker(Context context) throws SdkLicenseViolationException {
        LicenseChecker.verifyLicense();
        this.context = context;
        this.dnsChecker = new DnsCheckerImpl();
    }

    public static boolean isHttpsScheme(String scheme) {
        return "https".equalsIgnoreCase(scheme);
    }

    public static void log(String message) {
        LogUtil.logDebug(message);
    }

    public void addTrustedHost(String host) {
        trustedHosts.add(host);
    }

    public void setTrustedHosts(Collection<String> hosts) {
        trustedHosts.clear();
        trustedHosts.addAll(hosts);
    }

    public void clearTrustedHosts() {
        trustedHosts.clear();
    }

    public List<String> resolveUri(URI uri, boolean strict) throws IOException {
        return resolveUrl(uri.toURL(), strict);
    }

    /**
     * Addresses the caller added as trusted come first. The resolved addresses follow when the DNS
     * check trusts them; when it can't tell (cloud unreachable, unknown), they follow unless strict.
     */
    public List<String> resolveUrl(URL url, boolean strict) throws IOException {
        List<InetAddress> resolved = DnsCheckerImpl.resolveAddresses(url.getHost());
        DnsCheckResult result = dnsChecker.verifyUrl(url, resolved);
        List<String> addresses = new ArrayList<>(trustedHosts);
        DnsCheckVerdict verdict = result.getVerdict();
        if (verdict == DnsCheckVerdict.Trusted || verdict == DnsCheckVerdict.Partial) {
            addresses.addAll(result.getAllowedAddresses());
        } else if (!strict && verdict != DnsCheckVerdict.Untrusted) {
            for (InetAddress address : resolved) {
                addresses.add(address.getHostAddress());
            }
        }
        return addresses;
    }

    /**
     * Returns null when there is no address (or, in FirstConnectableIp mode, none connects).
     */
    public String selectConnectableIp(List<String> addresses, int port, ConnectionMode mode, Proxy proxy) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        if (mode == ConnectionMode.FirstIpOnly) {
            return addresses.get(0);
        }
        int target = port == -1 ? 443 : port;
        for (String address : addresses) {
            try (Socket socket = proxy != null ? new Socket(proxy) : new Socket()) {
                socket.connect(new InetSocketAddress(address, target), CONNECT_TIMEOUT_MS);
                return address;
            } catch (IOException e) {
                log(e.toString());
            }
        }
        return null;
    }
}
