/*
 * Wraps the server's file endpoints behind typed Java calls. Each public method builds a path, and
 * where needed a query string or a MediaFileList envelope, and hands it to one shared
 * RetryingGateway along with a reusable JSON writer and reader. All of those handlers share a
 * single Gson set up with the MediaFile serializer and deserializer in this package, so MediaFile
 * objects cross the wire through those two classes. Batch calls check that the server answers with
 * as many files as were sent, and list queries tidy the fingerprint field before returning.
 */
package com.renratro.android.sync.file.rest.mediafile;

import android.content.Context;
import android.net.Uri;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.http.RetryingGateway;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.MediaFileList;
import com.renratro.android.sync.file.rest.model.MediaStorageInfo;
import com.renratro.android.sync.file.rest.model.PartList;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.util.rest.BodySerializer;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonBodySerializer;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;

// This class provides the methods for performing each of the RESTful API
// operations that are available for files.

public class MediaFileApi
{
	/**
	 * Every request goes through this one gateway, built from the Context and callback given to
	 * the constructor.
	 */
	private RetryingGateway restClient;

	/* keep reusable handlers */
	private JsonBodySerializer<MediaFile> mediaFileWriter;
	private JsonResponseHandler<MediaFile> mediaFileReader;
	private JsonBodySerializer<MediaFileList> fileListWriter;
	private JsonResponseHandler<MediaFileList> fileListReader;
	private JsonResponseHandler<MediaStorageInfo> storageInfoReader;
	private JsonResponseHandler<PartList> partListReader;

	/**
	 * Builds one Gson with both MediaFile adapters and wraps it in each writer and reader, so a
	 * MediaFile nested inside a MediaFileList also goes through the custom mapping.
	 */
	public MediaFileApi(final Context context, SyncManagerCallback callback)
	{
		// register a custom serializer and deserializer for MediaFiles
		Gson googleGson = new GsonBuilder()
				.registerTypeAdapter(MediaFile.class, new MediaFileSerializer())
				.registerTypeAdapter(MediaFile.class, new MediaFileDeserializer())
				.create();

		restClient = new RetryingGateway(context, callback);

		mediaFileWriter = new JsonBodySerializer<MediaFile>(MediaFile.class, googleGson);
		mediaFileReader = new JsonResponseHandler<MediaFile>(MediaFile.class, googleGson);
		fileListWriter = new JsonBodySerializer<MediaFileList>(MediaFileList.class, googleGson);
		fileListReader = new JsonResponseHandler<MediaFileList>(MediaFileList.class, googleGson);
		storageInfoReader = new JsonResponseHandler<MediaStorageInfo>(MediaStorageInfo.class, googleGson);
		partListReader = new JsonResponseHandler<PartList>(PartList.class, googleGson);
	}

	public static MediaFileApi create(final Context context, SyncManagerCallback callback)
	{
		return new MediaFileApi(context, callback);
	}

	/**
	 * Sends all files in one POST inside a MediaFileList whose total is the list size, and returns
	 * the server's list only when it has the same number of entries; otherwise checkFileList
	 * throws.
	 */
	public List<MediaFile> createFiles(List<MediaFile> files) throws IOException
	{
		MediaFileList request = new MediaFileList();
		request.setTotal(files.size());
		request.setList(files);

		MediaFileList response = restClient.post(Gateway.API, "/v1/files", request, fileListWriter, fileListReader);
		return checkFileList(response, files.size());
	}

	public void deleteFile(MediaFile file) throws IOException
	{
		// The server id is URL-encoded as a single path segment; no body is sent and the response
		// is not parsed.
		restClient.delete(Gateway.API, "/v1/files/" + Uri.encode(file.getServerId()), null, null, null);
	}

	public void updateFile(MediaFile file) throws IOException
	{
		// Sends the whole file through the custom serializer; with no reader given, any response
		// body is discarded.
		restClient.put(Gateway.API, "/v1/files/" + Uri.encode(file.getServerId()), file, mediaFileWriter, null);
	}

	public List<MediaFile> updateFiles(List<MediaFile> files) throws IOException
	{
		MediaFileList request = new MediaFileList();
		request.setTotal(files.size());
		request.setList(files);

		MediaFileList response = restClient.put(Gateway.API, "/v1/files", request, fileListWriter, fileListReader);
		return checkFileList(response, files.size());
	}

