/*
 * Reads an aws-multipart-locator element into the multipart fields of a FileData: upload id, key,
 * chunk size, completion URL and the list of part locators in document order.
 */
package com.renratro.android.sync.file.asyncml.response;

import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.Part;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultiPartResponseParser extends ContentParser {

   @Override
   public void parse(XmlPullParser parser, FileData fileData)
         throws XmlPullParserException, IOException {
      List<Part> parts = new ArrayList<>();
      
      // Precondition: the parser is on the start tag of the locator element.
      parser.require(XmlPullParser.START_TAG, null, "aws-multipart-locator");
      
      String uploadId = parser.getAttributeValue(null, "upload-id");
      
      String key = parser.getAttributeValue(null, "key");

      // A missing chunk-size gives 0.
      long fileSizeBytes = readLongAttribute(parser, "chunk-size");
      
      // This attribute value is replaced if a complete child element is present.
      String completeUrl = parser.getAttributeValue(null, "upload-complete-url");
      
      // Each child must be an empty part or complete element; the loop ends at the locator's end
      // tag.
      while (parser.nextTag() == XmlPullParser.START_TAG) {
         String name = parser.getName();
         
         if ("part".equals(name)) {
            int number = readIntAttribute(parser, "number");
            
            String locator = parser.getAttributeValue(null, "locator");
            
            Part part = new Part(number, locator);
            
            parts.add(part);
            
            parser.nextTag();

            parser.require(XmlPullParser.END_TAG, null, "part");
            
         } else if ("complete".equals(name)) {
            completeUrl = parser.getAttributeValue(null, "locator");
            
            parser.nextTag();
            
            parser.require(XmlPullParser.END_TAG, null, "complete");
            
         } else {
            // Any other child element aborts the parse.
            throw new XmlPullParserException("Unexpected tag: ");
         }
      }
      
      parser.require(XmlPullParser.END_TAG, null, "aws-multipart-locator");
      
      // Moves past the closing tag so parseContent then finds the content end tag.
      parser.nextTag();
      
      fileData.setMultiPartFileData(uploadId, key, fileSizeBytes, completeUrl, parts);
   }

}
