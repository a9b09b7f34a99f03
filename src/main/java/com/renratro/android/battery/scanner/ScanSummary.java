/*
 * Mutable aggregate for one scan, holding its process and battery sample lists plus timing, level,
 * temperature, voltage, power, ratio and score figures. Every field is package-private and starts
 * at zero or empty; only title and score have public getters.
 */
package com.renratro.android.battery.scanner;

import java.util.ArrayList;

public class ScanSummary {
    /**
     * Both lists start with room for 50 elements but grow past that as needed.
     */
    ArrayList<ProcessSample> processes = new ArrayList<ProcessSample>(50);
    ArrayList<BatterySample> samples = new ArrayList<BatterySample>(50);
    long startTime = 0;
    long endTime = 0;
    long lastTime = 0;
    long duration = 0;
    long totalTime = 0;
    int sampleCount = 0;
    String title = "";
    double minLevel = 0.0;
    double startLevel = 0.0;
    double averageLevel = 0.0;
    double maxLevel = 0.0;
    double score = 0;

    float minTemp = 0;
    float startVoltage = 0;
    float averageTemp = 0;
    float maxTemp = 0;
    float endVoltage = 0;

    float rate = 0;
    float minPower = 0;
    float maxPower = 0;
    float averagePower = 0;
    float ratio = 0;
    float scoreRatio = 0;

    public String getTitle()
    {
        return title;
    }

    public double getScore()
    {
        return score;
    }
}
