/*
 * Plain holder for one report type's settings, filled by ReportsConfigurationsRepository, whose
 * toString lists every field.
 */
package com.renratro.android.pss.datacollection.reportsconfigurations;

public class ReportConfiguration {
    /**
     * Frequency is in milliseconds; the repository's default is 28,800,000, that is 8 hours.
     */
    public long Frequency;
    public Boolean ShouldPersist;
    public int MaxReportsToPersist;
    public long MaxDataSizeInBytes;
    /**
     * Counted in minutes, unlike Frequency.
     */
    public long MinIntervalBetweenCollectionsInMinutes;

    public Boolean isEnabled;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReportConfiguration{");
        sb.append("Frequency=").append(Frequency);
        sb.append(", ShouldPersist=").append(ShouldPersist);
        sb.append(", MaxReportsToPersist=").append(MaxReportsToPersist);
        sb.append(", MaxDataSizeInBytes=").append(MaxDataSizeInBytes);
        sb.append(", MinIntervalBetweenCollectionsInMinutes=").append(MinIntervalBetweenCollectionsInMinutes);
        sb.append(", isEnabled=").append(isEnabled);
        sb.append('}');
        return sb.toString();
    }
}
