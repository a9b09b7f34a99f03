package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Result container class, for the CertificateCheckService checkCertificate method.
 */
@PublicAPI
public final class CertificateCheckResult {
    private static final byte[] encodedStrings = {39, -81, -92, 45, -26, 4, -23, -4, -15, 8, -67, -35, -4, 69, -65,
            -36, 60, 10, -13, -24, 0, -19, -8, -10, -77, 77, -26, 4, -23, -4, -15, 8, -67, -35, -4, 69};
    private static int seed = 145;
    private final CertificateCheckVerdict verdict;
    private final CertificateCheckExtendedVerdict extendedVerdict;

    /**
     * Both verdicts are stored as given. toString calls toString on each, so a null in either
     * makes toString throw NullPointerException.
     */
    public CertificateCheckResult(CertificateCheckVerdict verdict, CertificateCheckExtendedVerdict extendedVerdict) {
        this.verdict = verdict;
        this.extendedVerdict = extendedVerdict;
    }

    // Decodes a string stored in encodedStrings.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // Output length is 33 - lengthKey * 3, so lengthKey must keep it positive. The first byte
        // comes from valueKey, and each later byte is the previous one plus the next table byte
        // plus 9.
        int index = offsetKey + 4;
        int value = 118 - valueKey * 4;
        int length = 33 - lengthKey * 3;
        byte[] data = encodedStrings;
        byte[] out = new byte[length];
        int pos;
        if (data == null) {
            value = length + value + 9;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                // This constructor maps each byte to one char with a zero high byte.
                return new String(out, 0);
            }
            index++;
            value = data[index] + value + 9;
            pos = next;
        }
    }

    /**
     * Gets the main verdict of the checker service.
     */
    public CertificateCheckVerdict getVerdict() {
        return this.verdict;
    }

    /**
     * Gets extended verdict of the checker service, which describes the type of the emergent certificate error, in case
     * of {@code untrusted} verdict.
     */
    public CertificateCheckExtendedVerdict getExtendedVerdict() {
        return this.extendedVerdict;
    }

    @Override
    public String toString() {
        byte key = encodedStrings[20];
        // One table byte serves as all three keys. The decoded text is used as a format pattern
        // taking the verdict first and the extended verdict second.
        return String.format(decode(key, key, key - 1).intern(), verdict.toString(), extendedVerdict.toString());
    }
}
