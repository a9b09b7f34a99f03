/*
 * Scan callback for AntivirusScanner that watches detection events for a virus name starting with
 * a prefix built by decode. On a match it stops the owner's scanner and latches threatFound, which
 * AntivirusScanner reads once scanFolder returns. A fresh instance is made for each scan.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

class ThreatListener2 implements ScannerEventListener{
	
	final AntivirusScanner owner;

	private boolean threatFound;
	
	ThreatListener2(final AntivirusScanner owner){
		this.owner = owner;
		threatFound = false;
	}
	
	@Override
	public int onScanEvent(final int code, int flags, ThreatInfo threatInfo, ThreatType threatType){
		// Only event code 1 is checked for a name match.
		if(code == 1){
			if(threatInfo.getVirusName().startsWith(decode(encoded[28], encoded[28], encoded[28]).intern())){
				// owner.scanner is set before containsThreat starts the scan, so it is available
				// here.
				owner.scanner.stopScan();
				threatFound = true;
			}
		}
		// Returns 2 for every event from the first match on, and 0 before it.
		return (threatFound) ? 2 : 0;
	}

	// Decodes a string from the encoded table
	private static String decode(int valI, int valI2, int valI3){
		final byte[] table = encoded;
		// Builds 4 × valI + 32 bytes: the first is 72 - 4 × valI2, and each following byte
		// subtracts the next table entry, starting at index 4 - 3 × valI3, and then 11.
		int offset = 3 - 3*valI3;
		int b = 72 - 4*valI2;
		int sz = 4*valI + 32;
		byte[] bytes = new byte[sz];
		int i;
		if(table == null){
			b = -sz + b - 11;
			i = 0;
		}else{
			i = 0;
		}
		
		while(true){
			offset++;
			int next = i + 1;
			bytes[i] = (byte) b;
			if(next == sz){
				return new String(bytes, 0);
			}
			b = -table[offset] + b - 11;
			i = next;
		}
	}

	public boolean getThreatFound(){
		return threatFound;
	}
	
	private static final byte[] encoded = {
		48, -120, -69, 105, -8, -27, -8, 13, -37, -41, -8, -6, -2, -24,
		53, -30, -56, -1, -25, -8, -5, -6, 10, -15, 26, -48, -45, -6, 0, -24, -14, -9, 3, -24, 57
	};
	
	private static int seed = 0x5a;
}
