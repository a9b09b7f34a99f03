/*
 * Wraps a ticket JSON object and lazily turns its payload field into bytes and JSON. The field is
 * Base64-decoded and unpacked according to one integer ticket value. When another ticket value
 * equals 1, the payload is also checked and unwrapped by native code against base data read from
 * SdkEnvironment. Raw and processed bytes are cached together on the first successful load, and
 * getRawBytes, getJson and getTicketBody all go through that cache. Lookup keys and error texts
 * come from a private byte table decoded on demand.
 */
package com.norsavia.licensing.activation2;

import android.util.Base64;

import com.dorrarex.components.utils.HashUtils;
import com.norsavia.core.SdkEnvironment;
import com.norsavia.core.StreamUtils;
import com.norsavia.core.StringUtils;
import com.norsavia.core.TicketData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for KSS ticket and ticket payload.
 */
public class KssTicketData implements TicketData {

    /**
     * verifyAndExtractCms treats a null or empty result as failure.
     */
    private static native byte[] extractCms(byte[] data);

    /**
     * Called only for version 1 payloads, with the base strings and the constructor's timestamp. A
     * false result aborts loading with an IOException.
     */
    private static native boolean verifyCms(byte[] data, String[] bases, long expiryTimestamp);

    private static final byte[] keyTable = {124, -13, -90, 121, 28, 18, -20, 43, -3, 2, 1, -14, 13, -1, -11, 5, -2, -27, 36, -10, -12, 21, -3, 6, -6, 4, -8, -27, 33, -12, 0, 24, -4, 2, 0, 7, -10, -79, 66, 11, -3, 2, 1, -14, 13, -1, -11, 5, -2, -53, -27, 9, 5, -52, 85, -18, 12, -10, -4, 2, -7, -3, 18, -12, 5, -2, -79, 68, 12, -1, -4, 2, -82, -12, -8, -17, 9, 5, -52, 68, 18, -5, -3, -18, 1, 16, -85, 68, 12, -1, -4, 2, -82};
    private static int keyMask = 245;

