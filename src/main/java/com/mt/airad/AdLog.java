/*
 * Writes the SDK's console messages to the Android log under one shared tag, at info, warning,
 * error or debug level depending on the situation. Callers pick a method by situation instead of
 * building the text themselves, and only debug output depends on configuration: it is dropped
 * unless AdConfig.debugMode is set.
 */
package com.mt.airad;

import android.util.Log;

final class AdLog {

	/**
	 * One tag for every message, so filtering the log on it shows all SDK output.
	 */
	private static String TAG = "airAD";
	
	protected static void logStart(){
		Log.i(TAG, "[ airAD start! ]");
		Log.i(TAG, "[ SDK version is 1.2 ]");
		// AdConfig.appId is read as it stands; if it was never set, the concatenation prints
		// "null".
		Log.i(TAG, "[ Your APPID is "+AdConfig.appId+" ]");
		Log.i(TAG, "[ Technology support, if need, please email to support@sdk.example, Thank you ]");
	}
	protected static void logInfo(String str){
		Log.i(TAG, str);
	}
	protected static void logOffline(){
		Log.i(TAG, "[ Online failed,please check network connection. ]");
	}
	// Detail of a failed request, written only in debug mode.
	protected static void debug(String str){
		if(AdConfig.debugMode)
			Log.d(TAG, str);
	}
	protected static void logError(String str){
		Log.e(TAG, str);
	}
	protected static void logAdFailed(){
		Log.i(TAG, "[ Ad request failed,please check network connection. ]");
	}
	protected static void logMissingPermission(String permission){
		Log.e(TAG, "[ Please add the Permission ( \""+permission+"\" ) in your AndroidManifest.xml ]");
	}
	protected static void logClosed(){
		Log.i(TAG, "[ airAD closed ]");
	}
	protected static void logException(String exception){
		Log.w(TAG, "[ AirAD throw an Exception "+exception+"]");
	}
	protected static void logMissingActivity(){
		Log.e(TAG, "[ Please add the Activity ( \"com.mt.airad.MultiAD\" ) in your AndroidManifest.xml ]");
	}
}
