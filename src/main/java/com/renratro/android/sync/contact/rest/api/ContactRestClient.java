/*
 * Client for the contacts REST endpoint. Each bulk call sends a list through ContactWriter over
 * the retrying gateway and parses the reply with ContactListReader. It then copies the local
 * version and image file size onto each returned contact by matching it to the request: pushes
 * match by source id, updates and deletes match by server id. Bulk calls with an empty list return
 * an empty list without a network call.
 */
package com.renratro.android.sync.contact.rest.api;

import android.content.Context;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.contact.rest.model.Image;
import com.renratro.android.sync.http.RetryingGateway;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactRestClient {
	/**
	 * This is public, static and mutable, so every instance and getBasePath see a change to it.
	 */
	public static String basePath = "/v1/contacts2";
	private RetryingGateway syncClient;
	private ContactWriter writer;
	private ContactListReader listReader;
	private ContactReader reader;

	public static ContactRestClient create(Context context, SyncManagerCallback callback) {
		return new ContactRestClient(context, callback);
	}

	/**
	 * The writer and the list reader get the callback so they can check for cancellation while
	 * serializing and parsing. The single-contact reader has no callback.
	 */
	public ContactRestClient(Context context, SyncManagerCallback callback) {
		syncClient = new RetryingGateway(context, callback);
		writer = new ContactWriter(callback);
		listReader = new ContactListReader(callback);
		reader = new ContactReader();
	}

	public String getBasePath() {
		return basePath;
	}

	public List<Contact> pushContacts(List<Contact> contacts) throws IOException {
		if (contacts.size() > 0) {
			// Builds "suppressCreation=false&suppressMatching=true", so the server creates
			// contacts but skips matching.
			String params = "suppressCreation=" + false + "&suppressMatching=" + true;
			List<Contact> response = syncClient.post(Gateway.API, basePath, params, contacts, writer, listReader);
			mergeBySourceId(contacts, response);
			return response;
		} else {
			return new ArrayList<Contact>(0);
		}
	}

	public List<Contact> pushContactsWithMatching(List<Contact> contacts) throws IOException {
		if (contacts.size() > 0) {
			// Builds "suppressCreation=false&suppressMatching=false", so server-side matching is
			// also on.
			String params = "suppressCreation=" + false + "&suppressMatching=" + false;
			List<Contact> response = syncClient.post(Gateway.API, basePath, params, contacts, writer, listReader);
			mergeBySourceId(contacts, response);
			return response;
		} else {
			return new ArrayList<Contact>(0);
		}
	}

	public List<Contact> updateContacts(List<Contact> contact) throws IOException {
		if (contact.size() > 0) {
			List<Contact> response = syncClient.put(Gateway.API, basePath, contact, writer, listReader);
			mergeByServerId(contact, response);
			return response;
		} else {
			return new ArrayList<Contact>(0);
		}
	}

	/**
	 * There is no empty check here. It always sends a one-element list and returns null if the
	 * reply list is empty. Only the first returned contact gets the version and image size.
	 */
	public Contact updateContact(Contact contact) throws IOException {
		List<Contact> contacts = new ArrayList<Contact>(1);
		contacts.add(contact);
		List<Contact> response = syncClient.put(Gateway.API, basePath, contacts, writer, listReader);
		Contact serverContact = null;
		if (response.size() > 0) {
			serverContact = response.get(0);
			copyVersionAndImageSize(contact, serverContact);

		}
		return serverContact;
	}

	public Contact saveContact(Contact contact) throws IOException {
		return updateContact(contact);
	}

	public List<Contact> updateDeletedFromDevice(List<Contact> contacts) throws IOException {
		if (contacts.size() > 0) {
			// use bulk delete api
			List<Contact> response = syncClient.put(Gateway.API, basePath + "/deleted", contacts, writer, listReader);
			mergeByServerId(contacts, response);
			return response;
		} else {
			return new ArrayList<Contact>(0);
		}
	}

	public List<Contact> deleteContacts(List<Contact> contacts) throws IOException {
		if (contacts.size() > 0) {
			// The contacts go through the writer, so this delete carries the list as a request
			// body.
			List<Contact> response = syncClient.delete(Gateway.API, basePath, contacts, writer, listReader);
			mergeByServerId(contacts, response);
			return response;
		} else {
			return new ArrayList<Contact>(0);
		}
	}

	public Contact getContact(String serverContactId) throws IOException {
		return syncClient.get(Gateway.API, basePath + "/" + serverContactId, null, reader);
	}

	public byte[] downloadImage(String uri, ResponseHandler<byte[]> handler) throws IOException {
		return syncClient.get(Gateway.API, uri, null, handler);
	}

	public List<Contact> listContacts(int pageNo, int pageSize) throws IOException {
		// pageNo is passed as offset unchanged: listContacts(2, 50) sends "offset=2&limit=50".
		String params = "offset=" + pageNo + "&limit=" + pageSize;
		return syncClient.get(Gateway.API, basePath, params, listReader);
	}

	/**
	 * Indexes the request by source id, then copies version and image size from the request
	 * contact whose source id matches each returned contact. If two request contacts share a
	 * source id, the later one wins. Each returned source id is expected to appear in the request.
	 */
	private void mergeBySourceId(List<Contact> request, List<Contact> response) {
		Map<Long, Contact> contactIdMap = new HashMap<Long, Contact>();
		for (Contact contact : request) {
			contactIdMap.put(contact.getSourceId(), contact);
		}
		for (Contact serverContact : response) {
			Contact contact = contactIdMap.get(serverContact.getSourceId());
			copyVersionAndImageSize(contact, serverContact);
		}
	}

	/**
	 * Works like mergeBySourceId but keys on server id. Contacts with a null server id are skipped
	 * on both sides, so new contacts without one get nothing copied.
	 */
	private void mergeByServerId(List<Contact> request, List<Contact> response) {
		Map<String, Contact> contactIdMap = new HashMap<String, Contact>();
		for (Contact contact : request) {
			String serverId = contact.getServerId();
			if (serverId != null) {
				contactIdMap.put(serverId, contact);
			}
		}
		for (Contact serverContact : response) {
			String serverId = serverContact.getServerId();
			if (serverId != null) {
				Contact contact = contactIdMap.get(serverId);
				copyVersionAndImageSize(contact, serverContact);
			}
		}
	}

	/**
	 * The server's version is overwritten with the local one. The image size is copied only when
	 * both contacts have an image.
	 */
	private void copyVersionAndImageSize(Contact contact, Contact serverContact) {
		serverContact.setVersion(contact.getVersion());
		Image serverImage = serverContact.getContactImage();
		Image image = contact.getContactImage();
		if (serverImage != null && image != null) {
			serverImage.setFileSizeInBytes(image.getFileSizeInBytes());
		}
	}
}
