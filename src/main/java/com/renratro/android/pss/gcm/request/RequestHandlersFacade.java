/*
 * Routes an incoming push request to its handlers. The constructor builds an ordered list of
 * RequestHandler instances. processRequest asks each one in turn whether it handles the given
 * AndroidRequestType and, if so, passes it the intent and the stored Context. An exception from a
 * handler ends the loop and is logged with the intent's action instead of being propagated.
 */
package com.renratro.android.pss.gcm.request;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.handler.AutoProvisionAuthHandler;
import com.renratro.android.pss.gcm.request.handler.CollectAgentConfigurationHandler;
import com.renratro.android.pss.gcm.request.handler.CollectReportsRequestHandler;
import com.renratro.android.pss.gcm.request.handler.ConfigurationRefreshHandler;
import com.renratro.android.pss.gcm.request.handler.DynamicDebuggingRequestHandler;
import com.renratro.android.pss.gcm.request.handler.InstallAppHandler;
import com.renratro.android.pss.gcm.request.handler.ProvisionRetryHandler;
import com.renratro.android.pss.gcm.request.handler.RemoteAccessHandler;
import com.renratro.android.pss.gcm.request.handler.SendAnonymousIdIntentRequestHandler;
import com.renratro.android.pss.gcm.request.handler.SendPersistedDataRequestHandler;
import com.renratro.android.pss.gcm.request.handler.UninstallAppHandler;
import com.renratro.android.pss.notification.InAppNotificationHandler;
import com.renratro.android.pss.remote.longlasting.WakeupHandler;
import com.renratro.android.pss.report.battery.CollectBatterySampleRequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RequestHandlersFacade {
    private static final Logger logger = LoggerFactory.a(RequestHandlersFacade.class);
    /**
     * Context passed to every handler's handle call; captured once at construction.
     */
    Context mContext;
    /**
     * Handlers in registration order; processRequest consults them in this order.
     */
    private List<RequestHandler> mActionHandlers = new ArrayList<>();

    public RequestHandlersFacade(Context context) {
        this.mContext = context;

        mActionHandlers.add(new InstallAppHandler());
        mActionHandlers.add(new UninstallAppHandler());
        mActionHandlers.add(new WakeupHandler());
        mActionHandlers.add(new ConfigurationRefreshHandler());
        mActionHandlers.add(new AutoProvisionAuthHandler());
        mActionHandlers.add(new ProvisionRetryHandler());
        // This handler comes from ImplementationRegistry instead of being constructed here, so
        // whatever implementation is registered for InAppNotificationHandler is used. The lookup
        // happens once, at construction, so a registration made later is not picked up by this
        // facade.
        mActionHandlers.add(ImplementationRegistry.getInstance().get(InAppNotificationHandler.class));
        mActionHandlers.add(new CollectReportsRequestHandler());
        mActionHandlers.add(new SendPersistedDataRequestHandler());
        mActionHandlers.add(new CollectBatterySampleRequestHandler());
        mActionHandlers.add(new SendAnonymousIdIntentRequestHandler());
        mActionHandlers.add(new CollectAgentConfigurationHandler());
        mActionHandlers.add(new DynamicDebuggingRequestHandler());
        mActionHandlers.add(new RemoteAccessHandler());
    }

    public void processRequest(Intent intent, AndroidRequestType requestType) {
        // The try wraps the whole loop, so a failure in one handler also skips every handler after
        // it for this request.
        try {
            for (RequestHandler handler : mActionHandlers) {
                // There is no break after a match: every handler whose canHandle returns true
                // runs, so two handlers claiming the same type would both act.
                if (handler.canHandle(requestType)) {
                    handler.handle(intent, mContext);
                }
            }
        } catch (Exception ex) {
            logger.d(String.format("Failed processing push notification for intent, action: %s", intent.getAction()), ex);
        }
    }
}
