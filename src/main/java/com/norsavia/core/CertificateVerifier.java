/*
 * Wraps a CertificateChecker from the com.dorrarex library and translates its results into the
 * com.norsavia certificate-check types. The constructor wires the checker to a
 * StatisticPluginAdapter when KfpStatisticPluginImpl.findInstance returns an instance, or builds a
 * plain checker otherwise, and then sets a 60-second connect timeout. Both checkCertificate
 * overloads call checkUrl and pass the CheckResult to toResult, which maps the verdict and the
 * extended verdict one constant at a time. A constant with no matching case throws
 * IllegalArgumentException, whose message is decodeString's output followed by the constant.
 */
package com.norsavia.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;
import com.dorrarex.components.certificatechecker.CheckResult;
import com.dorrarex.components.certificatechecker.ExtendedVerdict;
import com.dorrarex.components.certificatechecker.Verdict;
import com.norsavia.certificatechecker.CertificateCheckExtendedVerdict;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

public class CertificateVerifier
{
    /**
     * Only decodeString reads this table, as a run of differences starting at a computed index.
     * Callers pass entries at fixed positions such as 8 and 9 as arguments, so reordering or
     * resizing the table changes every message built from it.
     */
    private static final byte[] encodedData = {80, 68, 60, -113, -25, -5, -2, 5, 0, 1, -3, -2, 15, 1, 68, -37, -51, 4, 15, -9, 10, -1, 1, 14, -15, -13, 14, -5, 6, -17, 84, -84, -5, 9, 11, 43, 26, -25, -5, -2, 5, 0, 1, -3, -2, 15, 1, 68, -54, -15, -13, 14, -5, 6, -17, 84, -84, -5, 9, 11, 43, 26};
    private static int seed = 42;

    static {
        // This runs at class initialization. Assigning a static final above its declaration is
        // legal Java because the field is only written here, never read. TimeUnit turns 60 s into
        // 60000 ms, and the cast to int fits setConnectTimeout.
        timeoutMillis = (int) TimeUnit.SECONDS.toMillis(60);
    }

    private static final int timeoutMillis;

    /**
     * Created once per verifier and reused for every check, so the timeout and plugin wiring apply
     * to all calls.
     */
    private final CertificateChecker checker;

    public CertificateVerifier() {
        // findInstance can return null; that case falls through to the checker built without
        // statistics.
        KfpStatisticPluginImpl impl = KfpStatisticPluginImpl.findInstance();

        if (impl != null) {
            this.checker = new CertificateChecker(new StatisticPluginAdapter(impl));
        } else {
            this.checker = new CertificateChecker();
        }

        // Runs after either branch, so both kinds of checker get the same 60000 ms connect
        // timeout.
        this.checker.setConnectTimeout(timeoutMillis);
    }

    /**
     * Maps each library constant to the constant of the same name. The throw after the switch is
     * reached only for a constant that has no case here.
     */
    private CertificateCheckExtendedVerdict toExtendedVerdict(ExtendedVerdict verdict) {
        switch (verdict)
        {
            case Unspecified:
                return CertificateCheckExtendedVerdict.Unspecified;

            case CertificateRevoked:
                return CertificateCheckExtendedVerdict.CertificateRevoked;

            case FakeCertificate:
                return CertificateCheckExtendedVerdict.FakeCertificate;

            case InvalidChain:
                return CertificateCheckExtendedVerdict.InvalidChain;

            case DomainNotMatch:
                return CertificateCheckExtendedVerdict.DomainNotMatch;

            case InvalidPurpose:
                return CertificateCheckExtendedVerdict.InvalidPurpose;

            case InvalidTime:
                return CertificateCheckExtendedVerdict.InvalidTime;

            case InvalidStructure:
                return CertificateCheckExtendedVerdict.InvalidStructure;
        }

        // The switch on an enum has no default, so this throw gives the method a path that does
        // not return. Arguments taken from the table select the prefix of the message.
        throw new IllegalArgumentException(decodeString(encodedData[8], encodedData[9], encodedData[9]).intern() + verdict);
    }

    private CertificateCheckResult toResult(CheckResult result) {
        // toVerdict runs before toExtendedVerdict, so an unmapped verdict throws before the
        // extended verdict is looked at.
        CertificateCheckVerdict verdict = toVerdict(result.getVerdict());
        CertificateCheckExtendedVerdict extendedVerdict = toExtendedVerdict(result.getExtendedVerdict());

        return new CertificateCheckResult(verdict, extendedVerdict);
    }

    private CertificateCheckVerdict toVerdict(Verdict verdict) {
        switch (verdict)
        {
            case Trusted:
                return CertificateCheckVerdict.Trusted;

            case Untrusted:
                return CertificateCheckVerdict.Untrusted;

            case Unknown:
                return CertificateCheckVerdict.Unknown;
        }

        // The same table entry is used for all three decodeString arguments, so this message is
        // built from a different window than the one toExtendedVerdict uses.
        byte i = encodedData[8];
        throw new IllegalArgumentException(decodeString(i, i, i).intern() + verdict);
    }

    // Decodes a string stored in encodedData
    private static String decodeString(int start, int offset, int size) {
        byte[] data = encodedData;
        // Output length grows by 8 per unit of size, plus 26; for example, size 0 would give 26
        // bytes.
        int length = (size * 8) + 26;
        // The starting read position moves back 33 entries per unit of offset from 37.
        int index = 37 - (offset * 33);
        // The first output byte is start*2 + 85; each later byte is derived from it.
        int value = (start * 2) + 85;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = last + -index;
            index++;
        } else {
            pos = 0;
        }
        // Each pass stores the current value, then subtracts the next table entry for the
        // following byte. The loop stops right after the last slot is filled, so the final
        // subtraction never happens.
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor makes each char the byte's low eight bits
                // with a zero high byte, so no charset is involved.
                return new String(out, 0);
            }
            pos++;
            value += -data[index];
            index++;
        }
    }

    /**
     * The string form goes straight to checkUrl. Network failures (IOException) and certificate
     * parsing failures (CertificateException) propagate unchanged.
     */
    public CertificateCheckResult checkCertificate(String url) throws IOException, CertificateException {
        return toResult(this.checker.checkUrl(url));
    }

    /**
     * Same mapping as the String overload, for callers that already hold a URL.
     */
    public CertificateCheckResult checkCertificate(URL url) throws IOException, CertificateException {
        return toResult(this.checker.checkUrl(url));
    }
}
