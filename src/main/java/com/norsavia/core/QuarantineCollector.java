/*
 * Gathers quarantine entries as the engine reports them: each onEvent reads one record and appends
 * it to a list that getItems returns directly, without copying.
 */
package com.norsavia.core;

import com.norsavia.antivirus.QuarantineItemInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class QuarantineCollector implements EventHandler
{
    public List<QuarantineItemInfo> getItems() {
        return items;
    }

    private final ArrayList<QuarantineItemInfo> items = new ArrayList<QuarantineItemInfo>();

    @Override
    public void onEvent(EngineResult result, EngineCallback callback) {
        QuarantineItemInfo quarantineItemInfo = new QuarantineItemInfo();
        // Fields are read in the engine's fixed order: file name, path, virus name, quarantine
        // name, then catch time.
        quarantineItemInfo.mFileName = result.readString();
        quarantineItemInfo.mFilePath = result.readString();
        quarantineItemInfo.mVirusName = result.readString();
        quarantineItemInfo.mQuarantineName = result.readString();
        quarantineItemInfo.mCatchDate = result.readInt();
        // The catch time is in seconds; multiplying by 1000L in long keeps a value like
        // 1,700,000,000 from overflowing int.
        Date date = new Date(quarantineItemInfo.mCatchDate * 1000L);
        quarantineItemInfo.mCatchDateStr = date.toLocaleString();
        items.add(quarantineItemInfo);
        // Replies true so the engine knows this record was accepted.
        callback.addBoolean(true);
    }

    QuarantineCollector()
    {
    }
}
