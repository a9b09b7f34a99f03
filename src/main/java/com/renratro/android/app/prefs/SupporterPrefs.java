/*
 * Keeps supporter profile data (alias, email, image URLs, phone number and two user IDs) and two
 * feature flags in the secure prefs store through the BasePrefs typed get and set helpers. Getters
 * return null for missing strings and -1 for missing IDs, and a null string passed to a setter
 * removes its key.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

public class SupporterPrefs extends BasePrefs
{
	private static final String SUPPORTER_ALIAS_KEY = "supporterAlias";
	private static final String PSS_USER_ID_KEY = "pssUserID";
	private static final String SUPPORTER_USER_ID_KEY = "supporterUserID";
	private static final String SUPPORTER_EMAIL_KEY = "supporterEmail";
	private static final String SUPPORTER_MAIN_IMAGE_URL_KEY = "supporterMainImageUrl";
	private static final String SUPPORTER_SECONDARY_IMAGE_URL_KEY = "supporterSecondaryImageUrl";
	private static final String SUPPORTER_PHONE_NUMBER_KEY = "supporterPhoneNumber";
	
	
	private static final String QUICK_QUESTION_DISABLED_KEY = "IsQuickQuestionDisable";
	private static final String REPORTS_CONFIGURED = "IsReportsConfigured";
	
	@SuppressWarnings("unchecked")
	public static <T extends SupporterPrefs> T getInstance( Context context )
	{
		// Every call returns the registered instance; setContext binds only the first non-null
		// context, so later calls change nothing.
		SupporterPrefs prefs = InstanceRegistry.getInstance().get( SupporterPrefs.class );
		prefs.setContext( context.getApplicationContext() );
		return (T)prefs;
	}
	
	public boolean isQuickQuestionDisabled()
	{
		return getBoolean( QUICK_QUESTION_DISABLED_KEY, false );
	}
	
	/**
	 * The Boolean is unboxed to reach set(String, boolean), so passing null throws
	 * NullPointerException.
	 */
	public void setQuickQuestionDisabled( Boolean isQuickQuestionDisabled )
	{
		set( QUICK_QUESTION_DISABLED_KEY, isQuickQuestionDisabled );
	}
	
	public boolean isReportsConfigured()
	{
		return getBoolean( REPORTS_CONFIGURED, false );
	}
	
	/**
	 * Always writes true; there is no argument for setting the flag back to false.
	 */
	public void setReportsConfigured()
	{
		set( REPORTS_CONFIGURED, true );
	}
	
	/**
	 * @return supporter alias
	 */
	public String getSupporterAlias()
	{
		// The null default means an absent alias returns null; the same holds for the email and
		// main image URL getters.
		return getString( SUPPORTER_ALIAS_KEY, null );
	}
	
	/**
	 * Sets supporter alias
	 */
	public void setSupporterAlias( String alias )
	{
		set( SUPPORTER_ALIAS_KEY, alias );
	}
	
	/**
	 * @return supporter username/email
	 */
	public String getSupporterEmail()
	{
		return getString( SUPPORTER_EMAIL_KEY, null );
	}
	
	/**
	 * Sets supporter email
	 */
	public void setSupporterEmail( String email )
	{
		set( SUPPORTER_EMAIL_KEY, email );
	}
	
	/**
	 * @return supporter main image URL
	 */
	public String getSupporterMainImageUrl()
	{
		return getString( SUPPORTER_MAIN_IMAGE_URL_KEY, null );
	}
	
	/**
	 * Sets supporter main image URL
	 */
	public void setSupporterMainImageUrl( String mainImageURL )
	{
		set( SUPPORTER_MAIN_IMAGE_URL_KEY, mainImageURL );
	}
	
	/**
	 * Sets supporter secondary image URL
	 */
	public void setSupporterSecondaryImageUrl( String secondaryImageUrl )
	{
		set( SUPPORTER_SECONDARY_IMAGE_URL_KEY, secondaryImageUrl );
	}
	
	/**
	 * Sets supporter phone number
	 */
	public void setSupporterPhoneNumber( String phoneNumber )
	{
		set( SUPPORTER_PHONE_NUMBER_KEY, phoneNumber );
	}
	
	/**
	 * @return supporter-user ID
	 */
	public int getSupporterUserID()
	{
		// -1 means no ID has been stored, here and in getPssUserID.
		return getInt( SUPPORTER_USER_ID_KEY, -1 );
	}
	
	/**
	 * Sets supporter-user ID
	 */
	public void setSupporterUserID( int supporterUserID)
	{
		set( SUPPORTER_USER_ID_KEY, supporterUserID);
	}
	
	/**
	 * @return PSS user ID
	 */
	public int getPssUserID()
	{
		return getInt( PSS_USER_ID_KEY, -1 );
	}
	
	/**
	 * Sets PSS user ID
	 */
	public void setPssUserID( int pssUserID)
	{
		set( PSS_USER_ID_KEY, pssUserID);
	}
	
}
