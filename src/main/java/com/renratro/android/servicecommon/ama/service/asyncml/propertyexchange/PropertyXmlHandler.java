/*
 * Turns a property element into a Property built from its name and value attributes. The single
 * registered tag, property, makes the reader send matching start tags here.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.propertyexchange;

import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.asyncml.core.TagParser;
import com.renratro.android.servicecommon.ama.service.asyncml.core.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An implementation of TagParser responsible for parsing the XML that represented 
 * the Property being exchanged with the service.
 */
public class PropertyXmlHandler implements TagParser 
{
	private final static String[] tags = {"property"};
	
	@Override
	public Object parse(XmlPullParser parser) 
			throws XmlPullParserException, IOException 
	{
		return this.parseProperty(parser);
	}

	public String[] getTags() 
	{
		return tags;
	}
	
	public Property parseProperty(XmlPullParser parser) 
	throws XmlPullParserException, IOException
	{
		// The parser must be on the property start tag; otherwise require throws.
		parser.require(XmlPullParser.START_TAG, null, "property");
		String name = parser.getAttributeValue( null, "name");
		String value = parser.getAttributeValue( null, "value");
		Property property = new Property(name, value);
		// Because the parser sits on the property start tag, the loop condition in skipUntilEndTag
		// fails at once and the parser stays put. The reader's next call to next then moves past
		// it.
		XmlUtils.skipUntilEndTag(parser, null, "property");
		return property;
	}
}
