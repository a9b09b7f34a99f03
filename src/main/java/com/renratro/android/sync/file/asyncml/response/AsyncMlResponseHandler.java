/*
 * Parses the server's AsyncML XML reply and turns each listed file operation into a FileData
 * queued on one of three workers: transmit goes to the MediaTransmitTask, create to the
 * FileSyncDownloadHelper and delete to the FileDeleteTask. handleResponse delegates to
 * processResponse, which runs parseResponse and converts its failures into the exception types an
 * HTTP ResponseHandler may throw. parseResponse walks the envelope with one pull parser and passes
 * each operation's text to parseContent, which reads it with a second parser and picks a
 * ContentParser from the locator attribute. The shared FileSyncSummary is filled from the summary
 * element and then adjusted once per queued operation. An error element is matched against the
 * storage-limit pattern before it is raised.
 */
package com.renratro.android.sync.file.asyncml.response;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.service.asyncml.core.XmlUtils;
import com.renratro.android.servicecommon.ama.util.TaggedInputStream;
import com.renratro.android.sync.ResourceIds.StringIds;
import com.renratro.android.sync.exceptions.ServerStorageLimitExceededException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.asyncml.http.FileDeleteTask;
import com.renratro.android.sync.file.asyncml.http.FileSyncDownloadHelper;
import com.renratro.android.sync.file.asyncml.http.MediaTransmitTask;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileSyncSummary;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.RegexUtil;
import com.renratro.android.util.util.SizeUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AsyncMlResponseHandler implements ResponseHandler<Void> {
   private final static Logger LOG = LoggerFactory.a(AsyncMlResponseHandler.class);

   /**
    * Held weakly so the handler does not keep the Context reachable; parseContent,
    * checkStorageLimit and storageLimitPattern read it through get().
    */
   private final WeakReference<Context> contextRef;
   private final FileDeleteTask deleter;
   private final MediaTransmitTask transmitter;
   private final FileSyncDownloadHelper creator;
   /**
    * Supplied by the caller and mutated in place while parsing, so the caller sees the server
    * counts and per-operation tallies once the response has been handled.
    */
   private final FileSyncSummary summary;

   public AsyncMlResponseHandler(Context context, 
                                 FileDeleteTask deleter, 
                                 MediaTransmitTask transmitter, 
                                 FileSyncDownloadHelper creator, 
                                 FileSyncSummary summary) {
      contextRef = new WeakReference<Context>(context);
      this.deleter = deleter;
      this.transmitter = transmitter;
      this.creator = creator;
      this.summary = summary;
   }

   @Override
   public Void handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
      return processResponse(response);
   }

   /**
    * Returns null in every normal outcome; callers learn about results only through the queued
    * workers and the summary.
    */
   public Void processResponse(HttpResponse response) throws ClientProtocolException, IOException {
      try {
          parseResponse(response);
      } catch (IllegalStateException ise) {
         throw new ClientProtocolException(ise);
      } catch (XmlPullParserException xppe) {
         LOG.d("Failed to handle response", xppe);
      } catch (SyncException se) {
         // The SyncException travels as the cause of a plain IOException because the
         // ResponseHandler signature allows only IOException and its subclasses.
         IOException ioe = new IOException();
         ioe.initCause(se);
         throw ioe;
      } finally {
         // Runs on success and on every failure path, so the entity is always released.
         IoUtils.closeQuietly(response.getEntity());
      }
      return null;
   }

   private void parseResponse(HttpResponse response) throws XmlPullParserException, IllegalStateException, 
         IOException, SyncException {
      TaggedInputStream tis = new TaggedInputStream(response.getEntity().getContent(), getClass());
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(tis, "UTF-8");
      // Skips whitespace and lands on the first start tag of the body.
      parser.nextTag();

      // Zero or more processing elements may precede the envelope; each must be an empty start/end
      // pair, or require throws.
      while (parser.getName().equals("processing")) {
         parser.require(XmlPullParser.START_TAG, null, "processing");
         parser.nextTag();
         parser.require(XmlPullParser.END_TAG, null, "processing");
         parser.nextTag();
      }

      parser.require(XmlPullParser.START_TAG, null, "asyncml");
      parser.nextTag();

      if (parser.getName().equals("error")) {
         String errorMsg = parser.getAttributeValue(null, "message");
         int operation = XmlUtils.getIntAttribute(parser, "operation");

         // Runs first so a quota error surfaces as ServerStorageLimitExceededException with a
         // computed overflow; any other error reaches the SyncException below with code 1 and the
         // server's operation number.
         checkStorageLimit(errorMsg);

         throw new SyncException(errorMsg, 1, operation);
      }

      parser.require(XmlPullParser.START_TAG, null, "response");
      parser.nextTag();

      // The summary is optional and must be empty, since the parser expects its end tag right
      // after the start tag.
      if ("summary".equals(parser.getName())) {
         parseSummary(parser, summary);
         parser.nextTag();
         parser.require(XmlPullParser.END_TAG, null, "summary");
         parser.nextTag();
      }

      // Each sibling operation element is handled in document order until the closing response tag
      // is reached.
      while (parser.getName().equals("operation")) {
         String operation = parser.getAttributeValue(null, "type");
         String id = parser.getAttributeValue(null, "masterid");

         boolean isTransmit = "transmit".equals(operation);
         boolean isCreate = "create".equals(operation);
         boolean isDelete = "delete".equals(operation);

         if (isTransmit || isCreate || isDelete) {
            // nextText returns the element's text, which holds the content XML as escaped text,
            // and leaves the parser on the operation end tag so the nextTag at the bottom moves to
            // the next sibling.
            String contentStr = parser.nextText();

            FileData fileData = parseContent(contentStr, operation, id);

            // The summary is counted before the FileData is queued, using its content-type
            // attribute as the collection.
            applyOperationCount(fileData.contentType, operation, summary);

            if (isTransmit) {
                transmitter.addFileData(fileData);
            } else if (isCreate) {
                creator.addFileData(fileData);
            } else if (isDelete) {
                deleter.addFileData(fileData);
            }
         } else {
            // Operations with any other type are neither counted nor queued.
            if (LOG.f()) {
               LOG.a("Unsupported Operation: " + operation);
            }
         }

         parser.nextTag();
      }

      parser.require(XmlPullParser.END_TAG, null, "response");
      parser.nextTag();

      parser.require(XmlPullParser.END_TAG, null, "asyncml");
   }    

   /**
    * Parses a single content element into a FileData.
    */
   protected FileData parseContent(String contentStr, String operation, String masterId) 
         throws XmlPullParserException, IOException {

      // A second parser is needed because the content element arrives as text inside the operation
      // element, not as child nodes of the outer document.
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(contentStr));
      parser.nextTag();

      String name = parser.getName();

      if (!"content".equals(name)) {
         throw new XmlPullParserException("Unexpected tag: " + name);
      }

      String id = parser.getAttributeValue(null, "id");
      String contentType = parser.getAttributeValue(null, "content-type");
      String mimeType = parser.getAttributeValue(null, "mime-type");
      String key = parser.getAttributeValue(null, "name");
      String hash = parser.getAttributeValue(null, "hash");
      String locator = parser.getAttributeValue(null, "locator");

      ContentParser contentParser = null;

      if (locator != null) {
         LOG.a("Locator URL from server %s ", locator);
         // A locator naming AWS-PUT or AWS-GET expects a nested aws-multipart-locator element; any
         // other non-null locator gets the no-op parser and marks the reporter as cloud enabled.
         if(locator.contains("AWS-PUT") || locator.contains("AWS-GET")) {
            contentParser = new MultiPartResponseParser();
         } else {
            contentParser = new EmptyResponseParser();
            SyncReporter.getInstance(contextRef.get()).setCloudEnabled(true);
         }
      }

      // A missing or blank size attribute yields 0.
      long fileSize = ContentParser.readLongAttribute(parser, "size");

      FileData fileData = new FileData(key, id, masterId, contentType, mimeType, hash, locator, operation, fileSize);

      // nextTag returns START_TAG only when the content element has a child; otherwise it lands on
      // the content end tag.
      if (parser.nextTag() == XmlPullParser.START_TAG) {
         
         // Parse the nested locator element
         try {
            contentParser.parse(parser, fileData);
         } catch (XmlPullParserException e) {
            throw new XmlPullParserException("Unexpected tag: " + key);
         }
      } else {
         // With no child element, the record gets no upload id, parts or completion URL, uses its
         // own name as the key, and takes the chunking value from SyncSettings.
         fileData.setMultiPartFileData(null, fileData.key, SyncSettings.create(contextRef.get()).getCeChunkingEnabled(), null, null);
      }

      // After MultiPartResponseParser the parser already sits on this end tag, because that parser
      // advances past its own element.
      parser.require(XmlPullParser.END_TAG, null, name);

      return fileData;
   }

   /**
    * Copies master-update-count and master-delete-count straight into the summary, overwriting any
    * earlier values.
    */
   private void parseSummary(XmlPullParser parser, FileSyncSummary fileSyncSummary) {
      int serverUpdate = XmlUtils.getIntAttribute(parser, "master-update-count");
      int serverDelete = XmlUtils.getIntAttribute(parser, "master-delete-count");

      fileSyncSummary.serverUpdate = serverUpdate;
      fileSyncSummary.serevrDelete = serverDelete;
   }

   /**
    * Only create, transmit and delete change the summary; the same instance is returned.
    */
   private FileSyncSummary applyOperationCount(String collection, String operation, FileSyncSummary summary) {
      if ("create".equals(operation)) {
         summary = countCreate(collection, summary);
      } else if ("transmit".equals(operation)) {
         summary = countTransmit(collection, summary);
      } else if ("delete".equals(operation)) {
         summary = countDelete(collection, summary);
      }
      return summary;
   }

   /**
    * Example: a create whose collection is vnd.android.cursor.dir/image raises imageAddClient and
    * numTotalImages by 1; collections other than image and video change nothing.
    */
   private FileSyncSummary countCreate(String collection, FileSyncSummary summary) {
      if (collection.equals("vnd.android.cursor.dir/image")) {
         summary.imageAddClient += 1;
         summary.numTotalImages += 1;
      } else if (collection.equals("vnd.android.cursor.dir/video")) {
         summary.videoAddClient += 1;
         summary.numTotalVideos += 1;
      }
      return summary;
   }

   /**
    * Transmits change only the server-side add counters, never the totals.
    */
   private FileSyncSummary countTransmit(String collection, FileSyncSummary summary) {
      if (collection.equals("vnd.android.cursor.dir/image")) {
         summary.imageAddServer += 1;
      } else if (collection.equals("vnd.android.cursor.dir/video")) {
         summary.videoAddServer += 1;
      }
      return summary;
   }

   /**
    * Example: a delete for vnd.android.cursor.dir/video raises videoDeleteClient by 1 and lowers
    * numTotalVideos by 1.
    */
   private FileSyncSummary countDelete(String collection, FileSyncSummary summary) {
      if (collection.equals("vnd.android.cursor.dir/image")) {
         summary.imageDeleteClient += 1;
         summary.numTotalImages -= 1;
      } else if (collection.equals("vnd.android.cursor.dir/video")) {
         summary.videoDeleteClient += 1;
         summary.numTotalVideos -= 1;
      }
      return summary;
   }

   /**
    * Does nothing unless the whole message matches storageLimitPattern; otherwise it always
    * throws.
    */
   private void checkStorageLimit(String errorMsg) throws ServerStorageLimitExceededException {
      if (errorMsg != null && errorMsg.matches(storageLimitPattern())) {
         LOG.a("Storage excedded", errorMsg);
         long currentStorage = 0, quota = 0, attemptedSpace = 0;

         // Captures a number, whitespace, an optional single character and B, such as 900 MB,
         // after "you already have"; if absent, used storage stays 0.
         String current = RegexUtil.extractGroup(errorMsg, "(?i)you\\salready\\shave\\s([0-9]+\\s.?B)", 1);

         if (current != null && current.length() > 0) {
            currentStorage = SizeUtils.parseBytes(current);
         }

         // The image and video amounts are added together; a missing phrase adds nothing.
         String newImageSpace = RegexUtil.extractGroup(errorMsg, "([1-9][0-9]*\\s.?B)\\sof\\snew\\simage\\sdata", 1);

         if (newImageSpace != null && newImageSpace.length() > 0) {
            attemptedSpace += SizeUtils.parseBytes(newImageSpace);
         }

         String newVideoSpace = RegexUtil.extractGroup(errorMsg, "([1-9][0-9]*\\s.?B)\\sof\\snew\\svideo\\sdata", 1);

         if (newVideoSpace != null && newVideoSpace.length() > 0) {
            attemptedSpace += SizeUtils.parseBytes(newVideoSpace);
         }

         SyncSettings syncSettings = SyncSettings.create(contextRef.get());
         syncSettings.setAttemptedWebStorageExceededMessage(errorMsg);

         // The quota comes from local settings, not from the message; the message is saved to
         // settings first.
         quota = syncSettings.getFileStorageLimit();

         // Example: quota 1000, used 900 and required 150 give available 100 and exceeded by 50,
         // which is passed to the exception.
         long availableSpace = quota - currentStorage;
         long difference = attemptedSpace - availableSpace;

         StringBuilder message = new StringBuilder();
         message.append("Server storage exceeded: limit[").append(quota).append("]").append(", used[")
               .append(currentStorage).append("], available[").append(availableSpace)
               .append("], required[").append(attemptedSpace).append(']');
         message.append("exceeded by[").append(difference).append("]");

         if (LOG.f()) {
            LOG.b(message.toString());
         }

         throw new ServerStorageLimitExceededException(message.toString(), difference);
      }
   }

   /**
    * Regex matching the server's storage limit error, read from resources with a built-in fallback.
    */
   protected String storageLimitPattern() {
      // The regex is read from resources; the built-in pattern is used only when that lookup gives
      // null.
      String regex = contextRef.get().getString(StringIds.error_regex);
      if (regex == null) {
         // default
         regex = "(?i).*?this\\ssync\\swould\\sexceed\\syour.*?\\scapacity.*";
      }
      return regex;
   }
}
