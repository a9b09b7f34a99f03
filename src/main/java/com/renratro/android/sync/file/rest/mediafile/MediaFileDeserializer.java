/*
 * Turns one server JSON object into a MediaFile by hand, field by field. Most values come from the
 * top level, while the cloud type and parts value come from a nested cloudInfo object. Small
 * helpers read each field and fall back to null, false or 0 when the field or the object holding
 * it is absent, so a sparse response still yields a MediaFile.
 */
package com.renratro.android.sync.file.rest.mediafile;

import com.renratro.android.sync.file.rest.model.MediaFile;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MediaFileDeserializer implements JsonDeserializer
{
	@Override
	public Object deserialize(JsonElement elem, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException
	{
		// Gson calls this entry point and gets the typed result of fromJson back.
		return fromJson(elem, typeOfT, ctx);
	}

	public MediaFile fromJson(JsonElement elem, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException
	{
		// convert to model
		JsonObject root = elem.getAsJsonObject();

		// The element must be a JSON object. A missing cloudInfo leaves null here, which the
		// helpers treat as an absent object, so the two cloud fields end up null; a cloudInfo that
		// is not an object fails this cast.
		JsonObject cloudInfo = (JsonObject) root.get("cloudInfo");

		MediaFile mf = new MediaFile();
		mf.setServerId(getString(root, "id"));
		mf.setName(getString(root, "fileName"));
		mf.setSize(getLong(root, "fileSizeInBytes"));
		mf.setHash(getString(root, "fileHash"));
		mf.setFingerprint(getString(root, "fileFingerprint"));
		mf.setMimeType(getString(root, "fileType"));
		mf.setPendingTransmit(getBoolean(root, "pendingTransmit"));
		mf.setPendingCreate(getBoolean(root, "pendingCreate"));
		mf.setPendingDelete(getBoolean(root, "pendingDelete"));
		mf.setOnDevice(getBoolean(root, "onDevice"));
		mf.setThumbnailUploaded(getBoolean(root, "thumbnailUploaded"));
		mf.setMediaUrl(getString(root, "thumbnailUrl"));
		mf.setThumbnailUploadUrl(getString(root, "thumbnailUploadUrl"));
		mf.setMediaDownloadUrl(getString(root, "mediaDownloadUrl"));
		mf.setMediaUploadUrl(getString(root, "mediaUploadUrl"));
		mf.setEncryptionKey(getString(root, "encryptionKey"));

		mf.setCloudType(getString(cloudInfo, "cloudType"));
		mf.setUploadIdFromPartsUrl(getString(cloudInfo, "parts"));

		mf.setStatusCode(getInt(root, "_status"));
		mf.setStatusMessage(getString(root, "message"));
		mf.setErrorType(getString(root, "errorType"));

		return mf;
	}

	/**
	 * Each getter returns its default when obj is null or lacks the field; a present value is
	 * converted by Gson, which throws if it cannot be read as the requested type.
	 */
	private String getString(JsonObject obj, String name)
	{
		String value = null;
		if (obj != null)
		{
			JsonElement tmp = obj.get(name);
			if (tmp != null)
				value = tmp.getAsString();
		}

		return value;
	}

	private boolean getBoolean(JsonObject obj, String name)
	{
		boolean value = false;
		if (obj != null)
		{
			JsonElement tmp = obj.get(name);
			if (tmp != null)
				value = tmp.getAsBoolean();
		}

		return value;
	}

	private long getLong(JsonObject obj, String name)
	{
		long value = 0;
		if (obj != null)
		{
			JsonElement tmp = obj.get(name);
			if (tmp != null)
				value = tmp.getAsLong();
		}

		return value;
	}

	private int getInt(JsonObject obj, String name)
	{
		int value = 0;
		if (obj != null)
		{
			JsonElement tmp = obj.get(name);
			if (tmp != null)
				value = tmp.getAsInt();
		}

		return value;
	}
}
