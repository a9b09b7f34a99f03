/*
 * Declares one callback, onThreatFound, that receives a ThreatInfo.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;

interface ThreatListener {
    void onThreatFound(ThreatInfo threatInfo);
}
