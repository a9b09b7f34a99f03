/*
 * Holds one location fix in public fields. It adds helpers for distance to another fix, a
 * position-equality check, degree-formatted coordinates, a one-letter provider code and a readable
 * dump.
 */
package com.renratro.android.util.device;

import android.location.Location;
import android.location.LocationManager;

/**
 * Represents a location object
 * 
 *
 */
public class LocationDao {
	public String provider;
	public double latitude;
	public double longitude;
	public float accuracy;
	public double altitude;
	public long timestamp;
	public int batteryLevel;
	public long timeToFix;
	public char locationType;

	public float distanceTo(LocationDao dest) {
		float[] results = new float[1];
		// distanceBetween writes the distance in meters into results[0]. A one-element array asks
		// for the distance only.
		Location.distanceBetween(latitude, longitude,
				dest.latitude, dest.longitude, results);

		return results[0];
	}

	public boolean isSameLocation(LocationDao updatedLoc) {
		// Compares latitude, longitude, altitude and accuracy with exact equality and ignores
		// provider, timestamp and the other fields. A null argument gives false.
		return ((updatedLoc != null) &&
				(updatedLoc.latitude == latitude) &&
				(updatedLoc.longitude == longitude) &&
				(updatedLoc.altitude == altitude) &&
				(updatedLoc.accuracy == accuracy));
	}

	public String getLatitudeString() {
		// FORMAT_DEGREES gives decimal degrees as text, for example -12.34567.
		return Location.convert(latitude, Location.FORMAT_DEGREES);
	}

	public String getLongitudeString() {
		return Location.convert(longitude, Location.FORMAT_DEGREES);
	}

	public String getProviderCode() {
		// Gives "g" only for the GPS provider. Any other provider, including null, gives "n".
		return LocationManager.GPS_PROVIDER.equals(provider) ? "g" : "n";
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("LocationDao [provider=");
		builder.append(provider);
		builder.append(", latitude=");
		builder.append(latitude);
		builder.append(", longitude=");
		builder.append(longitude);
		builder.append(", accuracy=");
		builder.append(accuracy);
		builder.append(", altitude=");
		builder.append(altitude);
		builder.append(", timestamp=");
		builder.append(timestamp);
		// The label reads currentBattery although the field is batteryLevel.
		builder.append(", currentBattery=");
		builder.append(batteryLevel);
		builder.append(", timeToFix=");
		builder.append(timeToFix);
		builder.append(", locationType=");
		builder.append(locationType);
		builder.append("]");

		return builder.toString();
	}
}
