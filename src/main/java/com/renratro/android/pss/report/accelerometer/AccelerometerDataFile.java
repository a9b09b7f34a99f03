/*
 * Keeps accelerometer samples in the binary file sensors/accelerometer.data under the app's files
 * directory. writeToDataFile appends records on a new thread. When the file is new or empty it
 * first writes a header: magic number, format version, SDK level and sensor metadata.
 * readDataFileToModel parses the header and records into an AccelerometerReport, then deletes the
 * file. Both methods hold the write lock of a per-instance ReentrantReadWriteLock, so they exclude
 * each other only among callers sharing one object. The writer and the reader must agree exactly
 * on field order.
 */
package com.renratro.android.pss.report.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.renratro.android.util.util.IoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.FileUtils;

/**
 * All operations on this file MUST be synchronized by acquiring a lock on the
 * file. <p/> This class is responsible for managing the data file that stores
 * the accelerometer data points.
 */
public class AccelerometerDataFile extends File
{

    /**
     * Cleared at the end of every background write; volatile so other threads see the cleared
     * value.
     */
    public static volatile boolean fileWriteOperation = false;

    private Logger logger = LoggerFactory.a(AccelerometerDataFile.class);

    /**
     * Only the write lock is used, for reading as well as writing, so a read and a write never
     * overlap on one instance.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLock.writeLock();

    /**
     * Written as the first int of every header and compared by verifyDataFileHeader; a file with
     * any other value is deleted there.
     */
    private static final int MAGIC_NUMBER = 0xADEADFAD;
    /**
     * A file whose stored version differs from this value is deleted by verifyDataFileHeader
     * instead of being parsed.
     */
    private static final int FILE_FORMAT_VERSION = 2;

    /**
     * Parallel arrays: index i in timestamps, xValues, yValues and zValues together form one
     * sample. sensor is read only when a header is written.
     */
    public static class DataSet
    {
        public float[] xValues;
        public float[] yValues;
        public float[] zValues;
        public long[] timestamps;
        public Sensor sensor;

        /**
         * writeToDataFile's length argument must not exceed this size, or indexing throws on the
         * writer thread.
         */
        public DataSet(int length)
        {
            this.xValues = new float[length];
            this.yValues = new float[length];
            this.zValues = new float[length];
            this.timestamps = new long[length];
        }
    }

    public AccelerometerDataFile(Context context)
    {
        // Building the File creates nothing on disk; if the sensors directory is missing, opening
        // a stream fails with FileNotFoundException.
        super(context.getFilesDir() + "/sensors", "accelerometer.data");
    }

