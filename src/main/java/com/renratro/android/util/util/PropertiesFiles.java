/*
 * Loads and saves java.util.Properties in XML form, from a raw resource or a file path. Streams
 * are closed through IoUtils.closeQuietly in finally blocks.
 */
package com.renratro.android.util.util;

import android.content.Context;

import com.renratro.android.util.exception.ConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFiles {

	public static Properties loadFromResource(Context context, int configFileResource)
	        throws ConfigurationException {
	    InputStream in = null;
	    try {
	        in = context.getResources().openRawResource(configFileResource);
	        Properties props = new Properties();
	        props.loadFromXML(in);
	        return props;
	    } catch (Exception e) {
            // Any failure, such as a missing resource or malformed XML, is wrapped in
            // ConfigurationException.
            throw new ConfigurationException(
	                "Failed to load configuration file", e);
        } finally {
            IoUtils.closeQuietly(in);
	    }
	}

	public static Properties loadFromFile(String configFileName) throws IOException {
        FileInputStream fis = null;
		try {
		    File f = new File(configFileName);
			Properties props = new Properties();
			// A missing file is not an error; an empty Properties is returned. Malformed XML still
			// throws InvalidPropertiesFormatException, which is an IOException.
			if (f.exists()) {
                fis = new FileInputStream(f);
				props.loadFromXML(fis);
			}
			return props;
        } finally {
            IoUtils.closeQuietly(fis);
		}
	}

	public static boolean saveToFile(String configFileName, Properties config) throws IOException {
        FileOutputStream fos = null;
        try {
            File f = new File(configFileName);
            // FileOutputStream creates the file or truncates an existing one, and storeToXML
            // writes it as UTF-8.
            fos = new FileOutputStream(f);
            config.storeToXML(fos, null, "UTF-8");
            // The file already exists once the stream has opened, so a normal return gives true
            // and failures surface as IOException.
            return f.exists();
        } finally {
            IoUtils.closeQuietly(fos);
		}
	}
}
