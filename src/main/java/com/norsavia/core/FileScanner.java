/*
 * Adapts the SDK antivirus scanner to the `Scanner` interface. `scanFile` reuses a weakly held SDK
 * scanner, or creates a new one if none exists or it was collected. It scans with the configured
 * mode and policy and registers this object as the event listener. `onScanEvent` records the
 * detection flag, virus name and error code. Under policies 2 and 5 it also forwards detections to
 * an outer listener as event 3 or 10. Callers read results through `wasDetect`, `getVirusName` and
 * `error`, and clear them with `reset` before the next file.
 */
package com.norsavia.core;

import android.util.Log;

import com.dorrarex.emulator.client.Scanner;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;

import java.lang.ref.WeakReference;

public class FileScanner implements Scanner, ScannerEventListener {
	
	private boolean detected;
	private String virusName;
	private int errorCode;
	private ScannerEventListener listener;
	/**
	 * Passed to the SDK scanner and also chooses whether and how detections are forwarded in
	 * `onScanEvent`. Set before calling `scanFile`.
	 */
	private int scanPolicy;
	private int scanMode;
	/**
	 * True only while `scanFile` is inside the SDK scan call. `stopScan` checks it so it does not
	 * stop an idle scanner.
	 */
	private boolean scanning;
	private WeakReference<com.norsavia.antivirus.Scanner> scannerRef;
	private static int seed=122;
	private static final byte[] scrambledTable=new byte[]{0x7f, 0x13, 0x23, -75, 0x13, -15, 0xb, 8, -53, 82, -13, 0x13, -15, 0xe, -46, 0, 9, -87, 86, -3, -77, 85, 3, -3, 3, -78, 85, -14, 0, 0xf};
	
	/**
	 * Produces a string of `16 - size` bytes. It starts at `116 - additional*3`, and each later
	 * byte adds the table entry at the running index, which begins at `15 - offset`, minus 2.
	 */
	private static String decodeString(int size, int offset, int additional) {
		int index = 15 - offset;
		int last = 116 - additional * 3;
		int length = 16 - size;
		byte table[] = scrambledTable;
		byte result[] = new byte[length];
		int off;
		if(table == null)
		{
			last = length + last - 2;
			index++;
			off = 0;
		}
		else
		{
			off = 0;
		}
		while(true)
		{
			int next = off + 1;
			result[off] = (byte) last;
			if(next == length)
				return new String(result, 0);
			last = table[index] + last - 2;
			index++;
			off = next;
		}
	}
	
	@Override
	public int error() {
		return errorCode;
	}

	@Override
	public String getVirusName() {
		return virusName;
	}

	@Override
	public int onScanEvent(int eventType, int eventValue, ThreatInfo threatInfo, ThreatType threatType) {
		Log.d(EmulatorManager.getTag(), decodeString(seed & 0xf,scrambledTable[6],scrambledTable[6]>>>1).intern()+eventType+decodeString(scrambledTable[16],scrambledTable[16]-3,0x1c).intern()+eventValue);
		// Event type 1 is a detection and type 0 carries an error code in `eventValue`. Other
		// types are only logged, and every event returns 0.
		switch (eventType) {
			case 1:
				detected = true;
				virusName = threatInfo.getVirusName();
				// Forwarding happens only when an outer listener is set. Any policy other than 2
				// or 5 keeps the detection local to this object.
				if(listener!=null)
					switch (scanPolicy) {
						case 2:
							listener.onScanEvent(3,
									0,
									threatInfo,
									threatType);
							break;
							
						case 5:
							listener.onScanEvent(10,
									0,
									threatInfo,
									threatType);
							break;

						default:
							break;
					}
				break;
			case 0:
				errorCode = eventValue;
				break;
			default:
				break;
		}
		return 0;
	}

	@Override
	public void reset() {
		detected = false;
		errorCode = 0;
		virusName = null;
	}

	@Override
	public void scanFile(String fileName) {
		com.norsavia.antivirus.Scanner scanner = null;
		// The lock guards only `scannerRef`. The scan itself runs outside it, so `stopScan` can
		// reach the scanner during a scan.
		synchronized (this){
			if(scannerRef!=null)
				 scanner = scannerRef.get();
		}

		if (scanner == null)
		{
            // A weak reference lets the SDK scanner be collected between files. In that case a
            // fresh one is created here on the next call.
            scanner = AntivirusInstance.getInstance().createScanner();
			synchronized (this)
			{
				scannerRef = new WeakReference<com.norsavia.antivirus.Scanner>(scanner);
			}
		}
		scanning = true;
		scanner.scanFile(fileName,
				scanMode,
				scanPolicy,
				this,
				true);
		// Cleared only after the SDK call returns. If that call throws, the flag stays true.
		scanning = false;
	}

	@Override
	public void stopScan() {
		com.norsavia.antivirus.Scanner scanner = null;
		synchronized (this)
		{
			if(scannerRef!=null)
				scanner = scannerRef.get();
		}
		if (scanner != null && scanning)
		{
			// Logged only when a live scanner exists and a scan is in progress.
			Log.d(EmulatorManager.getTag(), decodeString(scrambledTable[15],scrambledTable[15],scrambledTable[15]).intern());
			scanner.stopScan();
		}
	}

	@Override
	public boolean wasDetect() {
		return detected;
	}
	
	public void setScanPolicy(int scanPolicy) {
		this.scanPolicy = scanPolicy;
	}
	
	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}
	
	public void setListener(ScannerEventListener listener) {
		this.listener = listener;
	}

}
