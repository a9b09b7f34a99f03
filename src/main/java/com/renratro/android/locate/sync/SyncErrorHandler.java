package com.renratro.android.locate.sync;

import com.renratro.android.servicecommon.ama.service.asyncml.core.XmlUtils;
import com.renratro.android.servicecommon.base.BaseException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an asyncml error element from a sync response and returns it as an exception; it does not
 * throw it.
 */
public class SyncErrorHandler
        implements ResponseHandler<Exception> {

    @Override
    public Exception handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {
        return parseError(response);
    }

    /**
     * Returns null when the first element inside asyncml is not error, or when the body cannot be
     * parsed as XML.
     */
    public Exception parseError(HttpResponse response)
            throws ClientProtocolException, IOException {

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            InputStream input = response.getEntity().getContent();
            xpp.setInput(input, null);
            xpp.nextTag();
            // skip any leading "processing" elements
            while (xpp.getName().equals("processing")) {
                // Each processing element must be empty, with its start tag directly followed by
                // its end tag. Otherwise require throws and null is returned.
                xpp.require(XmlPullParser.START_TAG, null, "processing");
                xpp.nextTag();
                xpp.require(XmlPullParser.END_TAG, null, "processing");
                xpp.nextTag();
            }
            xpp.require(XmlPullParser.START_TAG, null, "asyncml");
            xpp.nextTag();
            if (xpp.getName().equals("error")) {
                String message = xpp.getAttributeValue(null, "message");
                int code = XmlUtils.getIntAttribute(xpp, "operation");
                // The message attribute fills both text arguments, and the operation attribute
                // supplies the code.
                return new BaseException(message, 1, message, code);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return null;
    }

}