    /**
     * Only forwarded to verifyCms and never compared with a clock in this class.
     */
    private final long expiryTime;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The first byte is 67 plus valueSeed. Each later byte is the previous one plus the next
        // table entry plus 1, reading from entry indexSeed + 4, for 4 plus lengthSeed bytes in
        // all.
        int index = (0x4 + indexSeed);
        int length = (0x4 + lengthSeed);
        int value = (0x43 + valueSeed);
        byte[] table = keyTable;
        byte[] out = new byte[length];
        int last = (length - 0x1);
        int pos = (-1);
        if (table == null) {
            pos = (-1);
            value = (index + last + 0x1);
            index = (index + 0x1);
        }
        while (true) {
            pos = (pos + 0x1);
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value = (((table[index] + value) + 0x1));
            index = (index + 0x1);
        }
        return new String(out, 0).intern();
    }
    /**
     * Stored as given, so later changes to the object show up in getVersion, getDuration and
     * getTicketId but not in a payload that is already loaded.
     */
    private final JSONObject ticketJson;

    /**
     * Construct KssTicketData.
     *
     * @param ticketStr ticket string
     * @param expiryTimestamp time passed to CMS verification
     * @throws JSONException on JSON parse failure
     */
    public KssTicketData(String ticketStr, long expiryTimestamp) throws JSONException {
        this(new JSONObject(ticketStr), expiryTimestamp);
    }

    public KssTicketData(JSONObject ticketJson, long expiryTimestamp) {
        this.ticketJson = ticketJson;
        this.expiryTime = expiryTimestamp;
    }

    /**
     * Serves as the loaded flag for both cached fields.
     */
    private byte[] cachedRawPayload;
    private byte[] decodedPayload;

    private byte[] getDecodedPayload() throws JSONException, IOException {
        ensurePayloadLoaded();
        return decodedPayload;
    }

    private final void ensurePayloadLoaded() throws JSONException, IOException {
        if (cachedRawPayload == null) {
            // getDuration picks the unpacking mode before getVersion decides on the check. A
            // missing key throws JSONException and leaves nothing cached.
            byte[] raw = decodeBase64Payload(ticketJson.getString(decodeString(keyTable[10], keyTable[30], keyTable[30])), getDuration());
            byte[] decoded = verifyAndExtractCms(raw, getVersion(), expiryTime);
            // Both fields are assigned only after verification succeeds, so a failed load leaves
            // the cache empty and the next call tries again.
            cachedRawPayload = raw;
            decodedPayload = decoded;
        }
    }

    private static byte[] decodeBase64Payload(String encoded, int archiveType) throws IOException {
        byte[] result = Base64.decode(encoded, Base64.DEFAULT);
        InputStream stream = null;
        switch (archiveType) {
            // Mode 0 returns the Base64-decoded bytes unchanged.
            case 0:
                break;
            case 1:
                // The true flag makes the Inflater expect raw deflate data with no zlib header or
                // checksum.
                stream = new InflaterInputStream(new ByteArrayInputStream(result), new Inflater(true));
                break;
            case 2:
                // GZIPInputStream reads the header here and throws an IOException if the data is
                // not gzip.
                stream = new GZIPInputStream(new ByteArrayInputStream(result));
                break;
            default:
                // Any other mode, for example 3, fails with a decoded message followed by the mode
                // number.
                throw new IOException(decodeString(keyTable[5], -keyTable[17], -keyTable[75]) + Integer.toString(archiveType));
        }
        if (stream != null) {
            try {
                result = StreamUtils.readAll(stream);
            } finally {
                stream.close();
            }
        }
        return result;
    }

    private static byte[] verifyAndExtractCms(byte[] rawPayload, int version, long expiryTimestamp) throws IOException {
        byte[] cms = rawPayload;
        // Only version 1 is verified. Any other version returns the unpacked bytes without a
        // check.
        if (version == 1) {
            String[] bases = new String[1];
            // The base data is read fully into one string and the stream is closed before the
            // native check runs.
            InputStream input = SdkEnvironment.getBases().openStream();
            try {
                bases[0] = StringUtils.readStream(input);
            } finally {
                input.close();
            }
            if (!KssTicketData.verifyCms(cms, bases, expiryTimestamp)) {
                throw new IOException(decodeString(keyTable[30], keyTable[30] | 0x2f, keyTable[5] + 1));
            }
            // The whole payload is verified first, and only then is its inner content extracted
            // and returned in its place.
            cms = KssTicketData.extractCms(cms);
            if (cms == null || cms.length == 0) {
                throw new IOException(decodeString(keyTable[30], keyTable[30] | 0x48, -keyTable[11]));
            }
        }
        return cms;
    }

    @Override
    public byte[] getRawBytes() throws JSONException, IOException {
        // This forces the full load, so raw bytes are returned only if verification also
        // succeeded.
        ensurePayloadLoaded();
        return cachedRawPayload;
    }

    /**
     * Gets the ticket value that decides whether the payload is CMS verified.
     *
     * @return version
     * @throws JSONException on JSON parse failure
     */
    public int getVersion() throws JSONException {
        // Read from the JSON on every call. A missing or non-integer value throws JSONException.
        return ticketJson.getInt(decodeString(keyTable[85], -keyTable[75], keyTable[35]));
    }

    @Override
    public JSONObject getJson() throws JSONException, IOException {
        // The bytes are decoded with the platform default charset, and each call builds a new
        // JSONObject.
        return new JSONObject(new String(getDecodedPayload(), Charset.defaultCharset()));
    }

    /**
     * Gets the ticket value that selects how the payload is unpacked.
     *
     * @return unpacking mode
     * @throws JSONException on JSON parse failure
     */
    public int getDuration() throws JSONException {
        // This value selects the unpacking mode in decodeBase64Payload: 0 for none, 1 for raw
        // deflate, 2 for gzip.
        return ticketJson.getInt(decodeString(keyTable[30], -keyTable[8], keyTable[39]));
    }

    @Override
    public String getTicketId() {
        // Returns the whole ticket JSON serialized and does not need the payload loaded.
        return ticketJson.toString();
    }

    @Override
    public String getTicketBody() throws JSONException, IOException {
        // Hashes the processed payload with an algorithm named by a decoded string and renders the
        // digest as hex. 245 & 0x14f gives 69 as the index seed.
        return StringUtils.toHexString(HashUtils.digest(getDecodedPayload(), decodeString(keyTable[85], keyMask & 0x14f, keyTable[30])));
    }
}
