/*
 * Parses a JSON response body into contacts. readContacts walks the top-level object and passes
 * the "list" array to readContactList, which deserializes each element with Gson and skips every
 * other field. Before each element it checks the sync callback for cancellation.
 */
package com.renratro.android.sync.contact.rest.api;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.util.SyncCancellationChecker;
import com.renratro.android.util.rest.ErrorResponseHandler;
import com.renratro.android.util.rest.HeaderSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ContactListReader extends ErrorResponseHandler<List<Contact>> {
	private SyncManagerCallback callback;

	public ContactListReader(SyncManagerCallback callback) {
		this.callback = callback;
	}

	@Override
	public List<Contact> parseResponse(int statusCode, HeaderSet headers, InputStream content) throws IOException {
		return readContacts(statusCode, headers, content);
	}

	public List<Contact> readContacts(int statusCode, HeaderSet headers, InputStream content) throws IOException {
		List<Contact> contacts = new ArrayList<Contact>();
		// The stream is decoded as UTF-8 and is not closed here, so whoever supplied the stream
		// stays responsible for closing it.
		JsonReader reader = new JsonReader(new InputStreamReader(content, "UTF-8"));
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("list")) {
				// If "list" appears twice, the second array replaces the first. If it is absent,
				// the empty list created above is returned.
				contacts = readContactList(reader);
			} else {
				// skip other fields
				reader.skipValue();
			}
		}
		reader.endObject();
		return contacts;
	}

	private List<Contact> readContactList(JsonReader reader) throws IOException {
		List<Contact> contacts = new ArrayList<Contact>();
		Gson gson = createGson();
		reader.beginArray();
		while (reader.hasNext()) {
			// Cancellation is checked once per element, so a long array can stop partway through.
			// Whatever throwIfCancelled throws propagates out of parseResponse.
			SyncCancellationChecker.throwIfCancelled(callback, "Cancel while processing server response");
			Contact contact = gson.fromJson(reader, Contact.class);
			contacts.add(contact);
		}
		reader.endArray();
		return contacts;
	}

	/**
	 * Subclasses can override this to deserialize contacts with a different Gson configuration.
	 * serializeNulls affects only output, not parsing.
	 */
	protected Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}
}
