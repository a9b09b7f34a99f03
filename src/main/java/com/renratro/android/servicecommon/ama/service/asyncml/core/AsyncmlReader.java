package com.renratro.android.servicecommon.ama.service.asyncml.core;

import com.renratro.android.servicecommon.ama.service.asyncml.AsyncmlException;
import com.renratro.android.servicecommon.ama.util.TaggedInputStream;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A general class used to parse the data returned from the service. It walks the
 * xml document and hands off the parsing to the appropriate TagParser. Once the 
 * xml has been converted into a java object every ResultHandler for that type is alerted.
 */
public class AsyncmlReader
{
	private static final Logger log = LoggerFactory.a(AsyncmlReader.class);
	
	private final TagParser<?>[] parsers;
	private final ResultHandler<?>[] handlers;

	public AsyncmlReader(TagParser<?>[] parsers, ResultHandler<?>[] handlers)
	{
		this.parsers = parsers;
		this.handlers = handlers;
	}
	
	public void read(InputStream istream) throws XmlPullParserException, IOException, AsyncmlException
	{
		InputStream tagged = new TaggedInputStream(istream, this.getClass());
		// No charset is given, so the platform default charset decodes the stream.
		InputStreamReader r = new InputStreamReader(tagged);
		
		BufferedReader buf = new BufferedReader(r);
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser parser = factory.newPullParser();
		parser.setInput(buf);
		// The document must open with asyncml in this namespace or require throws. Namespace-aware
		// parsing makes the URI part of the match.
		parser.require(XmlPullParser.START_DOCUMENT, null, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, "http://v2.asyncml.sync.ama.service.example", "asyncml");
		parser.nextTag();

		// The error check comes before the charging check, so a server error is thrown even while
		// the device is charging.
		if ("error".equals(parser.getName()))
		{
			log.a("property exchange Error");
			String errorMessage = parser.getAttributeValue(null, "message");
			int operation = XmlUtils.getIntAttribute(parser, "operation");
			throw new AsyncmlException(errorMessage, operation);
		}

		//If we can determine charging status, don't handle the response while the device is charging.
		DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
		
		if (deviceInfo != null && deviceInfo.isCharging())
		{
			// Returning here skips the whole response: no parser or handler runs and no exception
			// is raised.
			return;
		}
		
		// Any first child other than error or response fails here.
		parser.require(XmlPullParser.START_TAG, "http://v2.asyncml.sync.ama.service.example", "response");
		while (parser.next() != XmlPullParser.END_DOCUMENT)
		{
			// Tags are matched by local name only, against every parser. A tag no parser claims is
			// logged, and its children are still visited.
			if (XmlPullParser.START_TAG == parser.getEventType())
			{
				boolean handled = false;

				for (int i = 0; i < this.parsers.length; ++i)
				{
					TagParser<?> p = this.parsers[i];
					String[] tags = p.getTags();

					for (String tag : tags)
					{
						if (tag.equals(parser.getName()))
						{
							// The parser may move the position, and the loop resumes from wherever
							// it leaves it.
							Object object = p.parse(parser);
							this.dispatch(object);
							handled = true;
						}
					}
				}

				if (!handled)
				{
					log.c("Unhandled tag in asyncml response:" + parser.getName());
				}
			}
		}
	}
	
	/**
	 * Every handler whose type accepts the result receives it, in array order. A null result
	 * reaches no handler.
	 */
	private void dispatch(Object result)
	{
		for (ResultHandler h : this.handlers)
		{
			/**
			 * Find if the handler handles this type of result by checking the runtime class of the result.
			 */
			if (h.getType().isInstance(result))
			{
				h.handle(result);
			}
		}
	}
}
