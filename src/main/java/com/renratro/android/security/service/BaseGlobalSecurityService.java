/*
 * Deprecated abstract Android Service base that declares only a private logger and a worker thread
 * field initialised to null.
 */
package com.renratro.android.security.service;

import android.app.Service;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@Deprecated
public abstract class BaseGlobalSecurityService extends Service {
    private static final Logger logger = LoggerFactory.a(BaseGlobalSecurityService.class);

    private Thread workerThread = null;
}
