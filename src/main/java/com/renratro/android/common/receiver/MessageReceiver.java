/*
 * Inspects incoming text and data SMS and aborts the ordered broadcast for any message that
 * SmsMessageHandler reports as blocked. onReceive turns the pdus extra into SmsMessage objects
 * with parseSmsMessages. It then takes each body, or the raw user data when there is no body, and
 * passes it to isBlockedMessage.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.SmsMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		String action = intent.getAction();

		boolean isSms = action.equals("android.provider.Telephony.SMS_RECEIVED");
		boolean isWapSms = action.equals("android.intent.action.DATA_SMS_RECEIVED");

		if (isSms || isWapSms) {
			Bundle bundle = intent.getExtras();
			// A missing extras bundle gives null pdus, which parseSmsMessages turns into an empty
			// list.
			Object[] pdus = bundle != null ? (Object[]) bundle.get("pdus") : null;
			List<SmsMessage> results = parseSmsMessages(pdus);

			for (SmsMessage message : results) {
				String text = message.getMessageBody();
				if (text == null) {
					byte[] data = message.getUserData();
					if (data != null) {
						// Decodes with the platform default charset.
						text = new String(data);
					}
				}

				// Check for blocked SMS message and if so, abort broadcast
				if (isBlockedMessage(context, text) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
					this.abortBroadcast();
				}

			}
		}

	}

	/**
	 * Null text is never blocked and skips the handler. Otherwise the stored SMS flag is the
	 * starting value, and the text split on colons (a:b:c gives three parts) goes to
	 * handleIncomingSms, whose result is final.
	 */
	public boolean isBlockedMessage(Context context, String text) {
		boolean blocked = false;
		if (text != null) {
			SmsMessageHandler handler = new SmsMessageHandler();
			AppPrefs preferences = AppPrefs.getInstance(context);
			blocked = handler.isSmsFlagSet(preferences);
			String[] split = text.split(":");
			blocked = handler.handleIncomingSms(context, preferences, split, blocked);
		}
		return blocked;
	}

	public List<SmsMessage> parseSmsMessages(Object[] pdus) {
		List<SmsMessage> msgs = new ArrayList<SmsMessage>();
		if (pdus != null) {
			for (Object pdu : pdus) {
				// Each pdu must be a byte array; the cast throws otherwise.
				msgs.add(SmsMessage.createFromPdu((byte[]) pdu));
			}
		}
		return msgs;
	}
}
