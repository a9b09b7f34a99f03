/*
 * Serves configuration values read from the wizard feature flags file in the cache, copied at
 * construction into a map that get reads. refresh reloads on a new background thread, while
 * refreshSynchronously reloads on the caller's thread.
 */
package com.renratro.android.common.configs;

import android.content.Context;

import com.renratro.android.app.constants.CacheFiles;
import com.renratro.android.pss.utils.IConfigurationProvider;
import com.renratro.android.util.util.PropertiesFiles;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FileConfigurationProvider implements IConfigurationProvider {
  private Context context;
  private Map<String, Object> values;

  public FileConfigurationProvider(Context applicationContext) {
    context = applicationContext;
    values = new HashMap<String, Object>(0);
    loadValues();
  }

  /**
   * Entries are put without clearing the map, so keys removed from the file keep their old values.
   * A read failure is only printed and leaves the map as it was.
   */
  private void loadValues() {
    try {
      Iterator<?> it = PropertiesFiles
          .loadFromFile(CacheFiles.getWizardFeatureFlagsPath(context)).entrySet().iterator();
      while (it.hasNext()) {
        Entry<?, ?> value = (Entry<?, ?>) it.next();
        values.put(value.getKey().toString(), value.getValue());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public Object get(String key) throws Exception {
    if (values.containsKey(key)) {
      return values.get(key);
    }

    return null;
  }

  @Override
  public void refresh() {
    new Thread() {
      @Override
      public void run() {
        loadValues();
      }
    }.start();
  }

  @Override
  public void refreshSynchronously() {
    loadValues();
  }
}
