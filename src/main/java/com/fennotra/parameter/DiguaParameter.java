/*
 * Storage paths and fixed identity values for the app.
 */
package com.fennotra.parameter;

public class DiguaParameter {
	/**
	 * The icon, photo and apk folders below are built under this base folder, so changing it means
	 * changing all four.
	 */
	public static final String FILE_DIGUA = "//sdcard//digua";
	public static final String FILE_ICON = "//sdcard//digua//icon";
	public static final String FILE_PHOTO = "//sdcard//digua//photo";
	public static final String FILE_APK = "//sdcard//digua//apk";

	/**
	 * A negative id keeps this value from clashing with ids of listed games.
	 */
	public static final int DIGUA_ID = -1;
	public static final float DIGUA_VERSION = 2.41f;
	public static final String DIGUA_NAME = "当乐游戏";
	public static final int DIGUA_UPGRADE_TIME = 20110225;
	public static final String DIGUA_CHN = "200018";
}