	public MediaFile getFile(String id) throws IOException
	{
		return restClient.get(Gateway.API, "/v1/files/" + Uri.encode(id), null, mediaFileReader);
	}

	public MediaFileList listPendingCreate(List<MediaType> contentTypes, int offset, int limit) throws IOException
	{
		return queryFiles(contentTypes, offset, limit,
				new QueryParam("pendingCreate", true),
				new QueryParam("pendingTransmit", false),
				new QueryParam("pendingDelete", false));
	}

	public MediaFileList listPendingDelete(List<MediaType> contentTypes, int offset, int limit) throws IOException
	{
		return queryFiles(contentTypes, offset, limit,
				new QueryParam("pendingDelete", true),
				new QueryParam("pendingCreate", false),
				new QueryParam("pendingTransmit", false));
	}

	public PartList getParts(String fileId) throws IOException
	{
		// POST with neither body nor serializer; the casts on the nulls select the post overload
		// that takes an Object body and a BodySerializer.
		return restClient.post(Gateway.API, "/v1/files/" + fileId + "/parts", (Object)null, (BodySerializer)null, partListReader);
	}

	public PartList getPart(String fileId, String partId, int size) throws IOException
	{
		// The size argument is sent as the offset query parameter.
		return restClient.get(Gateway.API, "/v1/files/" + fileId + "/parts/" + partId, "offset=" + size, partListReader);
	}

	public MediaStorageInfo getStorageInfo() throws IOException
	{
		return restClient.get(Gateway.API, "/v1/storageInfo", null, storageInfoReader);
	}

	/**
	 * Fails with an unchecked RuntimeException rather than IOException when the response, its list
	 * or its length is wrong; for example, 3 files sent and 2 returned gives "Server returned 2
	 * files after 3 files sent."
	 */
	private List<MediaFile> checkFileList(MediaFileList response, int numFiles)
	{
		if (response == null)
			throw new RuntimeException("Server returned null response after " + numFiles + " files sent.");

		List<MediaFile> files = response.getList();

		if (files == null)
			throw new RuntimeException("Server returned null list after " + numFiles + " files sent.");

		if (files.size() != numFiles)
			throw new RuntimeException("Server returned " + files.size() + " files after " + numFiles + " files sent.");

		return files;
	}

	private MediaFileList queryFiles(List<MediaType> contentTypes, int offset, int limit, QueryParam... queryParams) throws IOException
	{
		// Only one or two types are accepted; an empty list or three entries throws before any
		// request is made.
		int size = contentTypes.size();

		if (size < 1 || size > 2)
			throw new RuntimeException("Unexpected number of types: " + size);

		StringBuilder sb = new StringBuilder();
		// Flags go first in the given order, so listPendingDelete with offset 0 and limit 50
		// builds pendingDelete=true&pendingCreate=false&pendingTransmit=false&offset=0&limit=50
		// before any type filter.
		for (QueryParam queryParam : queryParams)
			sb.append(queryParam.name).append("=").append(queryParam.value).append("&");

		sb.append("offset=").append(offset).append("&limit=").append(limit);

		// filter by file type unless both images and videos are requested
		if (!(contentTypes.contains(MediaType.IMAGE) && contentTypes.contains(MediaType.VIDEO)))
		{
			// Reached when only one kind is present: [IMAGE] adds &fileType=image, a list like
			// [IMAGE, IMAGE] passes the size check and also filters images, and a list with
			// neither kind throws.
			if (contentTypes.contains(MediaType.IMAGE))
				sb.append("&fileType=image");
			else if (contentTypes.contains(MediaType.VIDEO))
				sb.append("&fileType=video");
			else
				throw new RuntimeException("Unexpected media type");
		}

		MediaFileList fileList = restClient.get(Gateway.API, "/v1/files", sb.toString(), fileListReader);

		// treat a "null" fingerprint string as no fingerprint
		if (fileList != null)
		{
			List<MediaFile> files = fileList.getList();
			if (files != null)
			{
				for (MediaFile mf : files)
				{
					if ("null".equals(mf.getFingerprint()))
						mf.setFingerprint(null);
				}
			}
		}

		return fileList;
	}

	/**
	 * Holds one boolean filter; StringBuilder appends its value as the text true or false.
	 */
	private class QueryParam
	{
		private final String name;
		private final boolean value;

		public QueryParam(String name, boolean value)
		{
			this.name = name;
			this.value = value;
		}
	}

}
