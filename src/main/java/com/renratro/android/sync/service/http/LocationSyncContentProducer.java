/*
 * Writes a location sync request body: the fixed opening tags, one CDATA-wrapped location element
 * per location, and then the closing tags. When a location is passed to the constructor, only that
 * one is sent. Otherwise all stored locations are read through LocationDao, and a retrieval
 * failure is logged and yields a request with no location records. The stream is flushed and
 * closed at the end, so nothing can be appended afterwards.
 */
package com.renratro.android.sync.service.http;

import android.content.Context;

import com.renratro.android.dao.LocationDao;
import com.renratro.android.domain.Location;
import com.renratro.android.exception.LocationException;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.entity.ContentProducer;

public class LocationSyncContentProducer
	implements ContentProducer, ProtocolConstants
{
	private static final Logger s_logger =
		LoggerFactory.getLogger(LocationSyncContentProducer.class);;
	
	/**
	 * The placeholders {0} to {5} are filled in argument order by MessageFormat. Every argument is
	 * passed as a ready-made string, so MessageFormat applies no locale number formatting to the
	 * values.
	 */
	private static final String LOCATION_TAG_TEMPLATE = 
		"<location xmlns=\"http://location.android.sync.example\" " +
								"provider=\"{0}\" " +
								"latitude=\"{1}\" " +
								"longitude=\"{2}\" " +
								"altitude=\"{3}\" " +
								"accuracy=\"{4}\" " +
								"timestamp=\"{5}\" " +
		"/>";
	
	private final Context f_context;
	private final Location f_currentLocation;
	
	public LocationSyncContentProducer(Context context, Location location)
	{
		f_context = context;
		f_currentLocation = location;
	}
	
	@Override
	public void writeTo(OutputStream os) 
		throws IOException
	{
		os.write(ProtocolConstants.TAG_ASYNCML);
		os.write(ProtocolConstants.TAG_REQUEST);
		os.write(ProtocolConstants.TAG_SYNC);

		// The list stays null only when the DAO throws, and the null check below then skips
		// straight to the closing tags.
		List<Location> locationList = null;
		
		if (f_currentLocation != null)
		{
			locationList = new ArrayList<Location>();
			locationList.add(f_currentLocation);	
		}
		else
		{
			LocationDao locationDao = new LocationDao(f_context);
						
			try
			{
				locationList = locationDao.retrieveAllLocations();
			} 
			catch (LocationException e)
			{
				s_logger.error("Failed to retrieve locations", e);
			}
		}
		
		if (locationList != null)
		{
			for(Location location : locationList)
			{
				String provider = location.provider;
				// FORMAT_DEGREES renders the coordinate as decimal degrees rather than minutes or
				// seconds.
				String latitude = android.location.Location.convert(location.latitude,  
					android.location.Location.FORMAT_DEGREES);
				String longitude = android.location.Location.convert(location.longitude, 
					android.location.Location.FORMAT_DEGREES);
				String altitude = Double.toString(location.altitude);
				String accuracy = Float.toString(location.accuracy);
				String timestamp = Long.toString(location.timestamp);
				
				os.write(TAG_RECORD_LOCATION);
				os.write(CDATA);
	
				String locationTag = MessageFormat.format(LOCATION_TAG_TEMPLATE, 
						provider, latitude, longitude, altitude, accuracy, timestamp);
				
				s_logger.debug("Created LocationTag: " + locationTag);
				
				// getBytes with no argument encodes using the platform default charset.
				os.write(locationTag.getBytes());
	
				os.write(CDATA_END);

				os.write(ProtocolConstants.TAG_RECORD_LOCATION_END);
			}
		}
		
		os.write(ProtocolConstants.TAG_SYNC_END);
		os.write(ProtocolConstants.TAG_REQUEST_END);
		os.write(ProtocolConstants.TAG_ASYNCML_END);
		
		os.flush();
		os.close();
	}
}
