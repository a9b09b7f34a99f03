package com.renratro.android.util.device;

public class KeyValue {
    public String key;
    public String value;
}
