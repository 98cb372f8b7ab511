/*
 * Single shared entry point to the data layer. The first getInstance call builds SqlUtil,
 * DataBuffered and PreferenceUitl from its context; later calls return that object whatever
 * context they pass. destroy tears down each part and clears the static instance, so the next
 * getInstance rebuilds all three.
 */
package com.fennotra.data;

import android.content.Context;

/**
 * 数据的操作类
 * 
 */
public class DataUtil {

	private SqlUtil sqlUtil;

	private DataBuffered dataBuffered;

	private PreferenceUitl preferenceUitl;

	private static DataUtil dataUtil;

	private DataUtil(Context context) {
		sqlUtil = SqlUtil.getInstance(context);
		dataBuffered = DataBuffered.getInstance();
		preferenceUitl = PreferenceUitl.getInstance(context);
	}

	/**
	 * 获得DataUtil
	 * 
	 */
	public static DataUtil getInstance(Context context) {
		if (dataUtil == null) {
			// The context is used only on this first call.
			dataUtil = new DataUtil(context);
		}
		return dataUtil;
	}

	/**
	 * 销毁
	 * 
	 */
	public void destroy() {
		if (sqlUtil != null) {
			sqlUtil.destroy();
			sqlUtil = null;
		}
		if (dataBuffered != null) {
			dataBuffered.destroy();
			dataBuffered = null;
		}
		if (preferenceUitl != null) {
			preferenceUitl.destroy();
			preferenceUitl = null;
		}
		dataUtil = null;
	}

	/**
	 * 获得DataBuffered
	 * 
	 */
	public DataBuffered getDataBuffered() {
		return dataBuffered;
	}

	/**
	 * 获得SqlUtil
	 * 
	 */
	public SqlUtil getSqlUtil() {
		return sqlUtil;
	}

	/**
	 * 获得PreferenceUitl
	 * 
	 */
	public PreferenceUitl getPreferenceUitl() {
		return preferenceUitl;
	}
}
