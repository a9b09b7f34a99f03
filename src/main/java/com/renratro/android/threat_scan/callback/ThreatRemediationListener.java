/*
 * Declares the three remediation callbacks, ignore, delete media and uninstall app, that listeners
 * implement to react to a user's remediation choice.
 */
package com.renratro.android.threat_scan.callback;

import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;

/**
 * Interface used by clients which receive threat remediation events/data.
 */
public interface ThreatRemediationListener{

    public void onThreatIgnored(Threat threat);
    public void onMediaDeleted(MediaThreat path);        
    public void onApkUninstalled(ApkThreat path);
    
}
