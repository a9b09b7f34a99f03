/*
 * Plain mutable record of one process's name, start, end and CPU time.
 */
package com.renratro.android.battery.scanner;

public class ProcessSample {
    String name = "";
    long startTime = 0;
    long endTime = 0;
    long cpuTime = 0;
}
