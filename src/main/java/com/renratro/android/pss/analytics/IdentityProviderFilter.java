package com.renratro.android.pss.analytics;

/**
 * Adds one named identity to each event. An identity already set wins, and a null identity is
 * not added.
 */
public abstract class IdentityProviderFilter implements IAnalyticsFilter {

	private final String mIdentityName;

	public IdentityProviderFilter(String identityName) {
		mIdentityName = identityName;
	}

	abstract public String getIdentity();

	@Override
	public void filter(AnalyticsEventEntity analyticsEventEntity) {
		if (!analyticsEventEntity.Identities.containsKey(mIdentityName)) {
			String identity = getIdentity();
			if (identity != null) {
				analyticsEventEntity.Identities.put(mIdentityName, identity);
			}
		}
	}
}
