/*
 * Constants for data loading: where data came from, load state codes, timing, input limits and
 * caps.
 */
package com.fennotra.parameter;

public class DataParameter {
	/**
	 * Source codes; they line up with the isInfoFromSql and isInfoFromHttp flags in Game.
	 */
	public  static final int ORIGIN_SQLITE = 0;
	public  static final int ORIGIN_HTTP = 1;
	
	public  static final int END_ALL = -1;
	
	/**
	 * Load states in order from not started to finished; STATE_NULL marks a load that returned
	 * nothing.
	 */
	public  static final int STATE_NOT_LOAD = 0;
	public  static final int STATE_LOADING = 1;
	public  static final int STATE_NULL = 2;
	public  static final int STATE_SUCCEED = 3;
	public static final int STATE_END = 4;
	
	/**
	 * 5,000 plus 3,000 gives 8,000 ms, longer than the 5,000 in Constant and UiParameter.
	 */
	public static final long TIME_FRIST_WAITING = 5 * 1000 + 3 * 1000;; // 第一次等待的时间

	/**
	 * 12 * 60 * 60 * 1000 is 43,200,000 ms, which still fits in an int.
	 */
	public static final int TIME_PERIOD_REFURBISH = 12 * 60 * 60 * 1000; // 12小时轮循一次
	
	public static final boolean DEFAULT_IS_VOLUNTARILY_BBS = false;// 默认后台自动下载评论为手动
	public static final boolean DEFAULT_IS_VOLUNTARILY_PICTURE = false;// 默认后台自动下载图片为手动
	public static final boolean DEFAULT_IS_VOLUNTARILY_ICON = true;// 默认后台自动下载图标为自动

	public static final int COUNT_MAX_NAME_EDIT = 9;// 用户输入登录名最大长度
	public static final int COUNT_MAX_DESC_EDIT = 200; // 用户准备输入的评论最大长度

	/**
	 * Set to 3 here but 5 in Constant, so the two classes are not interchangeable.
	 */
	public static final int COUNT_MAX_DOWNING = 3; // 同时支持下载最多数量
	
	public static final int ROOM_COUNT = 50;       // 上阈值
	
	public static final int COUNT_MAX_ICON = 200;  // 图标上阈值
}
