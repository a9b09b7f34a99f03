/*
 * Stores report timing in the prefs store named reportsprefs: one last-send time per feature and a
 * single anchor time. Both are kept as epoch millis through the BasePrefs Date helpers, so an
 * absent value reads as the supplied default, or as null for the anchor.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Date;

public class ReportPrefs extends BasePrefs
{
	private static final String REPORT_SENDING_ANCHOR_TIME_KEY = "report_sending_anchor_time";
	
	public static <T extends ReportPrefs> T getInstance( Context context )
	{
		ReportPrefs prefs = InstanceRegistry.getInstance().get( ReportPrefs.class );
		prefs.setContext( context.getApplicationContext() );
		return (T)prefs;
	}
	
	@Override
	protected String getSharedPrefsFileName()
	{
		return "reportsprefs";
	}
	
	public Date getLastSendTime( String featureName, Date defaultValue )
	{
		// For example, feature "Backup" uses key "Backup_LastSendTime"; setLastSendTime builds the
		// same key, so both sides must keep this format.
		String key = String.format( "%s_LastSendTime", featureName );
		return getDate( key, defaultValue );
	}
	
	public void setLastSendTime( String featureName, Date lastSendTime )
	{
		String key = String.format( "%s_LastSendTime", featureName );
		set( key, lastSendTime );
	}
	
	public void setReportSendingAnchorTime( Date next )
	{
		set( REPORT_SENDING_ANCHOR_TIME_KEY, next );
	}
	
	public Date getReportSendingAnchorTime()
	{
		return getDate( REPORT_SENDING_ANCHOR_TIME_KEY, null );
	}
}
