package com.fennotra.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennotra.parameter.PreferenceParameter;

/**
 * 偏好类
 * 
 */
public class PreferenceUitl {

	private Context context;

	private SharedPreferences sp;

	private SharedPreferences.Editor ed;

	private static PreferenceUitl preferenceUitl;

	private PreferenceUitl(Context context) {
		this.context = context;
		try {
			// Any context serves. A null one makes this throw; the exception is swallowed, and sp
			// and ed stay null.
			sp = this.context.getSharedPreferences(PreferenceParameter.PREFERENCE_NAME,
					Context.MODE_PRIVATE);
			ed = sp.edit();
		} catch (Exception e) {

		}
	}

	/**
	 * 获得PreferenceUitl
	 * 
	 */
	public static PreferenceUitl getInstance(Context context) {
		// The first call fixes the context, and later calls ignore their argument. Passing null is
		// only fine once an instance exists.
		if (preferenceUitl == null) {
			preferenceUitl = new PreferenceUitl(context);
		}
		return preferenceUitl;
	}

	/**
	 * 存储Long
	 * 
	 */
	public void saveLong(String key, long value) {
		if (ed != null) {
			ed.putLong(key, value);
			// commit writes to disk synchronously on every save.
			ed.commit();
		}
	}

	/**
	 * 得到Long
	 * 
	 */
	public long getLong(String key, long defaultlong) {
		// Without preferences every getter returns the caller's default.
		if (sp != null) {
			return sp.getLong(key, defaultlong);
		} else {
			return defaultlong;
		}
	}

	/**
	 * 存储boolean
	 * 
	 */
	public void saveBoolean(String key, boolean value) {
		if (ed != null) {
			ed.putBoolean(key, value);
			ed.commit();
		}
	}

	/**
	 * 得到boolean
	 * 
	 */
	public boolean getBoolean(String key, boolean defaultboolean) {
		if (sp != null) {
			return sp.getBoolean(key, defaultboolean);
		} else {
			return defaultboolean;
		}
	}

	/**
	 * 存储int
	 * 
	 */
	public void saveInt(String key, int value) {
		if (ed != null) {
			ed.putInt(key, value);
			ed.commit();
		}
	}

	/**
	 * 得到int
	 * 
	 */
	public int getInt(String key, int defaultInt) {
		if (sp != null) {
			return sp.getInt(key, defaultInt);
		} else {
			return defaultInt;
		}
	}

	/**
	 * 得到String
	 * 
	 */
	public String getString(String key, String defaultInt) {
		if (sp != null) {
			return sp.getString(key, defaultInt);
		} else {
			return defaultInt;
		}
	}

	/**
	 * 存储String
	 * 
	 */
	public void saveString(String key, String value) {
		if (ed != null) {
			ed.putString(key, value);
			ed.commit();
		}
	}

	/**
	 * 移除某个key
	 * 
	 */
	public void remove(String key) {
		if (ed != null) {
			ed.remove(key);
			ed.commit();
		}
	}

	/**
	 * 手动销毁
	 * 
	 */
	public void destroy() {
		// Clears the static instance, so the next getInstance call needs a context
		// again.
		context = null;
		sp = null;
		ed = null;
		preferenceUitl = null;
	}

}
