/*
 * Turns an Amazon error HTTP response into an exception, so parseAmazonError never returns
 * normally. It first lets ServerUnavailableException decide whether the status code and headers
 * call for a device retry. Otherwise it pull-parses the body as UTF-8 XML, looking for an Error
 * element whose next child tags are Code and then Message. Every other outcome (a null stream,
 * malformed XML or no matching elements) ends in an AmazonException that carries only the base
 * status message, with null code and message.
 */
package com.renratro.android.sync.util;

import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.util.exception.ServerUnavailableException;

import java.io.IOException;
import java.io.InputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmazonErrorParser {
    private static Logger logger = LoggerFactory.a(AmazonErrorParser.class);

    public static void parseAmazonError(int statusCode, Header[] headers, InputStream inputStream) throws IOException {
        //Check for exception scenarios the device can retry.
        ServerUnavailableException exception = ServerUnavailableException.createIfDeviceShouldRetry(statusCode, headers);
        if (exception != null) {
            throw exception;
        }

        String baseMessage = "Amazon server returned status code[" + statusCode + "]";

        if (inputStream == null) {
            logger.c("Null input stream in Amazon error response");
            throw new AmazonException(baseMessage, statusCode, null, null);
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(inputStream, "UTF-8");
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Code and Message must be the first two child tags of Error, in that order. If
                // Code is followed by some other tag, the scan just carries on, and the fallback
                // exception is thrown at the end of the document.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Error")) {
                    eventType = parser.nextTag();
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Code")) {
                        String errorCode = parser.nextText();
                        eventType = parser.nextTag();
                        if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Message")) {
                            String errorMessage = parser.nextText();
                            // For status 403 with Code AccessDenied and Message Access Denied,
                            // this builds: Amazon server returned status code[403] error
                            // code[AccessDenied] error message[Access Denied].
                            String message = baseMessage + " error code[" + errorCode + "] error message[" + errorMessage + "]";
                            throw new AmazonException(message, statusCode, errorCode, errorMessage);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            logger.d("Error while parsing Amazon error response.", e);
            // nextTag also raises XmlPullParserException when non-whitespace text sits between the
            // expected tags, so such bodies end up here as well.
            throw new AmazonException(baseMessage, statusCode, null, null);
        }

        logger.c("Could not find error code in Amazon error response");
        throw new AmazonException(baseMessage, statusCode, null, null);
    }
}
