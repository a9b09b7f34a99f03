package com.norsavia.simwatch.generic;

/**
 * Source of the current SIM's IMSI for the SIM watch.
 */
public interface SimWatchImsiProvider {
    /** @return the IMSI, or null when no SIM is readable. */
    String getImsi();
}
