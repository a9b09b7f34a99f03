/*
 * Mutable text holder; the scanner stores an APK source path in it.
 */
package com.renratro.android.mts.model;

public class ScanMessage
{
	public String text;
}
