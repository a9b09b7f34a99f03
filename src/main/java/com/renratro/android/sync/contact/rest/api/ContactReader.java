/*
 * Deserializes a response body holding one bare JSON contact object, read as UTF-8 with Gson.
 * Unlike the list reader, it expects no wrapper object and makes no cancellation checks.
 */
package com.renratro.android.sync.contact.rest.api;

import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.util.rest.ErrorResponseHandler;
import com.renratro.android.util.rest.HeaderSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ContactReader extends ErrorResponseHandler<Contact> {

	@Override
	public Contact parseResponse(int statusCode, HeaderSet headers, InputStream content) throws IOException {
		return readContact(statusCode, headers, content);
	}

	public Contact readContact(int statusCode, HeaderSet headers, InputStream content) throws IOException {
		Contact contact = null;
		JsonReader reader = new JsonReader(new InputStreamReader(content, "UTF-8"));
		Gson gson = createGson();
		// The whole body is read as a single Contact. The reader is left open, so closing the
		// stream stays with the caller.
		contact = gson.fromJson(reader, Contact.class);
		return contact;
	}

	protected Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}

}
