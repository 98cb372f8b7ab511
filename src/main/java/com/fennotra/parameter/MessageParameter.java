/*
 * Field keys, message types, action codes, result codes and list ids for the messages passed
 * between components. Tast.getId joins a message's type, id and action, so a change to any code
 * here also changes task ids.
 */
package com.fennotra.parameter;

public class MessageParameter {
	/**
	 * Keys naming the type, id, action and result values when they are stored by name.
	 */
	public static final String NAME_TYPE = "type";
	public static final String NAME_ID = "id";
	public static final String NAME_ACTION = "action";
	public static final String NAME_ACTION_REMARK = "action_remark";

	public static final String NAME_RESULT = "result";

	/**
	 * Screen or data types, numbered from 0 to 10 with no gaps.
	 */
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_GAMELIST = 1;
	public static final int TYPE_GAME = 2;
	public static final int TYPE_DISSERTATION = 3;
	public static final int TYPE_DISSERTATION_LIST = 4;
	public static final int TYPE_CLASSIFY = 5;
	public static final int TYPE_CLASSIFY_LIST = 6;
	public static final int TYPE_CHARTS = 7;
	public static final int TYPE_CHARTS_LIST = 8;
	public static final int TYPE_MANAGE = 9;
	public static final int TYPE_SEARCH = 10;

	/**
	 * Positive actions request loading; 3 is not used among them.
	 */
	public static final int ACTION_DOWNLOAD_GAMELIST = 1;
	public static final int ACTION_DOWNLOAD_ICON = 2;
	public static final int ACTION_DOWNLOAD_APK = 4;
	public static final int ACTION_DOWNLOAD_BBS = 5;

	/**
	 * Kept far from the other positive codes so it cannot clash with a download action.
	 */
	public static final int ACTION_NET_CHANGE = 100;

	public static final int ACTION_DOWNLOAD_PHOTO = 6; // 下载图片;
	public static final int ACTION_DOWNLOAD_PHOTO_FIRST = 7; // 下载图片，并发出第一张图片。;
	public static final int ACTION_DOWNLOAD_SEARCH_KEYS = 8; // 搜索关键字

	/**
	 * Negative actions are notices and UI requests rather than downloads.
	 */
	public static final int ACTION_NOTIFI = -5;// 普通更新消息提示。;
	public static final int ACTION_NOTIFI_GAME_INFO = -6; // 公告类消息。;
	public static final int ACTION_NOTIFI_GAME_BBS = -7; // 评论类消息。;
	public static final int ACTION_NOTIFI_GAME_PHOTP_FIRST = -8; // 图片第一张。;
	public static final int ACTION_NOTIFI_GAME_PHOTPS = -9; // 图片的全部。;

	/**
	 * Also negative, and distinct from the notice codes above and the dialog and toast codes
	 * below.
	 */
	public static final int ACTION_FRIST_STOP_FOR_INTERVAL = -3;
	public static final int ACTION_FRIST_STOP = -4;

	public static final int ACTION_DOWNLOAD_DRAW = 9; // 重画;
	public static final int ACTION_SHOW_DIALONG = -1; // 显示通知框;
	public static final int ACTION_SHOW_TOAST = -2; // 显示通知框;

	public static final int ACTION_DOWNLOAD_GAMELIST_FROM_SQLITE = 10;
	public static final int ACTION_DOWNLOAD_GAMELIST_FROM_HTTP = 11;

	/**
	 * Result of a load, read by the NAME_RESULT key.
	 */
	public static final int RESULT_NOT = 0; // 未执行完
	public static final int RESULT_LOAD_ERROR = 1; // 加载错误
	public static final int RESULT_LOAD_SUCCEED = 2; // 加载成功
	public static final int RESULT_LOAD_NULL = 3; // 为空

	/**
	 * List ids; 3 is skipped.
	 */
	public static final int GAMELIST_ID_NEW = 2;
	public static final int GAMELIST_ID_HOT = 1;
	public static final int GAMELIST_ID_POP = 4;
	public static final int GAMELIST_ID_START = 5;
	public static final int GAMELIST_ID_SEARCH_RESULT = 6;
	public static final int FIRST_ID = 0;

	/**
	 * Ids for the three groups in the manage view.
	 */
	public static final int MANAGE_ID_DOWNLOADING = 1; // 正在下载的。;
	public static final int MANAGE_ID_DOWNLOADED = 2; // 下载完的。;
	public static final int MANAGE_ID_INSTALL = 3; // 已经安装的。;

}
