/*
 * Content parser for locators without multipart details; it reads nothing and leaves the parser's
 * position unchanged.
 */
package com.renratro.android.sync.file.asyncml.response;

import com.renratro.android.sync.file.asyncml.model.FileData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmptyResponseParser extends ContentParser {

   @Override
   public void parse(XmlPullParser parser, FileData fileData)
         throws XmlPullParserException, IOException {
      // no-op
   }

}
