/*
 * Download state codes held in Game.stateOfDownload; breakDownload sets 0 and pauseDownload sets
 * 2.
 */
package com.fennotra.parameter;

public class DownLoadParameter {
	public final static int STATE_DOWNLOAD_NOT_DOWNLOAD = 0;
	public final static int STATE_DOWNLOAD_DOWNLOADING = 1;
	public final static int STATE_DOWNLOAD_PUASE = 2;
	public final static int STATE_DOWNLOAD_DOWNLOADED = 3;
	public final static int STATE_DOWNLOAD_INSERTED = 4;
	public final static int STATE_DOWNLOAD_BREAK = 5;
}
