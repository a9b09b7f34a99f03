/*
 * Defines the common type for parsers of a content element's optional child, and shared helpers
 * that read numeric attributes, treating an absent or blank value as zero.
 */
package com.renratro.android.sync.file.asyncml.response;

import com.renratro.android.sync.file.asyncml.model.FileData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ContentParser {

   public abstract void parse(XmlPullParser parser, FileData fileData) 
         throws XmlPullParserException, IOException;
   
   /**
    * Example: "12" gives 12, while a missing or blank attribute gives 0; text that is not a number
    * makes Integer.parseInt throw NumberFormatException.
    */
   public static int readIntAttribute(XmlPullParser parser, String attributeName) 
         throws XmlPullParserException, IOException {
      String attribute = parser.getAttributeValue(null, attributeName);
      
      int value = 0;
      
      if (attribute != null && !attribute.trim().isEmpty()) {
         value = Integer.parseInt(attribute);
      }
      
      return value;
   }
   
   /**
    * Follows the same rule as readIntAttribute but returns a long, so sizes above
    * Integer.MAX_VALUE fit.
    */
   public static long readLongAttribute(XmlPullParser parser, String attributeName) 
         throws XmlPullParserException, IOException {
      String attribute = parser.getAttributeValue(null, attributeName);
      
      long value = 0;
      
      if (attribute != null && !attribute.trim().isEmpty()) {
         value = Long.parseLong(attribute);
      }
      
      return value;
   }

}
