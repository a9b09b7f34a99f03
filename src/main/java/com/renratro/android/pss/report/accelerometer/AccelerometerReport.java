/*
 * Holds one upload of accelerometer data: sensor metadata from the file header, sample rows, the
 * time span they cover and an estimated boot time. AccelerometerDataFile.readDataFileToModel fills
 * every field. getListenerUrlPath and getKey return fixed identifiers for this report type.
 */
package com.renratro.android.pss.report.accelerometer;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.Date;
import java.util.List;

public class AccelerometerReport extends SharedEntity
{
    public static class SensorMetaData
    {
        public float maximumRange;
        public int minDelay;
        public String name;
        public float power;
        public float resolution;
        public int type;
        public String vendor;
        public int version;

        // Only filled on API 20 and later
        public String stringType;

        // Only filled on API 21 and later
        public int maxDelay;
        public int reportingMode;

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder(
                    "SensorMetaData{");
            sb.append("maximumRange=").append(maximumRange);
            sb.append(", minDelay=").append(minDelay);
            sb.append(", name='").append(name).append('\'');
            sb.append(", power=").append(power);
            sb.append(", resolution=").append(resolution);
            sb.append(", type=").append(type);
            sb.append(", vendor='").append(vendor).append('\'');
            sb.append(", version=").append(version);
            sb.append(", stringType='").append(stringType).append('\'');
            sb.append(", maxDelay=").append(maxDelay);
            sb.append(", reportingMode=").append(reportingMode);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class DateRange
    {
        public Date start;
        public Date end;

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder(
                    "DateRange{");
            sb.append("start=").append(start);
            sb.append(", end=").append(end);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Epoch milliseconds, computed at read time as the current wall clock minus elapsed time since
     * boot.
     */
    public long bootTime;

    /**
     * Each row is an Object[4]: a Long time in milliseconds, then x, y and z as Double values
     * rounded to two decimals.
     */
    public List<Object[]> data;

    public SensorMetaData sensorMetaData;

    /**
     * Start and end are the first and last record times, or the read time when no record gave a
     * nonzero time.
     */
    public DateRange dateRange;

    @Override
    public String getListenerUrlPath()
    {
        return "android-accelerometer";
    }

    @Override
    public String getKey()
    {
        return "accelerometer";
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(
                "AccelerometerReport{");
        sb.append("bootTime=").append(bootTime);
        // Arrays do not override toString, so each row in data prints as a type-and-hash string
        // rather than its values.
        sb.append(", data=").append(data);
        sb.append(", sensorMetaData=").append(sensorMetaData);
        sb.append(", dateRange=").append(dateRange);
        sb.append('}');
        return sb.toString();
    }
}
