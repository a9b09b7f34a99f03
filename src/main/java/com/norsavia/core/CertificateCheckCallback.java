package com.norsavia.core;

import com.dorrarex.components.certificatechecker.CheckResult;

/**
 * Callback for receiving feedback about site certificate check.
 */
public interface CertificateCheckCallback {

    /**
     * This overload carries a session and a certificate chain; the other carries a port instead.
     */
    void onCheckResult(CheckResult result, String url, String session, byte[][] certChain);

    void onCheckResult(CheckResult result, String url, int port);

}
