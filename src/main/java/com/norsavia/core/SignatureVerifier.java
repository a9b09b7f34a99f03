package com.norsavia.core;

import android.content.Context;
import android.content.pm.Signature;

import com.norsavia.shared.SdkUtils;

/**
 * Checks the signatures belonging to a threat record against given signatures.
 */
public class SignatureVerifier {

  private final ThreatRecord threat;
  private Signature[] trustedSignatures;

  public SignatureVerifier(ThreatRecord threat) {
    this.threat = threat;
  }

  /**
   * The signatures are fetched once and cached. A null result is not cached, so it is fetched
   * again on the next call.
   */
  private Signature[] getSignatures(Context context) {
    if (trustedSignatures == null) {
      trustedSignatures = SdkUtils.getSignatures(context, this.threat);
    }
    return trustedSignatures;
  }

  /** Returns whether SdkUtils considers the threat's signatures trusted against the given ones. */
  public boolean verifySignatures(Context context, Signature[] archiveSignatures) {
    // The context is used only while the signatures are not yet cached.
    return SdkUtils.checkApkSignaturesTrusted(getSignatures(context), archiveSignatures);
  }
}
