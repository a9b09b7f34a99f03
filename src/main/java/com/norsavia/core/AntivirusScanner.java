/*
 * Runs a folder scan through the antivirus SDK and reports whether a matching threat turned up.
 * containsThreat checks the license, creates a Scanner once from the shared Antivirus instance
 * (which must already be initialized), and hands a new ThreatListener2 to scanFolder; that
 * listener reads the scanner field to stop the scan early and records the result. Three scanner
 * error codes are logged and treated as no threat, and every other scanner error is rethrown.
 * Folder paths, the error message and the log text are built at runtime by decode from the byte
 * table.
 */
package com.norsavia.core;

import android.util.Log;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.impl.ScannerRuntimeException;
import com.norsavia.license.SdkLicenseViolationException;

public class AntivirusScanner{
	
	private final static byte[] data = {64, -42, 25, 19, 68, 6, -6, 1, -15, 8, -62, 50, 15, 0, 29, 0, 5, -48, 33, 15,
			-15, -2, 17, -5, 3, -56, -26, 85, -7, -3, 3, 1, 8, -9, -78, 83, -16, -2, 13, -78, 69, 13, 0, -3, 3, -82, 8,
			5, 4, 8, -16, 45, 6, -11, 13, -13, 9, 3, -2, -83, 73, 10, -83, 78, 1, 5, -84, 73, 5, -5, 11, -11, -8, 11,
			-3, 17, -21, -1, -54, -14, 73, 5, -5, 11, -51, 45, 6, -11, 13, -13, 9, 3, -2, -83, 77, 8, -2, 1, -84, 66, 3,
			-69, 67, -2, 11, 0, -7, -1, -68, 70, 3, 9, 1, 1, 68, 6, -6, 1, -15, 8};
	
	private static int seed = 0xa;
	
	/**
	 * Package-visible so ThreatListener2 can call stopScan on it during a scan; it is created on
	 * the first call and reused afterwards.
	 */
	Scanner scanner;
	private static final String tag = AntivirusScanner.class.getSimpleName();
	private static final String[] scanFolderPaths = {decode(data[13], data[13]|0x35, 35).intern()};

	/**
	 * Synchronized on the instance, so lazy creation of scanner and the scan itself never overlap
	 * for one object.
	 */
	public synchronized boolean containsThreat() throws SdkLicenseViolationException{
        LicenseChecker.verifyLicense();
		
		if(scanner == null){
			Antivirus antivirus = AntivirusInstance.getInstance();
			if(!antivirus.isInitialized()){
				throw new IllegalStateException(decode(seed|0x25, data[13], data[22]).intern());
			}
			scanner = antivirus.createScanner();
		}
		
		int scanOptions = 98304;
		int saveThreatsOptions = 2;
		
		// A fresh listener for each call, so a match from an earlier scan never carries over.
		ThreatListener2 threatListener = new ThreatListener2(this);
		
		boolean threatFound;
		
		try{
			scanner.scanFolder(decode(seed|0x64, 57, 35).intern(), scanOptions, saveThreatsOptions, threatListener, scanFolderPaths, false);
			// The flag is read only after scanFolder has returned.
			threatFound = threatListener.getThreatFound();
		}catch(ScannerRuntimeException e){
			int errorCode = e.getErrorCode();
			// Only these three codes count as a quiet "no threat"; any other
			// ScannerRuntimeException reaches the caller unchanged.
			if( (errorCode == -19) ||
				(errorCode == -4) ||
				(errorCode == -47)
			){
				Log.e(tag, decode(seed, -data[26], data[13]).intern());
				threatFound = false;
			}else{
				throw e;
			}
		}
		
		return threatFound;
	}
	
	// Decodes a string from the data table
	private static String decode(int valI, int valI2, int valI3){
		// Builds 64 - valI2 bytes: the first is 82 - valI3, and each following byte adds the next
		// table entry, starting at index valI + 4.
		int offset = valI + 4;
		int sz = 4*16 - valI2;
		final byte[] table = data;
		int b = 82 - valI3;
		byte[] bytes = new byte[sz];
		int i;
		if(table == null){
			b = offset + b;
			offset++;
			i = 0;
		}else{
			i = 0;
		}
		
		while(true){
			int next = i + 1;
			bytes[i] = (byte) b;
			if(next == sz){
				// This String constructor turns each byte's low 8 bits into one char with a zero
				// high byte.
				return new String(bytes, 0);
			}
			b += table[offset];
			offset++;
			i = next;
		}
	}	
}
