/*
 * Gathers every persisted battery status sample into one report entity, removing the samples from
 * storage as they are read.
 */
package com.renratro.android.pss.report.battery.status;

import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.battery.sampling.BatterySamplesRepository;
import com.renratro.android.pss.report.battery.sampling.DefaultBatterySamplesRepository;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.util.ArrayList;
import java.util.List;

public class BatteryStatusDataCollector extends DataCollectorBase {

	/**
	 * Created in the constructor from the same context; it is the only source of the statuses.
	 */
	private BatterySamplesRepository mBatterySamplesRepository;

	public BatteryStatusDataCollector(Context context) {
		super(context);
		mBatterySamplesRepository = new DefaultBatterySamplesRepository(context);
	}

	@Override
	public List<SharedEntity> collect() {
		// get all battery statuses,
		// and delete them all from storage.
		List<BatteryStatusItem> allStatuses = mBatterySamplesRepository.getAndDeleteAllPersistedStatuses();
		BatteryStatusReport update = new BatteryStatusReport();
		update.BatteryStatusItems.addAll(allStatuses);

		// The result always holds exactly one report, even when no statuses were stored, so an
		// empty report is still returned.
		List<SharedEntity> entities = new ArrayList<SharedEntity>(1);
		entities.add(update);

		return entities;
	}

}
