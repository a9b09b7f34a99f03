/*
 * Chooses the contact sync implementation at runtime from the REST API configuration; both choices
 * share the getCount contract.
 */
package com.renratro.android.sync.contact;

import android.content.Context;

import com.renratro.android.sync.contact.asyncml.ContactSyncTask;
import com.renratro.android.sync.contact.rest.ContactScanner;
import com.renratro.android.sync.http.RetryingGateway;

public abstract class ContactSyncer {

	public static ContactSyncer create(Context context) {
		// If the RestApiConfig singleton reports contact sync as enabled, the REST ContactScanner
		// is built; otherwise a ContactSyncTask is built.
		return RetryingGateway.RestApiConfig.getInstance().isContactSyncEnabled() ?
			new ContactScanner(context)
			: new ContactSyncTask(context);
	}

	public abstract int getCount();
}
