/*
 * Reads values from the application's manifest meta-data bundle through the package manager. The
 * typed getters cast the raw value looked up by readMetaData.
 */
package cn.solrerio.tools.appFrame.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestMetaData {
    private static Object readMetaData(Context context,String key){
        Object result=null;
        
        try {
            // When the package name cannot be resolved the exception is swallowed and the result
            // stays null.
            result = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        return result;
    }
    
    /**
     * Return the value associated with the given key,
     * or null if no meta-data exists.
     * 
     * @param key
     */
    public static Object get(Context context,String key){
        return readMetaData(context,key);
    }
    
    public static Boolean getBoolean(Context context,String key){
        // A missing key returns null; a value of another type throws ClassCastException.
        return (Boolean) readMetaData(context,key);
    }
    
    public static int getInt(Context context,String key){
        // Unboxing to int means a missing key throws NullPointerException instead of returning a
        // default.
        return (Integer) readMetaData(context,key);
    }
    
    public static String getString(Context context,String key){
        return (String) readMetaData(context,key);
    }
    
}
