package com.norsavia.updater;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.ProxyHttpTransport;
import com.norsavia.core.ProxyMonitor;
import com.norsavia.core.SdkContext;
import com.norsavia.license.SdkLicenseViolationException;

import java.net.Proxy;
import java.net.URL;

/**
 * The class for performing source updates. It allows you to update all of the sources at once or each of them separately.
 *
 * Note: if a proxy server is required to access, provide the appropriate {@link UpdateTransport} implementation during Updater initialization. For example:
 *
 *
 * <pre>
 * {@code
 *
 * Updater updater = Updater.getInstance(new ProxyHttpTransport(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
 *
 * }
 * </pre>
 *
 *
 * @see com.norsavia.updater.UpdateEventListener
 * @see com.norsavia.updater.UpdateTransport
 */
@PublicAPI
public final class Updater {
    private final UpdaterImpl impl;

    private Updater(UpdateTransport transport) {
        impl = new UpdaterImpl(transport);
    }

    /**
     * Obtains an instance of an updater. The transport is chosen from the device proxy settings.
     *
     * @return the updater instance
     */
    public static Updater getInstance() {
        // SdkContext must already hold a context, because the proxy check below needs it.
        Context context = SdkContext.getInstance().getContext();

        // A new ProxyMonitor reads the proxy host on each call, so later changes to the device
        // proxy take effect in the next updater.
        ProxyMonitor proxyMonitor = new ProxyMonitor(context);
        final boolean noProxy = ProxyMonitor.isNoProxy(proxyMonitor.getHost());
        UpdateTransport transport = noProxy ? new ProxyHttpTransport(Proxy.NO_PROXY) : new HttpTransport();

        return getInstance(transport);
    }

    /**
     * Returns an instance of a updater. Use the transport to set a particular update center server.
     *
     * @param transport
     *            an interface that allows you to connect to the update center.
     * @return the updater instance
     * @see com.norsavia.updater.UpdateTransport
     */
    public static Updater getInstance(UpdateTransport transport) {
        // Every call builds a new Updater with its own UpdaterImpl; callers that need one shared
        // updater must keep the instance themselves.
        return new Updater(transport);
    }

    /**
     * Returns the update center server.
     *
     * @return an URL address of the main update center server.
     */
    public URL getUpdateServer() {
        return impl.getSourceUrl();
    }

    /**
     * Allows you to learn if an update is in progress.
     *
     * @return true if an update is in progress and false in other cases.
     */
    public boolean isUpdateInProgress() {
        return impl.isUpdating();

    }

    /**
     * Updates all the sources. Progress and error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateAllBases(UpdateEventListener listener) throws SdkLicenseViolationException {
        // A null server selects the standard update server, as the overloads without a server
        // argument describe.
        impl.updateAll(null, listener);
    }

    /**
     * Updates all the sources using the specified update center server. Progress and
     * error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param server
     *            the address of the update server to use.
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateAllBases(String server, UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateAll(server, listener);
    }

    /**
     * Updates the antivirus sources using the standard update server. Progress and error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateAntivirusBases(UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateAntivirus(null, listener);
    }

    /**
     * Updates the antivirus sources using the specified update center server. Progress and error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param server
     *            the address of the update server to use.
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateAntivirusBases(String server, UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateAntivirus(server, listener);
    }

    /**
     * Updates the Financial Categorizer. Progress and error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateFinancialBases(UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateFinancialCategorizer(null, listener);
    }

    /**
     * Updates the Financial Categorizer using the specified update center server. Progress and error messages can be controlled using {@link com.norsavia.updater.UpdateEventListener}.
     *
     * @param server
     *            the address of the update server to use.
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    public synchronized void updateFinancialBases(String server, UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateFinancialCategorizer(server, listener);
    }

    /**
     * @deprecated
     *
     * Updates the root-detection sources using the standard update server.
     *
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    @Deprecated
    public synchronized void updateRootDetector(UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateRootDetector(null, listener);
    }

    /**
     * @deprecated
     *
     * Updates the root-detection sources using the specified update center server.
     *
     * @param server
     *            the address of the update server to use.
     * @param listener
     *            the update notification listener.
     * @throws SdkLicenseViolationException
     *             if the license is not valid.
     */
    @Deprecated
    public synchronized void updateRootDetector(String server, UpdateEventListener listener) throws SdkLicenseViolationException {
        impl.updateRootDetector(server, listener);
    }
}
