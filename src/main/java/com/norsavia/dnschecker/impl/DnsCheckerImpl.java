/*
 * Wraps a native DNS check behind a handle that is opened at construction and released only in
 * finalize. resolveAddresses merges the system resolver's addresses with addresses from a native
 * IPv6 lookup. verifyUrl sends those addresses as raw bytes to the native check, then builds a
 * DnsCheckResult according to the verdict and reports suspect addresses to StatisticsScheduler.
 * findAllowedAddresses skips the native check and matches resolved addresses against a
 * caller-supplied list locally.
 */
package com.norsavia.dnschecker.impl;

import com.norsavia.core.LicenseChecker;
import com.norsavia.core.StatisticsScheduler;
import com.norsavia.core.UrlUtil;
import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.license.SdkLicenseViolationException;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DnsCheckerImpl {

    private final static String logTag = DnsCheckerImpl.class.getSimpleName();
    private int handle;

    public DnsCheckerImpl() throws SdkLicenseViolationException {
        // The license is verified before init, so an unlicensed caller gets
        // SdkLicenseViolationException before any native handle is allocated.
        LicenseChecker.verifyLicense();

        handle = init(ServiceLocator.getInstance().getNativeHandle());
    }

    private native int init(int cloudServiceHandle);

    private native DnsCheckNativeResult checkURL(int handle, String host, byte[][] addresses) throws IOException;

    private native void release(int handle);

    private static native String[] getIpV6Addresses(String host);

    public static List<InetAddress> resolveAddresses(String host) throws UnknownHostException {
        // The HashSet removes addresses that both lookups return. As a result, the order of the
        // returned list is unspecified.
        Set<InetAddress> addresses = new HashSet<>();

        // If the host cannot be resolved, getAllByName throws UnknownHostException, and the native
        // IPv6 lookup is never reached.
        addresses.addAll(Arrays.asList(InetAddress.getAllByName(host)));

        for (String addr : getIpV6Addresses(host)) {
            // The strings here are address literals, so getByName only validates their format and
            // does no further DNS query.
            addresses.add(InetAddress.getByName(addr));
        }

        return new ArrayList<>(addresses);
    }

    private static List<String> toHostAddresses(List<InetAddress> addresses) {
        List<String> hosts = new ArrayList<>(addresses.size());
        for (InetAddress addr : addresses) {
            hosts.add(addr.getHostAddress());
        }

        return hosts;
    }

    private static List<String> filterHostAddresses(List<InetAddress> ips, Collection<String> allowedAddresses) {
        List<String> allowed = new ArrayList<>();

        for (InetAddress address : ips) {
            final String addrString = address.getHostAddress();
            // Matching is an exact string comparison against getHostAddress output. An IPv6 entry
            // in the allowed list must therefore use that uncompressed form, such as
            // "0:0:0:0:0:0:0:1" rather than "::1".
            if (allowedAddresses.contains(addrString)) {
                allowed.add(addrString);
            }
        }

        return allowed;
    }


    @Override
    protected void finalize() throws Throwable {
        try {
            // This is the only place the native handle is released, and it happens only when the
            // garbage collector finalizes this object.
            release(handle);
            handle = 0;
        } finally {
            super.finalize();
        }
    }

    public DnsCheckResult verifyUrl(URL requestedUrl, List<InetAddress> ips) throws MalformedURLException, UnknownHostException {
        // Each entry holds the raw bytes of one address, 4 for IPv4 or 16 for IPv6, in the same
        // order as ips.
        byte addrs[][] = new byte[ips.size()][];
        for (int i = 0; i < ips.size(); i++) {
            addrs[i] = ips.get(i).getAddress();
        }

        DnsCheckNativeResult nativeResult;
        try {
            nativeResult = checkURL(handle, requestedUrl.getHost(), addrs);
        } catch (IOException ignored) {
            return new DnsCheckResult(DnsCheckVerdict.CloudUnreachable, Collections.<String>emptyList());
        }

        DnsCheckResult result;

        final DnsCheckVerdict verdict = nativeResult.getVerdict();
        // An Untrusted verdict reports every resolved address and returns the native address list
        // unfiltered. An Unknown verdict returns an empty list and reports nothing.
        if (verdict != DnsCheckVerdict.Partial && verdict != DnsCheckVerdict.Trusted) {
            if (verdict == DnsCheckVerdict.Untrusted) {
                StatisticsScheduler.reportList(requestedUrl.toString(), toHostAddresses(ips));
                ArrayList<String> allowed = new ArrayList<>(Arrays.asList(nativeResult.getAddresses()));
                result = new DnsCheckResult(verdict, allowed);
            } else {
                result = new DnsCheckResult(verdict, Collections.<String>emptyList());
            }


        } else {

            // For Trusted or Partial, only the resolved addresses that the native result also
            // lists are kept, in the order of ips.
            List<String> allowed = filterHostAddresses(ips, Arrays.asList(nativeResult.getAddresses()));

            // For example, with resolved A, B and C and native list [A], allowed is [A]. B and C
            // are then reported and the Partial result carries [A]. A Trusted verdict reports
            // nothing.
            if (verdict == DnsCheckVerdict.Partial) {
                List<String> filtered = new ArrayList<>();

                for (String host : toHostAddresses(ips)) {
                    if (!allowed.contains(host)) {
                        filtered.add(host);
                    }
                }

                StatisticsScheduler.reportList(requestedUrl.toString(), filtered);
            }

            result = new DnsCheckResult(verdict, allowed);
        }

        return result;
    }

    public List<String> findAllowedAddresses(String url, Collection<String> allowedAddresses) throws MalformedURLException, UnknownHostException {
        final URL requestedUrl = UrlUtil.parseUrl(url);

        List<InetAddress> ips = resolveAddresses(requestedUrl.getHost());

        List<String> allowed = filterHostAddresses(ips, allowedAddresses);
        // The URL string is reported exactly as the caller passed it, not in its parsed form. An
        // empty allowed collection always leads to this report.
        if (allowed.isEmpty()) {
            /* No allowed address found: report the resolved addresses */
            StatisticsScheduler.reportList(url, toHostAddresses(ips));
        }

        return allowed;
    }
}
