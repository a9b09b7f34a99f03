/*
 * Kinds of battery drain, from idle and radios to apps and camera.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

public enum DrainType {
	IDLE,
	CELL,
	PHONE,
	WIFI,
	BLUETOOTH,
	FLASHLIGHT,
	SCREEN,
	APP,
	USER,
	UNACCOUNTED,
	OVERCOUNTED,
	CAMERA
}
