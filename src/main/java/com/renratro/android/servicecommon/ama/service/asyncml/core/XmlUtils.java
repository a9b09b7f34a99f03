/*
 * Helpers for XmlPullParser: reading an integer attribute that defaults to 0, and advancing the
 * parser toward a named end tag.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.core;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A helper class to help with the sometimes tedious process of working with XML, 
 * XmlPullParser in particular.
 *
 */
public class XmlUtils
{
	private final static Logger log = LoggerFactory.a(XmlUtils.class);
	
	/**
	 * Steps with nextTag while the parser is not on an end tag and its current name differs from
	 * endTag, and stops on END_DOCUMENT. If called on a start tag named endTag, the loop does not
	 * run and the parser stays there.
	 */
	public static void skipUntilEndTag(XmlPullParser parser, String namespace, String endTag) throws XmlPullParserException, IOException
	{
		int a = 0, b = 0;
		boolean finished = false;
		
		while (parser.getEventType() != XmlPullParser.END_TAG && a == b && !endTag.equals(parser.getName()) && !finished)
		{
			parser.nextTag();
			if (XmlPullParser.END_DOCUMENT == parser.getEventType())
			{
				finished = true;
				log.b("Looking for the endtag for " + endTag +" but encountered END_DOCUMENT.");
			}
			else
			{
				if (XmlPullParser.START_TAG == parser.getEventType())
				{
					a++;
				}
				if (XmlPullParser.START_TAG == parser.getEventType())
				{
					b++;
				}
			}
		}
	}
	
	/**
	 * An absent attribute gives 0, and "12" gives 12. Non-numeric text makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public static int getIntAttribute(XmlPullParser parser, String attribute)
	{
		int value = 0;
		String s = parser.getAttributeValue(null, attribute);
		if (s != null)
		{
			value = Integer.parseInt(s);
		}
		return value;
	}
}
