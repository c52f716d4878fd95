package cn.solrerio.tools.appFrame.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestMetaData {
    /**
     * Exceptions other than NameNotFoundException propagate, including the one raised when the
     * application has no meta-data bundle.
     */
    private static Object readMetaData(Context context,String key){
        Object result=null;
        
        try {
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
        Object result=null;
        
        result = readMetaData(context,key);
        
        return result;
    }
    
    /**
     * Returns null when the key is absent, and throws ClassCastException when the value is not a
     * Boolean.
     */
    public static Boolean getBoolean(Context context,String key){
        Boolean result=false;
        
        result = (Boolean) readMetaData(context,key);
        
        return result;
    }
    
    /**
     * Unboxing throws NullPointerException when the key is absent.
     */
    public static int getInt(Context context,String key){
        int result=0;
        
        result = (Integer) readMetaData(context,key);
        
        return result;
    }
    
    public static String getString(Context context,String key){
        String result=null;
        
        result = (String) readMetaData(context,key);
        
        return result;
    }
    
}
