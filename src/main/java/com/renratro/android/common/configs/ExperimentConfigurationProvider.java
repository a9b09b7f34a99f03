/*
 * Serves configuration values from an ExperimentRepository: get looks up the key, and both refresh
 * methods forward to the repository's matching call.
 */
package com.renratro.android.common.configs;

import android.content.Context;

import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.pss.utils.IConfigurationProvider;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ExperimentConfigurationProvider implements IConfigurationProvider {
  private static final Logger logger = LoggerFactory.a(ExperimentConfigurationProvider.class);

  private ExperimentRepository experimentRepository = null;
  protected Context context = null;

  public ExperimentConfigurationProvider(Context applicationContext, ExperimentRepository experimentRepository) {
    this.experimentRepository = experimentRepository;
    this.context = applicationContext;
  }

  @Override
  public Object get(String key) {
    String value = null;
    // Any exception from the repository is logged and turned into a null result, so callers cannot
    // tell a failed lookup from a missing key.
    try {
      value = experimentRepository.get(key);
    } catch (Exception ex) {
        logger.d("Error getting feature flag value", ex);
    }
    return value;
  }

  @Override
  public void refresh() {
    experimentRepository.refresh();
  }

  @Override
  public void refreshSynchronously() {
    experimentRepository.refreshSynchronously();
  }
}
