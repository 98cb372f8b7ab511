/*
 * Settings for the UI: first wait time, input lengths, a title id and page size.
 */
package com.fennotra.parameter;

public class UiParameter {


	public static final long TIME_FRIST_WAITING = 5 * 1000; // 第一次等待的时间


	public static final int COUNT_MAX_NAME_EDIT = 9;// 用户输入登录名最大长度
	public static final int COUNT_MAX_DESC_EDIT = 200; // 用户准备输入的评论最大长度


	public static final int ID_TITLE_HOT = 1;
	
	/**
	 * Ten items per page, used when splitting a list into pages.
	 */
	public static final int COUNT_PAGE = 10; // 每页显示个数



}