    /**
     * Reads the data file into a report and deletes the file afterwards.
     */
    @Nullable
    public AccelerometerReport readDataFileToModel(long maxSize)
    {
        logger.a(String.format("Accelerometer data file size: %s", FileUtils.byteCountToDisplaySize(length())));

        AccelerometerReport report = new AccelerometerReport();
        // Set before the try so a report returned for a missing or unreadable file has an empty
        // list; sensorMetaData and dateRange then stay null.
        report.data = new ArrayList<>();
        long startTime = System.currentTimeMillis();

        // The lock is held until after the delete in the finally block, so a concurrent append
        // waits and goes into a new file rather than being deleted unread.
        writeLock.lock();

        DataInputStream dataInputStream = null;
        try
        {
            // Estimates boot time as the current wall clock minus time since boot. For example, a
            // clock of 1,000,000 ms with 400,000 ms elapsed gives 600,000.
            report.bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

            dataInputStream = new DataInputStream(new FileInputStream(this));

            long firstTime = 0;
            long lastTime = 0;
            try
            {
                // The optional header fields depend on the running SDK level, so parsing lines up
                // only with files written on the same level, which verifyDataFileHeader checks.
                report.sensorMetaData = readFileHeaders(dataInputStream);

                report.data = new ArrayList<>();
                // Each record is 20 bytes: an 8-byte long and three 4-byte floats, in the same
                // order writeToDataFile uses. Records past maxSize bytes are not read.
                while (dataInputStream.available() > 0 && report.data.size() * 20L < maxSize)
                {
                    // Each data point is a timestamp followed by three float readings
                    try
                    {
                        Object[] row = new Object[4];
                        // The stored value is divided by 1,000,000, so 1,500,000,000 becomes 1500;
                        // that result is used as milliseconds for the date range.
                        lastTime = dataInputStream.readLong() / 1000000;
                        // Set from the first record whose scaled time is nonzero; a scaled time of
                        // 0 keeps the search going.
                        if (0 == firstTime)
                        {
                            firstTime = lastTime;
                        }

                        row[0] = lastTime;
                        // Rounds to two decimals through text, so 9.80665f becomes "9.81" and then
                        // 9.81. Locale.US keeps '.' as the separator, which Double.valueOf needs
                        // to parse the text.
                        row[1] = Double.valueOf(String.format(Locale.US, "%.2f", dataInputStream.readFloat()));
                        row[2] = Double.valueOf(String.format(Locale.US, "%.2f", dataInputStream.readFloat()));
                        row[3] = Double.valueOf(String.format(Locale.US, "%.2f", dataInputStream.readFloat()));
                        report.data.add(row);
                    }
                    catch (EOFException e)
                    {
                        // A truncated final record throws here and its row is not added;
                        // available() then returns 0 and the loop ends.
                        logger.a("readDataFileToModel:EOFException " + e);
                    }
                    catch (Exception e)
                    {
                        logger.a("readDataFileToModel:Exception" + e);
                    }
                }

                AccelerometerReport.DateRange dateRange = new AccelerometerReport.DateRange();
                // When no record produced a nonzero time, both ends fall back to the current time.
                dateRange.start = (firstTime > 0) ? new Date(firstTime) : new Date();
                dateRange.end = (lastTime > 0) ? new Date(lastTime) : new Date();
                report.dateRange = dateRange;

            }
            catch (Exception e)
            {
                // A header failure leaves data empty and both sensorMetaData and dateRange null;
                // the file is still deleted in finally.
                logger.a("Failed to parse data file", e);
            }

        }
        catch (FileNotFoundException e)
        {
            // No file means no delete below; the report comes back with empty data.
            logger.d("Accelerometer sensor data file not found @ " + getAbsolutePath(), e);
        }
        finally
        {
            IoUtils.closeQuietly(dataInputStream);

            logger.a(String.format("Parsing accelerometer data file took: %d ms",
                    (System.currentTimeMillis() - startTime)));

            // Deletion happens whatever the parse outcome, so a file that failed to parse is not
            // read again next time.
            if (exists())
            {
                logger.a(String.format("Deleting file with size %d, from %s",
                        length(), getAbsolutePath()));
                if (false == delete())
                {
                    logger.c("Failed to delete file: %s", getAbsolutePath());
                }
            }
            // Unlocking last keeps the delete inside the locked section.
            writeLock.unlock();
        }

        return report;
    }

