/*
 * Shared int, long and boolean settings for logging, refresh timing, input lengths and download
 * limits.
 */
package com.fennotra.parameter;

public class Constant {

	public static final int LOG_TYPE_START = 0;
	public static final int LOG_TYPE_REFURBISH = 1;
	public static final int LOG_TYPE_EXIT = 2;

	/**
	 * Times here are in milliseconds: 5 * 1000 is 5,000.
	 */
	public static final long TIME_FRIST_WAITING = 5 * 1000; // 第一次等待的时间
	/**
	 * 60 * 60 * 1000 is 3,600,000, well within int range.
	 */
	public static final int TIME_PERIOD_REFURBISH = 60 * 60 * 1000; // 一小时轮循一次
	public static final long TIME_LOG_CYC = 8 * 60 * 1000; // 多久查询日志

	public static final boolean DEFAULT_IS_VOLUNTARILY_BBS = false;// 默认后台自动下载评论为手动
	public static final boolean DEFAULT_IS_VOLUNTARILY_PICTURE = false;// 默认后台自动下载图片为手动
	public static final boolean DEFAULT_IS_VOLUNTARILY_ICON = true;// 默认后台自动下载图标为自动

	public static final int COUNT_MAX_NAME_EDIT = 9;// 用户输入登录名最大长度
	public static final int COUNT_MAX_DESC_EDIT = 200; // 用户准备输入的评论最大长度

	/**
	 * DataParameter defines the same name as 3, so the limit a caller gets depends on which class
	 * it reads.
	 */
	public static final int COUNT_MAX_DOWNING = 5; // 同时支持下载最多数量

	

}
