package com.renratro.android.threat_scan.service2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;

import java.io.File;

public class ThreatValidator {
  /**
   * Apps are checked by package name, media by file path. Any other threat type is always treated
   * as present.
   */
  public static boolean isThreatStillPresent(Threat t, Context context) {
    if (t instanceof ApkThreat) {
      // The app is gone if its package can no longer be found.
      try {
        context.getPackageManager().getApplicationInfo(t.getSystemIdentifier(),
            0);
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    } else if (t instanceof MediaThreat) {
      // The media threat is present as long as its file exists.
      File checkFile = new File(t.getSystemIdentifier());
      return checkFile.exists();
    }

    // Otherwise the threat is assumed to still be there.
    return true;
  }
}
