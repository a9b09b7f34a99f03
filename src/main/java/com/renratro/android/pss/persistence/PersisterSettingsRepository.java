/*
 * Maps a persistence key to PersisterSettings using the report configuration stored under the same
 * key.
 */
package com.renratro.android.pss.persistence;

import com.renratro.android.pss.datacollection.reportsconfigurations.ReportConfiguration;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;

public class PersisterSettingsRepository {

    public static PersisterSettings get(String persistenceKey) {
        ReportConfiguration reportConfiguration = ReportsConfigurationsRepository.get(persistenceKey);
        PersisterSettings persisterSettings;

        // Keys without a report configuration share PersisterSettings.Default instead of getting
        // their own copy.
        if (reportConfiguration == null) {
            persisterSettings = PersisterSettings.Default;
        } else {
            // Each call builds a fresh instance that copies the configured report count and byte
            // limits.
            persisterSettings = new PersisterSettings();
            persisterSettings.maxElements = reportConfiguration.MaxReportsToPersist;
            persisterSettings.maxDataSizeInBytes = reportConfiguration.MaxDataSizeInBytes;
        }
        return persisterSettings;
    }
}
