/*
 * Writes a property exchange request: one property element per map entry, using the key as the
 * name attribute and the value's string form as the value attribute, inside the fixed opening and
 * closing tags. It then flushes and closes the stream.
 */
package com.renratro.android.sync.service.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.entity.ContentProducer;

public class PropertyExchangeContentProducer
	implements ContentProducer, ProtocolConstants
{
	private static final Logger s_logger =
		LoggerFactory.getLogger(PropertyExchangeContentProducer.class);;
	
	private final Map<String, ?> f_clientProperties;
	
	public PropertyExchangeContentProducer(Map<String, ?> clientProperties)
	{
		f_clientProperties = clientProperties;
	}
	
	@Override
	public void writeTo(OutputStream os) 
		throws IOException
	{
		os.write(ProtocolConstants.TAG_ASYNCML);
		os.write(ProtocolConstants.TAG_REQUEST);
		os.write(ProtocolConstants.TAG_PROPERTY_EXCHANGE);
		
		// Elements appear in the map's key iteration order. A null value is written as the text
		// null by string concatenation.
		for (String propertyName : f_clientProperties.keySet())
		{
			Object propertyValue = f_clientProperties.get(propertyName);
			
			os.write(("<property name=\"" + propertyName + "\" value=\"" + 
				propertyValue + "\"/>").getBytes());
		}
		
		os.write(ProtocolConstants.TAG_PROPERTY_EXCHANGE_END);
		os.write(ProtocolConstants.TAG_REQUEST_END);
		os.write(ProtocolConstants.TAG_ASYNCML_END);
		
		os.flush();
		os.close();
	}
}