    /**
     * Returns at once; each call starts its own thread. The arrays are read later on that thread,
     * so the caller must not change them until the write is done. The lock is not fair, so calls
     * may be written out of call order.
     */
    public void writeToDataFile(final DataSet dataSet, final int length)
    {
        // Write async and release the lock
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                long startTime = System.currentTimeMillis();

                writeLock.lock();

                DataOutputStream dataOutputStream = null;
                try
                {
                    logger.a(String.format("Before persisting the file (exists? %s) size is: %s",
                            exists(), FileUtils.byteCountToDisplaySize(length())));

                    // Append mode creates a missing file, so the check below sees an existing file
                    // of length 0; the length test is what triggers the header for a new file.
                    dataOutputStream = new DataOutputStream(new FileOutputStream(getAbsoluteFile(), true));

                    if (!exists() || (0 == length()))
                    {
                        // dataSet.sensor must be non-null here; a null throws
                        // NullPointerException, which the IOException handler does not catch,
                        // though finally still runs.
                        writeFileHeaders(dataOutputStream, dataSet.sensor);
                    }

                    // Each record is 20 bytes: a long followed by three floats.
                    // readDataFileToModel reads them back in exactly this order.
                    for (int i = 0; i < length; ++i)
                    {
                        // write binary readings
                        dataOutputStream.writeLong(dataSet.timestamps[i]);
                        dataOutputStream.writeFloat(dataSet.xValues[i]);
                        dataOutputStream.writeFloat(dataSet.yValues[i]);
                        dataOutputStream.writeFloat(dataSet.zValues[i]);
                    }

                    logger.a(String.format(
                            "After persisting data (%s ms) the data file size is now: %s",
                            (System.currentTimeMillis() - startTime), FileUtils.byteCountToDisplaySize(length())));

                }
                catch (IOException ioe)
                {
                    logger.c(String.format("Failed to write to file: %s", getAbsolutePath()), ioe);
                }
                finally
                {
                    IoUtils.closeQuietly(dataOutputStream);
                    writeLock.unlock();
                    // Cleared only after the stream is closed and the lock released.
                    fileWriteOperation = false;
                }
            }
        };
        t.start();
    }

    /**
     * The field order here must match readFileHeaders field for field. The API-dependent fields
     * depend on the SDK level at write time; that level is stored in the third int.
     */
    private void writeFileHeaders(DataOutputStream dataOutputStream, Sensor sensor) throws IOException
    {
        // Write 'format information' headers
        dataOutputStream.writeInt(MAGIC_NUMBER);
        dataOutputStream.writeInt(FILE_FORMAT_VERSION);
        dataOutputStream.writeInt(Build.VERSION.SDK_INT);

        // Write out sensor meta data
        dataOutputStream.writeFloat(sensor.getMaximumRange());
        dataOutputStream.writeInt(sensor.getMinDelay());
        dataOutputStream.writeUTF(sensor.getName());
        dataOutputStream.writeFloat(sensor.getPower());
        dataOutputStream.writeFloat(sensor.getResolution());
        dataOutputStream.writeInt(sensor.getType());
        dataOutputStream.writeUTF(sensor.getVendor());
        dataOutputStream.writeInt(sensor.getVersion());

        // KITKAT_WATCH is API 20 and LOLLIPOP is API 21, matching the optional fields in
        // SensorMetaData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            dataOutputStream.writeUTF(sensor.getStringType());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                dataOutputStream.writeInt(sensor.getMaxDelay());
                dataOutputStream.writeInt(sensor.getReportingMode());
            }
        }
    }

    /**
     * An empty or shorter file throws while the header is read, which gives false. A wrong magic
     * number, version or SDK level deletes the file.
     */
    public boolean verifyDataFileHeader()
    {
        boolean ret = false;
        DataInputStream dataInStream = null;
        boolean deleteFile = false;
        try
        {
            dataInStream = new DataInputStream(new FileInputStream(this));
            boolean magicMatches = (MAGIC_NUMBER == dataInStream.readInt());

            int versionRead = dataInStream.readInt();
            boolean versionMatches = (FILE_FORMAT_VERSION == versionRead);

            // An SDK mismatch also fails the check because the optional header fields written
            // differ by API level.
            boolean sdkVersionMatches = (dataInStream.readInt() == Build.VERSION.SDK_INT);

            if (!magicMatches || !versionMatches || !sdkVersionMatches)
            {
                deleteFile = true;
                // The message shows only the version numbers, even when the magic number or SDK
                // level caused the mismatch.
                logger.a(String.format(
                        "Unknown file format found.  Deleting outdated binary file.  Found: %d Expected %d",
                        versionRead, FILE_FORMAT_VERSION));
            }

            ret = magicMatches && versionMatches && sdkVersionMatches;
        }
        catch (FileNotFoundException e)
        {
            logger.a("Data file not found at: " + getAbsolutePath());
            ret = false;
        }
        catch (IOException e)
        {
            // Read errors give false without deleting the file.
            logger.c("Failed to read data file header", e);
            ret = false;
        }
        finally
        {
            IoUtils.closeQuietly(dataInStream);
        }

        // Deletion runs after the stream is closed in finally, so the file is no longer open when
        // removed.
        if (deleteFile)
        {
            if (!delete())
            {
                logger.c("Failed to delete data file with outdated file format from location: " + getAbsolutePath());
            }
        }

        return ret;
    }

    /**
     * Consumes the 12-byte format prefix without checking it, then reads the sensor fields in the
     * order writeFileHeaders wrote them.
     */
    private AccelerometerReport.SensorMetaData readFileHeaders(DataInputStream dataInputStream) throws IOException
    {
        skipFileFormatHeaders(dataInputStream);

        AccelerometerReport.SensorMetaData smd = new AccelerometerReport.SensorMetaData();
        smd.maximumRange = dataInputStream.readFloat();
        smd.minDelay = dataInputStream.readInt();
        smd.name = dataInputStream.readUTF();
        smd.power = dataInputStream.readFloat();
        smd.resolution = dataInputStream.readFloat();
        smd.type = dataInputStream.readInt();
        smd.vendor = dataInputStream.readUTF();
        smd.version = dataInputStream.readInt();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            smd.stringType = dataInputStream.readUTF();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                smd.maxDelay = dataInputStream.readInt();
                smd.reportingMode = dataInputStream.readInt();
            }
        }

        return smd;
    }

    /**
     * Reads and discards three ints (12 bytes); a stream shorter than that throws EOFException.
     */
    public static void skipFileFormatHeaders(DataInputStream dataInputStream) throws IOException
    {
        dataInputStream.readInt(); // MAGIC NUMBER
        dataInputStream.readInt(); // FILE FORMAT VERSION
        dataInputStream.readInt(); // Build.VERSION.SDK_INT
    }
}
