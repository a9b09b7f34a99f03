/*
 * Lists the setting keys the configuration collector reads, one report entry per key.
 */
package com.renratro.android.pss.report.configuration;

import java.io.Serializable;
import java.util.List;

public final class ConfigurationCollectorParameters implements Serializable {

	private static final long serialVersionUID = -1438769040563856187L;

	public List<String> settingKeysToCollect;
}
