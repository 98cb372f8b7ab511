/*
 * Names of the preference file and the keys stored in it for auto-download options, counters,
 * cached list data and timing.
 */
package com.fennotra.parameter;

public class PreferenceParameter {

	/**
	 * Changing this file name or any key value below would leave settings saved under the old
	 * names unread.
	 */
	public static final String PREFERENCE_NAME = "PREFERENCE_DIGUAYOUXI";
	public static final String KEY_IS_VOLUNTARILY_UPDATE = "KEY_IS_VOLUNTARILY_UPDATE";// 后台自动更新
	public static final String KEY_IS_VOLUNTARILY_BBS = "KEY_IS_VOLUNTARILY_BBS";// 后台自动下载评论
	/**
	 * The stored key differs from the constant's name, so renaming the constant is fine but
	 * changing the string would lose saved values.
	 */
	public static final String KEY_IS_VOLUNTARILY_ICON = "KEY_IS_ICON";// 后台自动下载图标
	public static final String KEY_IS_VOLUNTARILY_PHOTO = "KEY_IS_VOLUNTARILY_PHOTO";// 后台自动下载图片 
	
	
	public static final String KEY_IS_INITED = "KEY_IS_INITED";
	
	//断线是否出现流量提示 判断
	public static final String KEY_IS_TD = "KEY_IS_TD";
	
	public static final String KEY_BAD_RATING_CNT = "KEY_BAD_RATING_CNT";
	public static final String KEY_GOOD_RATING_CNT = "KEY_GOOD_RATING_CNT";
	public static final String KEY_IS_ADD_REPUTATION = "KEY_IS_ADD_REPUTATION";
	
	/**
	 * Keys for cached list data: whether it came from the database, its date and its count.
	 */
	public static final String KEY_XML_IS_FROM_SQLITE = "KEY_XML_IS_FROM_SQLITE";
	public static final String KEY_XML_DATE = "KEY_XML_DATE";
	public static final String KEY_XML_COUNT = "KEY_XML_COUNT";
	public static final String KEY_MSG_ID = "KEY_MSG_ID";
	public static final String KEY_GAMELIST_COUNT_PAGE = "KEY_GAMELIST_COUNT_PAGE";
	
	public static final String KEY_PAY = "KEY_PAY";
	public static final String KEY_IMEI = "KEY_IMEI";
	public static final String KEY_CHN = "KEY_CHN";
	
	/**
	 * Keys for saved time values used to decide when to retry.
	 */
	public static final String KEY_TIME_BBS = "KEY_TIME_BBS";
	public static final String KEY_TIME_TRY_UPDATE = "KEY_TIME_TRY_UPDATE";
	
	public static final String KEY_INT_TIME_UPDATE = "KEY_INT_TIME_UPDATE";
	
}
