package com.norsavia.updater;

/**
 * Which bases an update task fetches.
 */
public enum UpdateType {
    All,
    Antivirus,
    FinancialCategorizer,
    RootDetector
}
