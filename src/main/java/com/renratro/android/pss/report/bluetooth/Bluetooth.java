/*
 * Serializable holder for the adapter's state, name, hardware address and scan mode values.
 */
package com.renratro.android.pss.report.bluetooth;

import java.io.Serializable;

public class Bluetooth implements Serializable
{
	private final static long serialVersionUID = -4229134236527686357L;

	public int State;
	public String Name;
	public String Mac;
	public int ScanMode;
}
