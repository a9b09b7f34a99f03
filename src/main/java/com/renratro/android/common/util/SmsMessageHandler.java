/*
 * Checks an incoming SMS, already split into action, handshake token, receipt token and receipt
 * number, against the handshake token stored in AppPrefs. A valid message is then either queued
 * through ServerActionUtil for the message processor or acted on in the calling thread. Messages
 * are acted on only after setup is done or when GlobalSettingsHelper reports a partial user;
 * otherwise a valid message is consumed with no effect.
 */
package com.renratro.android.common.util;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.util.FlagUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Helper class to handle incoming sms's
 *
 */
public class SmsMessageHandler {
    private static final Logger logger = LoggerFactory.a(SmsMessageHandler.class);

    public boolean isSmsFlagSet(AppPrefs prefs) {
        int flags = prefs.getSmsFlags();
        // A flag value of -1 is treated as no flags set. Any other value is tested for bit 32.
        return (flags != -1) && FlagUtils.hasFlag(flags, 32);
    }

    /**
     * Handle an incoming sms
     *
     * @param context
     * @param prefs
     * @param components the sms components
     * @param handleInline handle the sms in this thread
     * @return true if th sms was a valid handshake token, and false otherwise
     */
    public boolean handleIncomingSms(Context context, AppPrefs prefs, String[] components, boolean handleInline) {
        // Missing components default to empty strings. A null or empty array therefore gives an
        // empty token, which fails validation below.
        String action = "";
        String handshakeToken = "";
        String receiptToken = "";
        String receiptNumber = "";

        if (components!= null){
            if (components.length > 0){
                action =  components[0];
            }
            if (components.length > 1){
                handshakeToken = components[1];
            }
            if (components.length > 2){
                receiptToken = components[2];
            }
            if (components.length > 3){
                receiptNumber = components[3];
            }
        }
        // Uses a prefix match: a stored token abc accepts abc and abc123 but not ab. A null or
        // empty stored token rejects every message.
        String expectedHandshakeToken = prefs.getHandshakeToken();
        // check the handshake token
        boolean valid = (expectedHandshakeToken != null) && !expectedHandshakeToken.isEmpty()
                && handshakeToken.startsWith(expectedHandshakeToken);
        if (!valid) {
            if (logger.h()) {
                logger.c("Invalid handshake token. Ignoring.");
            }
        } else if (prefs.isSetupDone() || GlobalSettingsHelper.isPartialUser(context)) {
            // call the appropriate function based on the sms body
            try {
                // The queued path stores any action for the message processor. The inline path
                // acts only on checkin and poll, and other actions are ignored.
                if (!handleInline) {
                	queueSmsAction(context, action, receiptToken, null, receiptNumber);
                	AppHelper.startMessageProcessor(context);
                }
                else if ("checkin".equals(action)) {
                    AppHelper.syncPropertiesIfNeeded(context);
                }
                else if ("poll".equals(action)) {
                    AppHelper.pollGlobalMessenger(context);
                }
            } catch (QueueException qe) {
            	logger.d("Failed to queue incoming sms", qe);
            }
        } else {
            logger.b("Setup is not completed just consume the SMS");
        }
        // The result reflects token validity only. It is true even when setup is incomplete or
        // queueing failed.
        return valid;
    }

	/**
	 * handleIncomingSms always passes null as data, and the trailing argument to queueAction is
	 * always null.
	 */
	public void queueSmsAction(Context context, String action, String receiptToken, String data, String receiptNumber) throws QueueException {
		        ServerActionUtil.queueAction(context, action, receiptToken, data, receiptNumber, null);
	}
}
