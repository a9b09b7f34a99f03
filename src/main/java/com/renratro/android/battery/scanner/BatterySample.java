/*
 * Plain mutable record of one battery reading: name, level, time, rate.
 */
package com.renratro.android.battery.scanner;

public class BatterySample {
    String name = "";
    int level = 0;
    long time = 0;
    double rate = 0.0;
}
