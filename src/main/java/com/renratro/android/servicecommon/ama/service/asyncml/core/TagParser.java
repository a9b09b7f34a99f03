package com.renratro.android.servicecommon.ama.service.asyncml.core;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object used by the AsyncmlReader to create bean objects from xml tags retrieved from a remote service.
 * An implementing class that can be responsible for parsing xml into a representative java object.
 */
public interface TagParser<T>
{
	/**
	 * Parses the XML and returns an object.
	 * 
	 * @param parser The parser containing the current position of the document
	 * @return  an object that represents the current tag
	 * @throws XmlPullParserException Errors in the XML
	 * @throws IOException	The Stream couldn't be read
	 */
	public abstract T parse(XmlPullParser parser) 
			throws XmlPullParserException, IOException;

	/**
	 * 
	 * @return The names of the tags that can be parsed by this implementation of TagParser.
	 */
	public abstract String[] getTags();
}
