/*
 * Looks up a reputation verdict for a hostname and BSSID pair through a native call. Both inputs
 * must be non-empty, and each has the matches of a decoded regular expression removed before the
 * native call. The returned number is mapped onto Verdict by position, and any value outside that
 * range yields NotFound. The native handle comes from the ServiceLocator singleton.
 */
package com.dorrarex.components.wifireputation;

import android.text.TextUtils;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;

public class WifiReputation 
{
	@SuppressWarnings("unused")
	private static final String TAG = WifiReputation.class.getSimpleName();
	
	/**
	 * Throws IllegalArgumentException, with a decoded message, when either argument is null or
	 * empty; the hostname is checked first.
	 */
	public Verdict getVerdict (String hostname, String bssid) throws IOException
    {
        if (TextUtils.isEmpty(hostname))
        {
        	byte b = payload[34];
            throw new IllegalArgumentException(decode(7, b, b | 24).intern());
        }
        
        if (TextUtils.isEmpty(bssid))
        {
        	byte b = payload[13];
            throw new IllegalArgumentException(decode(b, b, b | 25).intern());
        }
        
        Verdict verdict = Verdict.NotFound;
        
        // Each input has every match of a decoded regex removed; the two patterns are decoded with
        // different third arguments, so they may differ.
        int verdictId = checkReputation(hostname.replaceAll(
        		decode(31, payload[34], payload[13]).intern(), 
        		""), 
        		bssid.replaceAll(
        		decode(31, payload[34], payload[8]).intern(), 
        		""), 
        		ServiceLocator.getInstance().getNativeHandle());
        
        // The native result is used as a Verdict ordinal; for example, -1 or values().length
        // leaves NotFound.
        if (verdictId > -1 && verdictId < Verdict.values().length)
        {
        	verdict = Verdict.values()[verdictId];
        }
        
        return verdict;
    }
    
    /**
     * Implemented in native code; it receives the cleaned strings and the handle, and it may throw
     * IOException.
     */
    private native int checkReputation (String hostname, String bssid, int nativeHandle) throws IOException;
    
    private static int seed = 161;
	private static final byte[] payload = 
	        	new byte[]{ 122, -23, 74, -44, -20, 3, 69, -77,
				12, -2, 67, -65, -3, 0, -14, 13,
				-14, 0, 83, -73, -10, 83, -78, -1,
				-5, 84, -83, 3, 11, 2, -6, 3,
				-3, 4, 1, -20, 3, 69, -51, 0, 
				10, 5, 36, -73, -10, 83, -78, -1,
				-5, 84, -83, 3, 11, 2, -6, 3,
				-3, 4, 1 };

	// Decodes a string stored in payload.
	private static String decode(int keyShift, int shift1, int shift2) {
		// The output is 32 - keyShift bytes long, the first byte is 2*shift2 + 34, and each
		// following byte is the previous one minus the next payload entry, reading from index
		// 31*shift1 + 4 onward.
		int C = shift2 * 2 + 34;
		byte[] input = payload;
		int length = 32 - keyShift;
		int start = shift1 * 31 + 4;
		byte[] output = new byte[length];
		int shift;
		int pos;
		if (input == null) {
			shift = start;
			shift++;
			C = length + -start;
			pos = 0;
		} else {
			shift = start;
			pos = 0;
		}
		while (true) {
			int next = pos + 1;
			output[pos] = (byte) C;
			if (next == length)
				return new String(output, 0);
			byte b = input[shift];
			shift++;
			C += -b;
			pos = next;
		}
	}
}
