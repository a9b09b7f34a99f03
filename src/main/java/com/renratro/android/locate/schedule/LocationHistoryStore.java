package com.renratro.android.locate.schedule;

import android.content.Context;

import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.device.LocationDao;
import com.renratro.android.util.exception.LocationException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps pending location fixes in an encrypted private file named location-history, one
 * fixed-order binary record per fix.
 */
public class LocationHistoryStore {

    private static final Logger log = LoggerFactory.a(LocationHistoryStore.class);

    private final Context context;

    public LocationHistoryStore(Context context) {
        this.context = context;
    }

    /**
     * True whenever the file exists and opens, even if it is empty or holds no readable records.
     */
    public boolean hasHistory() {
        DataInputStream in = openReader();
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex1) {
            }
            return true;
        }
        return false;
    }

    public synchronized void append(LocationDao loc) throws LocationException {
        writeRecord(loc);
    }

    /**
     * Existing records come through readAll, so only types 'r' and 'b' can be written back and
     * other types are dropped.
     */
    public synchronized void appendTrimmed(LocationDao loc, int count)
            throws LocationException {
        log.b("Cleaning up the location history to keep latest " + count
                + " locations.");
        List<LocationDao> locations = readAll();

        // When at least count records exist, the file is cleared and the newest count - 1 are
        // written back before loc.
        if ((locations != null) && (locations.size() >= count)) {
            clear();
            // Example: 10 stored records with count 5 give indices 6 to 9.
            for (int i = locations.size() - (count - 1); i < locations.size(); ++i) {
                writeRecord(locations.get(i));
            }
        }

        writeRecord(loc);
    }

    /**
     * The field order must match readAll exactly, or every record is misread. The provider must be
     * non-null for writeUTF.
     */
    protected void writeRecord(LocationDao loc) throws LocationException {
        DataOutputStream out = openWriter();
        String provider = loc.provider;
        double lat = loc.latitude;
        double lon = loc.longitude;
        float accuracy = loc.accuracy;
        double altitude = loc.altitude;
        int battLevel = loc.batteryLevel;
        long timetofix = loc.timeToFix;
        char locType = loc.locationType;
        // The stored timestamp is the time of writing, not loc.timestamp.
        long timestamp = System.currentTimeMillis();

        try {
            out.writeUTF(provider);
            out.writeDouble(lat);
            out.writeDouble(lon);
            out.writeFloat(accuracy);
            out.writeDouble(altitude);
            out.writeLong(timestamp);
            out.writeInt(battLevel);
            out.writeLong(timetofix);
            out.writeChar(locType);
            out.flush();
        } catch (IOException ex) {
            throw new LocationException("Failed to save location info", ex);
        } finally {
            try {
                out.close();
            } catch (IOException ex2) {
                log.c("Failed to close outputstreams", ex2, new Object[0]);
            }
        }
    }

    /**
     * The file is a single encrypted stream, so the records already stored are written again
     * ahead of the new one.
     */
    protected DataOutputStream openWriter() throws LocationException {
        byte[] stored = readStored();
        try {

            FileOutputStream streamOut = context.openFileOutput("location-history", Context.MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(CipherUtils.getEncryptingOutputStream(streamOut));
            out.write(stored);
            return out;

        } catch (FileNotFoundException ex) {
            throw new LocationException("Failed to open: location-history", ex);
        } catch (IOException ex) {
            throw new LocationException("Failed to save location info", ex);
        }
    }

    /**
     * The decrypted content of the file, empty when there is none or it cannot be read.
     */
    private byte[] readStored() {
        DataInputStream in = openReader();
        if (in != null) {
            try {
                byte[] stored = IoUtils.readAllBytes(in);
                in.close();
                return stored;
            } catch (IOException ex) {
                log.c("Failed to read location-history", ex, new Object[0]);
            }
        }
        return new byte[0];
    }

    public synchronized List<LocationDao> readAll() throws LocationException {
        List<LocationDao> locations = new ArrayList<LocationDao>();

        // Create an FileInput Stream
        DataInputStream input = openReader();

        if (input != null) {

            String provider;
            double lat;
            double lon;
            float accuracy;
            double altitude;
            long time;
            int battLevel;
            long timetofix;
            char locType;

            try {
                // Only an EOF on a record's first field counts as a clean end. An EOF mid-record
                // fails the whole read with LocationException.
                while (true) {
                    try {
                        provider = input.readUTF();
                    } catch (EOFException eofEx) {
                        break;
                    }

                    lat = input.readDouble();
                    lon = input.readDouble();
                    accuracy = input.readFloat();
                    altitude = input.readDouble();
                    time = input.readLong();
                    battLevel = input.readInt();
                    timetofix = input.readLong();
                    locType = input.readChar();

                    LocationDao model = new LocationDao();
                    model.provider = (provider);
                    model.latitude = (lat);
                    model.longitude = (lon);
                    model.accuracy = (accuracy);
                    model.altitude = (altitude);
                    model.timestamp = (time);
                    model.batteryLevel = (battLevel);
                    model.timeToFix = timetofix;
                    model.locationType = locType;

                    // Records whose type is neither 'r' nor 'b' are read past but not returned.
                    if (model.locationType == 'r'
                            || model.locationType == 'b') {
                        locations.add(model);
                    }
                }
            } catch (IOException ioEx) {
                throw new LocationException("Failed to read location", ioEx);

            }
            try {
                input.close();
            } catch (IOException ex2) {
                log.c("Failed to close inputstreams", ex2, new Object[0]);
            }
        } else {
            log.b("File does not exist: location-history");
        }
        log.b("Total number of locations pending sync: " + locations.size());
        return locations;
    }

    /**
     * Returns null when the file does not exist; it does not throw. Callers treat null as no
     * history.
     */
    protected DataInputStream openReader() {

        DataInputStream input = null;

		try {
			FileInputStream streamIn = context.openFileInput("location-history");
			input = new DataInputStream(CipherUtils.getDecryptingInputStream(streamIn));
		} catch (FileNotFoundException ex) {
			if (log.g()) {
				log.b("No Location File Exists: location-history", ex, new Object[0]);
			}
		}
		return input;
	}

    /**
     * After deletion readAll returns an empty list and hasHistory returns false.
     */
    public synchronized void clear() throws LocationException {
        context.deleteFile("location-history");
    }
}
