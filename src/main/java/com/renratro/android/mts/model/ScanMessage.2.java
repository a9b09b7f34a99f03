package com.renratro.android.mts.model;

/**
 * Plain holder; text is null until assigned.
 */
public class ScanMessage
{
	public String text;
}
