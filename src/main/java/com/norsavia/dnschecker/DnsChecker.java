package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.UrlUtil;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;
import com.norsavia.license.SdkLicenseViolationException;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

/**
 * Checks the addresses that DNS returns for a URL.
 */
@PublicAPI
public final class DnsChecker {

    private final DnsCheckerImpl impl;

    /**
     * The license is checked inside the DnsCheckerImpl constructor, so a violation surfaces here.
     */
    public DnsChecker() throws SdkLicenseViolationException {
        impl = new DnsCheckerImpl();
    }

    /**
     * Checks the addresses resolved for the specified URL.
     *
     * @param urlToCheck - URL to check.
     * @return The result of check.
     * @throws MalformedURLException - The URL is malformed.
     * @throws UnknownHostException  - The host cannot be resolved.
     */
    public DnsCheckResult checkURL(String urlToCheck) throws MalformedURLException, UnknownHostException {
        // Parsing comes first, so a malformed URL fails before any DNS lookup.
        final URL url = UrlUtil.parseUrl(urlToCheck);
        // Resolution happens here rather than in verifyUrl, so the check runs on exactly this
        // address list.
        List<InetAddress> addresses = DnsCheckerImpl.resolveAddresses(url.getHost());
        return impl.verifyUrl(url, addresses);
    }

    /**
     * Checks the specified URL against allowed addresses list.
     *
     * @param urlToCheck       - URL to check.
     * @param allowedAddresses - Allowed addresses list.
     * @return The result of the check.
     * @throws MalformedURLException - The URL is malformed.
     * @throws UnknownHostException  - The host cannot be resolved.
     */
    public boolean checkURL(String urlToCheck, Collection<String> allowedAddresses) throws MalformedURLException, UnknownHostException {
        // True when at least one resolved address appears in allowedAddresses. An empty allowed
        // collection always yields false.
        final List<String> allowed = impl.findAllowedAddresses(urlToCheck, allowedAddresses);
        return allowed.size() != 0;
    }
}
