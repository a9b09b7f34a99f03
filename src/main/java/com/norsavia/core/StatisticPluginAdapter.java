package com.norsavia.core;

import com.dorrarex.components.certificatechecker.CheckResult;
import com.dorrarex.components.certificatechecker.Verdict;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

/**
 * Passes untrusted certificate check results to the statistic plugin.
 */
class StatisticPluginAdapter implements CertificateCheckCallback {
    private final KfpStatisticPluginImpl plugin;

    StatisticPluginAdapter(KfpStatisticPluginImpl plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCheckResult(CheckResult result, String url, String session, byte[][] certChain) {
        if (result.getVerdict() == Verdict.Untrusted) {
            plugin.reportInvalidCertificate(url, session, result.getExtendedVerdict(), certChain);
        }
    }

    @Override
    public void onCheckResult(CheckResult result, String url, int port) {
        if (result.getVerdict() == Verdict.Untrusted) {
            plugin.reportInvalidCertificate(url, String.valueOf(port), result.getExtendedVerdict(), new byte[0][]);
        }
    }
}
