package com.norsavia.antivirus.impl;

/**
 * Kind of object a scan runs on.
 */
public enum ScanObjectType {
    File,
    Folder,
    Stream
}
