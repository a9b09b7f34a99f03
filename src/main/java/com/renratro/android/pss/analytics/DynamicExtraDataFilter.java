package com.renratro.android.pss.analytics;

/**
 * Helper class aimed at represent easy way for adding information in real time
 *
 */
public abstract class DynamicExtraDataFilter implements IAnalyticsFilter {

	private final String mField;

	public DynamicExtraDataFilter(String field) {
		mField = field;
	}

	abstract public Object getValue();

	@Override
	public void filter(AnalyticsEventEntity analyticsEventEntity) {
		// Existing values win. The value is computed only when the field is missing, and a null
		// value is not added.
		if (!analyticsEventEntity.ExtraData.containsKey(mField)) {
			Object value = getValue();
			if (value != null) {
				analyticsEventEntity.ExtraData.put(mField, value);
			}
		}
	}
}
