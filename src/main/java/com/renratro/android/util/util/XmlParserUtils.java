/*
 * Helpers for XmlPullParser code that reads simple elements of the form <tag>text</tag> and skips
 * unwanted subtrees. Each read method requires the parser to be on the named start tag, pulls the
 * text through readText, and requires it to end on the matching end tag, leaving the parser there
 * for the caller. skipElement likewise leaves the parser on the end tag of the element it skips.
 */
package com.renratro.android.util.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtils {

    /**
     * Skips the current start tag together with all of its nested elements.
     */
    public static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            int depth = 1;
            // depth counts open tags and the loop stops on the matching end tag, e.g. <a><b/></a>
            // goes 1, 2, 1, 0.
            while (depth != 0) {
                switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                }
            }

        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Advances the parser to return the next text content inside a tag.
     */
    public static String readString(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);

        return value;
    }

    public static Integer readInteger(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        // An empty element gives null text, which parseInt rejects with NumberFormatException;
        // readLong behaves the same, while readBoolean turns null into false.
        Integer value = Integer.parseInt(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return value;
    }

    public static Long readLong(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        Long value = Long.parseLong(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tagName);

        return value;
    }

    public static Boolean readBoolean(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        Boolean value = Boolean.parseBoolean(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, tagName);

        return value;
    }

    /**
     * For non-tag characters
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = null;

        // On an empty element next() already lands on the end tag, so nothing more is consumed and
        // null is returned; otherwise nextTag moves past the text to the end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            value = parser.getText();
            parser.nextTag();
        }

        return value;
    }
}
