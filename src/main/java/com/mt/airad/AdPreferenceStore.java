/*
 * Keeps small key-value settings in a private SharedPreferences file named "information", reached
 * through one lazily created shared instance. Values are written through a single editor that
 * commits after each put. Typed getters read them back and fall back to defaults for absent keys.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.SharedPreferences;

final class AdPreferenceStore{

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Created on the first getInstance call and reused afterwards; the Activity passed on later
	 * calls is ignored.
	 */
	private static AdPreferenceStore instance = null;
	
	private AdPreferenceStore(Activity activity){
		preferences = activity.getSharedPreferences("information", Activity.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * 获得<code>AdPreferenceStore</code>实例
	 * @param activity the context <code>Activity</code>
	 */
	protected static AdPreferenceStore getInstance(Activity activity){
		if(instance == null)
			instance = new AdPreferenceStore(activity);
		return instance;
	}
	
	/**
	 * 获取保存在<code>AdPreferenceStore</code>中的<code>String</code>数据
	 * @param key 数据的键
	 */
	protected final String getString(String key) {
		// An absent key yields the empty string rather than null.
		return preferences.getString(key, "");
	}

	/**
	 * 动态的保存数据
	 * @param key 数据的键
	 * @param object 提供的数据,支持java基源类型及其封装类
	 */
	protected final boolean put(String key, Object object) {
		// Dispatches on the runtime type, and each branch commits at once, so the value is written
		// before true is returned. Any other type, including null or a Double, is not stored and
		// returns false.
		if(object instanceof String){
			this.editor.putString(key, object.toString()).commit();
			return true;
		}else if(object instanceof Integer){
			this.editor.putInt(key, (Integer)object).commit();
			return true;
		}else if(object instanceof Long){
			this.editor.putLong(key, (Long)object).commit();
			return true;
		}else if(object instanceof Float){
			this.editor.putFloat(key, (Float)object).commit();
			return true;
		}else if(object instanceof Boolean){
			this.editor.putBoolean(key, (Boolean)object).commit();
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取保存在<code>AdPreferenceStore</code>中的<code>int</code>数据
	 * @param key 数据的键
	 */
	protected final int getInt(String key) {
		// An absent key reads as 0, the same as a stored zero.
		return preferences.getInt(key, 0);
	}

	/**
	 * 获取保存在<code>AdPreferenceStore</code>中的<code>float</code>数据
	 * @param key 数据的键
	 */
	protected final float getFloat(String key) {
		return preferences.getFloat(key, 0.0f);
	}

}
