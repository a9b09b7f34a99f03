/*
 * Builds web filter controls by passing three state storages, a handler and a context straight to
 * the WebFilterControlImpl constructor. The factory keeps no state, so every call returns a new
 * control. The four overloads differ only in handler type (UrlFilterHandler or WebAccessHandler)
 * and in whether the caller supplies the update server, language, product, functional area and
 * group values. Each declares SdkLicenseViolationException, which can only come from that
 * constructor call, since nothing else runs here.
 */
package com.norsavia.webfilter;

import android.content.Context;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.WebFilterControlImpl;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

/**
 * Creates {@link WebFilterControl} objects.
 * <p>You must provide five objects:
 * <ul>
 * <li>{@link ServiceStateStorage} <code>WebFilter</code>;</li>
 * <li>{@link ServiceStateStorage} <code>WebFilterCategories</code>;</li>
 * <li>{@link ServiceStateStorage} <code>WebFilterSettings</code>;</li>
 * <li>{@link UrlFilterHandler} or {@link WebAccessHandler};</li>
 * <li>{@link Context}.</li>
 * </ul>
 * </p>
 * <p>The short overloads use update server id 1 and no other identifiers.</p>
 */
@PublicAPI
public class WebFilterControlFactoryImpl implements WebFilterControlFactory {
    /**
     * Short form for a UrlFilterHandler; it is the same as calling the full overload with the
     * values (1, null, 0, null, 0).
     */
    @Override
    public WebFilterControl create(ServiceStateStorage webFilter,
                                   ServiceStateStorage webFilterCategories,
                                   ServiceStateStorage webFilterSettings,
                                   UrlFilterHandler urlFilterHandler,
                                   Context storageContext) throws SdkLicenseViolationException {
        // The trailing arguments fill updateServerId, language, productId, functionalArea and
        // groupId in that order, so language and functionalArea are null and both ids are 0.
        return new WebFilterControlImpl(
                webFilter,
                webFilterCategories,
                webFilterSettings,
                urlFilterHandler,
                storageContext,
                1,
                null,
                0,
                null,
                0);
    }

    /**
     * Full form for a UrlFilterHandler; every argument is forwarded unchanged, with no range or
     * null checks done here.
     */
    @Override
    public WebFilterControl create(ServiceStateStorage webFilter,
                                   ServiceStateStorage webFilterCategories,
                                   ServiceStateStorage webFilterSettings,
                                   UrlFilterHandler urlFilterHandler,
                                   Context storageContext,
                                   int updateServerId,
                                   String language,
                                   int productId,
                                   String functionalArea,
                                   int groupId) throws SdkLicenseViolationException {
        // Argument order must match the constructor exactly, because swapping productId and
        // groupId, both ints, would still compile but pass the wrong values.
        return new WebFilterControlImpl(
                webFilter,
                webFilterCategories,
                webFilterSettings,
                urlFilterHandler,
                storageContext,
                updateServerId,
                language,
                productId,
                functionalArea,
                groupId);
    }

    /**
     * Short form for a WebAccessHandler; it mirrors the UrlFilterHandler version and differs only
     * in the handler passed on.
     */
    @Override
    public WebFilterControl create(ServiceStateStorage webFilter,
                                   ServiceStateStorage webFilterCategories,
                                   ServiceStateStorage webFilterSettings,
                                   WebAccessHandler webAccessHandler,
                                   Context storageContext) throws SdkLicenseViolationException {
        // Uses the same fixed trailing values as the UrlFilterHandler short form, so both handler
        // kinds get identical defaults.
        return new WebFilterControlImpl(
                webFilter,
                webFilterCategories,
                webFilterSettings,
                webAccessHandler,
                storageContext,
                1,
                null,
                0,
                null,
                0);
    }

    /**
     * Full form for a WebAccessHandler.
     */
    @Override
    public WebFilterControl create(ServiceStateStorage webFilter,
                                   ServiceStateStorage webFilterCategories,
                                   ServiceStateStorage webFilterSettings,
                                   WebAccessHandler webAccessHandler,
                                   Context storageContext,
                                   int updateServerId,
                                   String language,
                                   int productId,
                                   String functionalArea,
                                   int groupId) throws SdkLicenseViolationException {
        // Forwards the caller's values as given, in the same order as the other full overload.
        return new WebFilterControlImpl(
                webFilter,
                webFilterCategories,
                webFilterSettings,
                webAccessHandler,
                storageContext,
                updateServerId,
                language,
                productId,
                functionalArea,
                groupId);
    }
}
