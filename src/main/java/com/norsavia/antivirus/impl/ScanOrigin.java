package com.norsavia.antivirus.impl;

/**
 * What started a scan: reported with each detection.
 */
public enum ScanOrigin {
    File,
    Folder,
    InstalledApplication,
    Memory,
    Url
}
