package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when a real-time protection scanner starts and stops working.
 */
@PublicAPI
public interface MonitoringListener {

    void onMonitorStart(int monitorType);

    void onMonitorStop(int monitorType);
}
