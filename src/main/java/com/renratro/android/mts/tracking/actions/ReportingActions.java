/*
 * Public static strings naming reporting action types and a parameter key. EventReporter uses
 * three of them as event types.
 */
package com.renratro.android.mts.tracking.actions;

public class ReportingActions 
{
	public static String callSupportAction = "call-support";
	public static String performanceTipsAction = "performance-tips";
	public static String menuSelectedAction = "menu-selected";
	public static String subactionKey = "subaction";

	public static String techCallIconClickedAction = "tech-call-icon-clicked";
	public static String callCanceledAction = "call-canceled";
}
