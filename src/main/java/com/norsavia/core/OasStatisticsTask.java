/*
 * Runnable that forwards one detection record to OasStatisticsSender, stamped with the current
 * date from UpdateInfo in milliseconds and the native handle from ServiceLocator. Any exception is
 * swallowed, so a failed send is lost without notice.
 */
package com.norsavia.core;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.dorrarex.components.statistics.oas.OasStatisticsSender.OasStatisticsDetectType;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Date;

public class OasStatisticsTask implements  Runnable{

    final EmulatorManager manager;
    final String packageName;
    final String detail;
    final boolean sendFlag;
    final int count;
    final int value;
    final int extra;
    final OasStatisticsDetectType detectType;


    /**
     * Fields keep the constructor order but not the names: sendFlag holds isTrusted, count the
     * verdict id, value the statistics id and extra the cached verdict.
     */
    public OasStatisticsTask(EmulatorManager emulatorManager, String packageName,String threatName, boolean isTrusted,int verdictId,int statisticsId,int cachedVerdict, OasStatisticsDetectType detectType ) {
        this.manager = emulatorManager;
        this.packageName = packageName;
        this.detail = threatName;
        this.sendFlag = isTrusted;
        this.count = verdictId;
        this.value = statisticsId;
        this.extra = cachedVerdict;
        this.detectType = detectType;
    }

    @Override
    public void run() {
        try {
            Date currentDate = UpdateInfo.getCurrentDate();
            OasStatisticsSender.sendStatistics(packageName, detail, sendFlag, count, value, extra, currentDate.getTime(), detectType, ServiceLocator.getInstance().getNativeHandle());
        }catch (Exception ignored){
        }
    }
}
