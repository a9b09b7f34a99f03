/*
 * Records each delivered Property in an in-memory Properties table and routes it by name. Names
 * starting with log go to LogUtils, names containing file_storage_ are stored as longs,
 * user_experience_survey is skipped, and all others are stored as strings. The editor is committed
 * after every property.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.propertyexchange;

import android.content.SharedPreferences;

import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;
import com.renratro.android.servicecommon.ama.util.SensitiveDataMasker;
import com.renratro.android.util.util.LogUtils;

import java.util.Properties;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * A implementation of a ResultHandler called to process the properties returned
 * from the service.
 */
public class PropertyHandler implements ResultHandler<Property>
{
	private static final Logger log = LoggerFactory.a(PropertyHandler.class);
	
	private final SharedPreferences.Editor editor;
	private final Properties properties;

	public PropertyHandler(SharedPreferences.Editor editor)
	{
		this.editor = editor;
		this.properties = new Properties();
	}
	
	public void handle(Property property)
	{
		String name = property.getName();
		String value = property.getValue();

		// Every property is recorded here, including those skipped or sent to logging below, so
		// getProperties reflects all delivered values.
		properties.put(name, value);

		if (log.f())
		{
			// The logged value comes from SensitiveDataMasker rather than the raw value.
			Object displayValue = SensitiveDataMasker.maskSensitiveValue(name, value);
			log.a("Read property: [Name: " + name + "][Value: "+ displayValue +"]");
		}

		if (name.startsWith("log"))
		{
			// The first four characters are dropped, so "log.net" yields "net". These properties
			// are not written to the editor.
			LogUtils.logWithLevel(name.substring(4, name.length()), Level.a(value));
		}
		else if (name.toLowerCase().contains("file_storage_"))
		{
			// Matched case-insensitively. The value must parse as a long, or Long.parseLong throws
			// NumberFormatException before the commit.
			editor.putLong(name, Long.parseLong(value));
		}
		else if (name.equals("user_experience_survey"))
		{
			log.a("Ignoring " + name);
		}
		else
		{
			editor.putString(name, value);
		}
		// Committing per property means edits from earlier calls persist even if a later property
		// throws.
		editor.commit();
	}

	public Class<Property> getType()
	{
		return Property.class;
	}

	public final Properties getProperties() 
	{
		return properties;
	}
}
