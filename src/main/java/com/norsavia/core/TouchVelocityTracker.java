/*
 * Estimates touch velocity from up to four recent samples held in parallel arrays. A timestamp of
 * 0 marks the end of the valid samples. addMovement() feeds samples in time order,
 * computeCurrentVelocity() derives and clamps X and Y speeds, and the getters return the last
 * computed values.
 */
package com.norsavia.core;

import android.view.MotionEvent;

public class TouchVelocityTracker {
    float velocityY;
    float velocityX;
    final float[] xCoords;
    final float[] yCoords;
    final long[] timestamps;

    private TouchVelocityTracker() {
        this.xCoords = new float[4];
        this.yCoords = new float[4];
        this.timestamps = new long[4];
    }

    public TouchVelocityTracker(KeyboardAccess access) {
        this();
    }

    // Appends a sample, dropping samples older than 200 ms before it
    private void addPoint(float x, float y, long time) {
        int firstIndex = -1;
        int i = 0;
        long[] times = this.timestamps;
        // Finds the last sample more than 200 ms older than the new one. For example, times
        // [100,150,400,0] with a new time of 450 give firstIndex 1 and i 3.
        while (i < 4 && times[i] != 0) {
            if (times[i] < time - 200) {
                firstIndex = i;
            }
            i++;
        }
        // When all four slots are full and none are stale, the oldest sample at index 0 is dropped
        // to make room.
        if (i == 4 && firstIndex < 0) {
            firstIndex = 0;
        }
        if (firstIndex == i) {
            firstIndex--;
        }
        float[] xPoints = this.xCoords;
        float[] yPoints = this.yCoords;
        if (firstIndex >= 0) {
            // Drops the stale sample and every sample before it by shifting the rest to the front.
            // In the example, [400] moves to slot 0, i becomes 1, and 450 is written at slot 1.
            firstIndex++;
            System.arraycopy(xPoints, firstIndex, xPoints, 0, 4 - firstIndex);
            System.arraycopy(yPoints, firstIndex, yPoints, 0, 4 - firstIndex);
            System.arraycopy(times, firstIndex, times, 0, 4 - firstIndex);
            i -= firstIndex;
        }
        xPoints[i] = x;
        yPoints[i] = y;
        times[i] = time;
        i++;
        // Zeroing the next slot ends the valid range there. When the buffer is full, no end marker
        // is needed.
        if (i < 4) {
            times[i] = 0;
        }
    }

    public float getXVelocity() {
        return this.velocityX;
    }

    public void clear() {
        // Zeroing only the first timestamp is enough, because every scan stops at the first 0. An
        // event time that is really 0 would also be read as empty.
        this.timestamps[0] = 0;
    }

    public void computeCurrentVelocity(int units) {
        computeCurrentVelocity(units, Float.MAX_VALUE);
    }

    /**
     * Speeds are measured from the first sample to each later sample, in pixels per millisecond
     * times units. For example, x samples 0@100, 10@110 and 30@120 with units 1000 give 1000, then
     * 1500, averaged with the previous estimate to 1250. Samples with the same time as the first
     * are skipped, and fewer than two samples give 0.
     */
    public void computeCurrentVelocity(int units, float maxVelocity) {
        float px = 0.0f;
        float[] xPoints = this.xCoords;
        float[] yPoints = this.yCoords;
        long[] times = this.timestamps;
        float firstX = xPoints[0];
        float firstY = yPoints[0];
        long firstTime = times[0];
        int count = 0;
        while (count < 4 && times[count] != 0) {
            count++;
        }
        float py = 0.0f;
        for (int index = 1; index < count; index++) {
            int duration = (int) (times[index] - firstTime);
            if (duration != 0) {
                float x = (xPoints[index] - firstX) / ((float) duration);
                float vx = x * ((float) units);
                if (px != 0.0f) {
                    vx = (vx + px) * 0.5f;
                }
                float y = (yPoints[index] - firstY) / ((float) duration);
                y *= (float) units;
                if (py == 0.0f) {
                    px = vx;
                    py = y;
                } else {
                    px = vx;
                    py = (py + y) * 0.5f;
                }
            }
        }
        float clampedY;
        // Clamps to ±maxVelocity. The one-argument overload passes Float.MAX_VALUE, which in
        // practice leaves the value unclamped.
        if (px < 0.0f) {
            px = Math.max(px, -maxVelocity);
        } else {
            px = Math.min(px, maxVelocity);
        }
        this.velocityX = px;
        if (py < 0.0f) {
            clampedY = Math.max(py, -maxVelocity);
        } else {
            clampedY = Math.min(py, maxVelocity);
        }
        this.velocityY = clampedY;
    }

    /**
     * Historical samples are added before the current one, so timestamps enter the buffer in
     * increasing order.
     */
    public void addMovement(MotionEvent motionEvent) {
        long eventTime = motionEvent.getEventTime();
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            addPoint(motionEvent.getHistoricalX(i), motionEvent.getHistoricalY(i), motionEvent.getHistoricalEventTime(i));
        }
        addPoint(motionEvent.getX(), motionEvent.getY(), eventTime);
    }

    public float getYVelocity() {
        return this.velocityY;
    }
}
