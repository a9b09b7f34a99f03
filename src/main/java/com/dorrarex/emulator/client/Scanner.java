package com.dorrarex.emulator.client;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * The scanner the emulator (loaded from the bases) calls back to scan the files it unpacks.
 */
@NotObfuscated
public interface Scanner {

    int error();

    String getVirusName();

    void reset();

    void scanFile(String fileName);

    void stopScan();

    boolean wasDetect();
}
