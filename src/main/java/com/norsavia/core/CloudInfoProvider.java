/*
 * Reports a size taken from a new CloudInfoService created on every getSize call, so no result is
 * cached between calls.
 */
package com.norsavia.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;
import com.norsavia.updater.UpdaterImpl;

public class CloudInfoProvider implements SizeProvider {
  final UpdaterImpl updater;

  public CloudInfoProvider(UpdaterImpl updaterImpl) {
    this.updater = updaterImpl;
  }

  @Override
  public long getSize() {
    return new CloudInfoService().getCloudInfo();
  }
}
