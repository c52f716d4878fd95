package com.ixtavia.android.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Library-wide settings and the identifiers sent with every request. The publisher key is read
 * from the application's manifest meta-data "PUBLISHER_KEY"; test mode sends requests to the test
 * endpoint.
 */
public final class AdManager 
{
	/**
	 * Static, so it applies to every ad view in the process.
	 */
	private static boolean test = false;
	
	private AdManager() {}
	
	public static void setTest( boolean test ) 
	{
		AdManager.test = test;
	}
	
	public static boolean isTest() 
	{
		return test;
	}
	
	/**
	 * Returns null when the application declares no key.
	 */
	public static String getPublisherKey( Context context ) 
	{
		try 
		{
			// Without GET_META_DATA, metaData comes back null.
			Bundle metaData = context.getPackageManager().getApplicationInfo( 
					context.getPackageName(), PackageManager.GET_META_DATA ).metaData;
			
			if ( metaData != null ) 
			{
				Object key = metaData.get( "PUBLISHER_KEY" );
				// toString lets a numeric key in the manifest come out as a string.
				return key == null ? null : key.toString();
			}
		} 
		catch ( Exception ex ) 
		{
		}
		
		// No meta-data, no key, or a failed lookup all end here.
		return null;
	}
	
	/**
	 * An emulator has no Android id; it is reported as "emulator".
	 */
	public static String getAndroidId( Context context ) 
	{
		String androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
		
		return androidId == null ? "emulator" : androidId;
	}
	
	/**
	 * Returns null when the device id cannot be read (no telephony, or no READ_PHONE_STATE).
	 */
	public static String getDeviceId( Context context ) 
	{
		try 
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
			// Without the permission getDeviceId throws a SecurityException, and a null manager
			// throws too; both give null.
			return tm.getDeviceId();
		} 
		catch ( Exception ex ) 
		{
			return null;
		}
	}
}
