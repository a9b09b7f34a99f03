/*
 * Starts the engine on a new thread and blocks the caller until signalStarted reports, through a
 * private lock, that start-up has happened. Engine start and parameter passing are native methods
 * that other code reaches through static wrappers taking the instance. It also reads port entries
 * from the app's own package file and joins them into one string.
 */
package com.norsavia.antivirus.impl;

import android.content.Context;

import com.dorrarex.components.utils.AndroidManifestImpl;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.EngineStarterTask;

import java.io.IOException;

@NotObfuscated
public class EngineStarter {
  /**
   * Guards started: start waits on it, and signalStarted notifies it.
   */
  private final Object lock = new Object();
  
  private static final byte[] lookupBytes = { 126, -110, 78, 117 };

  private static int salt = 226;
  
  public static void signalStarted(EngineStarter engineStarter) {
    engineStarter.signalStarted();
  }
  
  public void start(Context context, String first, String second, int value) {
    // The task gets this starter, so it can signal back, and receives the strings in the order
    // second, first.
    new Thread (new EngineStarterTask( this, second, first, value)).start();
    synchronized (lock) {
      // The loop guards against spurious wakeups and interrupts are swallowed, so start returns
      // only once started is true; the flag is never cleared, so a later call returns without
      // waiting for its own thread.
      while (!started)
        try {
          lock.wait();
        } catch (InterruptedException ignored) {} 
    }
  }
  
 
  
 private static String readManifestEntries(Context context) {
    StringBuilder stringBuilder = new StringBuilder();
    try {
      // Reads entries from the package file at the resource path; an IOException here yields an
      // empty string.
      String [] entries = AndroidManifestImpl.getPortsFromFile(context, context.getPackageResourcePath());
      if (entries != null) {
        int count = entries.length;
        for (int index = 0;; index++) {

          if (index == count) {
            if (stringBuilder.length() > 0)
              stringBuilder.setLength(stringBuilder.length() - 1); 
            break;
          } 
          stringBuilder.append(entries[index]).append(decodeString(0, 0, 0).intern());
        } 
      } 
    } catch (IOException ignored) {}
    return stringBuilder.toString();
  }
  
 
  private volatile boolean started; public static String getManifestEntries(Context context) {
      return readManifestEntries(context);
  }
  
  @NotObfuscated
  private void onEngineStarted() {
    signalStarted();
  }
  
  /**
   * The flag is set before notify under the lock, so a waiter that wakes, or checks later, sees
   * true.
   */
  private void signalStarted() {
    synchronized (this.lock) {
      this.started = true;
      this.lock.notify();
      return;
    } 
  }
  
  /**
   * Implemented in native code; callers use the static startNativeEngine and passParams wrappers.
   */
  private native int startEngine(String value1, String value2, String value3, String value4, int value5, long value6, long value7, String value8, int value9, boolean value10, boolean value11, boolean value12, String value13, String value14);

  private native void passHealthcareParams(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11, String value12, String value13, String value14);
  
    public static int startNativeEngine(EngineStarter engineStarter, String value1, String value2, String value3, String value4, int value5, long value6, long value7, String value8, int value9, boolean value10, boolean value11, boolean value12, String value13, String value14) {
    return engineStarter.startEngine(value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14);
  }

  
  public static void passParams(EngineStarter engineStarter, String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11, String value12, String value13, String value14) {
    engineStarter.passHealthcareParams(value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14);
  }
  
  private static String decodeString(int index, int length, int shift) {
    
    // Builds length*4 + 1 bytes: the first is 44 - index*3, and each later one adds the table byte
    // at the next position, starting from 4 - shift*4.
    int size = length * 4 + 1;
    int value = 44 - index * 3;
    int position = 4 - shift * 4;
    byte[] szShift = lookupBytes;
    byte[] origin = new byte[size];
    int last = size - 1;
    int current;
    if (szShift == null) {
      value = last + position;
      ++position;
      current = 0;
  }  else {
      current = 0;
  }
  
  while(true) {

    origin[current] = (byte)value;
    int next = current + 1;
    if (current == last)

    return new String(origin, 0);  

    value += szShift[position];
    ++position;
    current = next;
}

  }
}
