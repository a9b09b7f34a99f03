/*
 * Pairs a name with an integer value; both are set by the constructor and only read afterwards.
 */
package com.renratro.android.battery.scanner;

public class ScanEntry {

    private String name;
    private int value;

    public ScanEntry(String name, int value){
        this.name = name;
        this.value = value;
    }

    public String getName(){
        return name;
    }

    public int getValue(){
        return value;
    }
}
