/*
 * Writes a MediaFile as the flat JSON object sent to the server, the inverse of
 * MediaFileDeserializer for eleven fields: id, name, size, hash, fingerprint, MIME type and the
 * five status flags. The URL, encryption key, cloud and status fields that the deserializer reads
 * are not written, so a MediaFile sent in a create or update carries none of them.
 */
package com.renratro.android.sync.file.rest.mediafile;

import com.renratro.android.sync.file.rest.model.MediaFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MediaFileSerializer implements JsonSerializer
{
	/**
	 * The cast requires src to be a MediaFile; any other type throws ClassCastException.
	 */
	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
	{
		return toJson((MediaFile) src, typeOfSrc, context);
	}

	public JsonElement toJson(MediaFile mf, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject obj = new JsonObject();
		obj.addProperty("id", mf.getServerId());
		obj.addProperty("fileName", mf.getName());
		obj.addProperty("fileSizeInBytes", mf.getSize());
		obj.addProperty("fileHash", mf.getHash());
		obj.addProperty("fileFingerprint", mf.getFingerprint());
		obj.addProperty("fileType", mf.getMimeType());
		obj.addProperty("pendingTransmit", mf.isPendingTransmit());
		obj.addProperty("pendingCreate", mf.isPendingCreate());
		obj.addProperty("pendingDelete", mf.isPendingDelete());
		obj.addProperty("onDevice", mf.isOnDevice());
		obj.addProperty("thumbnailUploaded", mf.isThumbnailUploaded());
		// mediaUrl? thumbnailUploadUrl? mediaDownloadUrl? mediaUploadUrl?
		// encryptionKey?
		// cloudtype? partId list?
		// statusCode? statusMessage? errorType?
		
		return obj;
	}
}
