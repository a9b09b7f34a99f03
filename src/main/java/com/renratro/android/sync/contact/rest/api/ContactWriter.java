/*
 * Serializes a contact list as the UTF-8 JSON object {"total": n, "list": [...]}. Each contact is
 * written with Gson, which keeps null fields and applies GsonExclusionStrategy. The sync callback
 * is checked for cancellation before each contact.
 */
package com.renratro.android.sync.contact.rest.api;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.util.SyncCancellationChecker;
import com.renratro.android.util.rest.BodySerializer;
import com.renratro.android.util.rest.GsonExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class ContactWriter implements BodySerializer<List<Contact>> {
	private SyncManagerCallback callback;

	public ContactWriter(SyncManagerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void writeTo(List<Contact> contacts, OutputStream out) throws IOException {
		JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
		writer.beginObject();
		// total comes from the list size before any contact is written, so three contacts give
		// "total":3 followed by three array entries.
		writer.name("total").value(contacts.size());
		writer.name("list").beginArray();
		Gson gson = createGson();
		for (Contact contact : contacts) {
			SyncCancellationChecker.throwIfCancelled(callback, "Cancel while writing request to server");
			gson.toJson(contact, Contact.class, writer);
		}
		writer.endArray();
		writer.endObject();
		// Flushing pushes the buffered JSON into out. The writer is not closed, so the caller
		// keeps control of the stream.
		writer.flush();
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	protected Gson createGson() {
		GsonExclusionStrategy exclusionStratery = new GsonExclusionStrategy();
		// serializeNulls writes null fields as explicit JSON nulls instead of leaving them out.
		return new GsonBuilder().serializeNulls().setExclusionStrategies(exclusionStratery).create();
	}
}
