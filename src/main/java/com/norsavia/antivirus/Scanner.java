package com.norsavia.antivirus;

import android.content.pm.ApplicationInfo;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * On-demand scanner of files, folders, installed applications, memory and URLs.
 * Instances are created by {@link Antivirus#createScanner()}.
 */
@PublicAPI
public interface Scanner {

    int getFilesCount(String path, String[] excludedPaths);

    boolean isDirectory(String path);

    boolean isPaused();

    boolean isScanInProgress();

    void pauseScan();

    void resumeScan();

    void scanFile(String filePath, int scanOptions, int scannerEngine, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, boolean synchronous);

    void scanFile(String filePath, int scanOptions, int scannerEngine, ScannerEventListener listener, boolean synchronous);

    void scanFolder(String folderName, int scanOptions, int scannerEngine, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, String[] excludedPaths, boolean synchronous);

    void scanFolder(String folderName, int scanOptions, int scannerEngine, ScannerEventListener listener, String[] excludedPaths, boolean synchronous);

    void scanInstalledApplication(ApplicationInfo applicationInfo, int engine, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, boolean synchronous);

    void scanInstalledApplication(ApplicationInfo applicationInfo, int engine, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, boolean synchronous, int extendedOptions);

    void scanInstalledApplication(ApplicationInfo applicationInfo, int engine, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, boolean synchronous, boolean copyToTemp);

    void scanInstalledApplication(ApplicationInfo applicationInfo, int engine, ScannerEventListener listener, boolean synchronous);

    void scanMemory(InputStream memoryStream, int fileTypes, ScannerEventListener listener, ScannerSuspiciousEventListener susListener, boolean synchronous);

    void scanMemory(InputStream memoryStream, int fileTypes, ScannerEventListener listener, boolean synchronous);

    void scanUrl(URL url, int fileTypes, ScannerEventListener listener, boolean synchronous) throws IOException, URISyntaxException;

    void stopScan();

    void scanUrl(URL url, UrlScanParams params, int fileTypes, ScannerEventListener listener, boolean synchronous) throws IOException, URISyntaxException;
}
