/*
 * Downloads one game's APK over HTTP into a file named by the game's id under
 * DiguaParameter.FILE_APK. When the server's content length still matches the length recorded on
 * the game, it resumes a partial file with a byte-range request. run() reports progress and state
 * through the Game object, and it stops at many checkpoints once the game is broken or paused, the
 * thread is stopped, or Manager.isExit is set. pause() and breakDown() may be called from other
 * threads; both set isStop and call destroy(), which closes the connection and streams once and
 * tells the Manager the download has finished.
 */
package com.fennotra.execute;

import android.content.Context;

import com.fennotra.common.Helper;
import com.fennotra.common.LOG;
import com.fennotra.control.Manager;
import com.fennotra.organization.Game;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.DownLoadParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	Game game;
	File gameFile = null;
	FileInputStream fis = null;
	FileOutputStream fos = null;
	InputStream inputStream = null;
	URL url = null;
	HttpURLConnection httpConnection = null;
	Context context = null;
	Manager manager = null;
	long length = 0;
	long bytesSoFar = 0;
	boolean isDestroyed = false;
	/**
	 * Volatile because pause(), breakDown() and destroy() set it from other threads while run()
	 * polls it between steps.
	 */
	volatile boolean isStop = false;

	public DownloadThread(Context context, Game game, Manager manager) {
		this.game = game;
		this.context = context;
		this.manager = manager;

	}

	@Override
	public void run() {
		try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// Without network or storage the game is put in the paused state rather than dropped,
			// so it can be resumed later.
			if (!Helper.isNetwork(context) || !Helper.isSdcardReady(context)) {
				game.pauseDownload();
				destroy();
				return;
			}
			if (game.isBreak() || game.isPause() || isStop) {
				destroy();
				return;
			}
			File file = new File(DiguaParameter.FILE_APK);
			if (!file.exists()) {
				// 创建目录
				file.mkdirs();
			}
			String path = DiguaParameter.FILE_APK + "//" + game.getId() + ".apk";
			gameFile = new File(path);
			try {
				url = new URL(game.getUri());
				httpConnection = (HttpURLConnection) url.openConnection();
			} catch (Exception e) {
				game.pauseDownload();
				destroy();
				return;
			}
			if (game.isBreak() || game.isPause() || isStop) {
				destroy();
				return;
			}
			LOG.url("DownloadThread", "" + game.getId());

			httpConnection.setRequestProperty("User-Agent", "digua2.3");

			httpConnection.setRequestProperty("Referer", "digua2.3");

			// Read from the first, non-range connection, so it is the full file size; setLength
			// stores this same value below, which keeps the comparison on the next resume like for
			// like.
			length = httpConnection.getContentLength();
			if (gameFile.exists()) {
				if (length == game.getLength()) {
					long mCurSize = 0;
					try {
						fis = new FileInputStream(gameFile);
						// available() is used here as the number of bytes already on disk.
						mCurSize = fis.available();
					} catch (Exception e) {

					}
					// An empty or oversized file is discarded and downloaded from scratch, an
					// exact match is already complete, and anything in between is resumed.
					if (mCurSize <= 0 || (mCurSize > length)) {
						gameFile.delete();
					} else if (mCurSize == length) {
						game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
						destroy();
						return;
					} else {
						try {
							bytesSoFar = mCurSize;
							httpConnection.disconnect();
							httpConnection = null;
							httpConnection = (HttpURLConnection) url
									.openConnection();
						} catch (IOException e3) {
							game.pauseDownload();
							destroy();
							return;
						}
						httpConnection.setRequestProperty("User-Agent",
								"NetFox");
						// Example: with 4000 of 10000 bytes on disk the header is bytes=4000-,
						// bytesSoFar starts at 4000, and the append-mode stream below adds the
						// rest after them.
						String sProperty = "bytes=" + mCurSize + "-";
						httpConnection.setRequestProperty("RANGE", sProperty);
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e) {

						}
					}
				} else {
					// A different server length means the partial file cannot be matched to what
					// the server now sends, so it is deleted and the download restarts from zero.
					gameFile.delete();
				}
			}
			if (game.isBreak() || game.isPause() || isStop) {
				destroy();
				return;
			}
			game.setLength(length);
			int countRead = 0;
			try {
				inputStream = httpConnection.getInputStream();
			} catch (Exception e1) {
				game.pauseDownload();
				destroy();
				return;
			}
			if (game.isBreak() || game.isPause() || isStop) {
				destroy();
				return;
			}
			try {
				// Append mode is what lets a resumed download continue after the bytes already
				// present; for a fresh download the file was deleted or never existed.
				fos = new FileOutputStream(gameFile, true);
			} catch (Exception e) {
				game.pauseDownload();
				destroy();
				return;
			}
			if (game.isBreak() || game.isPause() || isStop) {
				destroy();
				return;
			}
			byte[] data = new byte[256];
			game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADING);
			while (countRead != -1) {
				// Checked before every 256-byte read so that a pause, break or exit takes effect
				// within one read.
				if (Manager.isExit || game.isBreak() || game.isPause() || isStop) {
					destroy();
					return;
				}
				try {
					countRead = inputStream.read(data);
					if (countRead > 0) {
						fos.write(data, 0, countRead);
						bytesSoFar = bytesSoFar + countRead;
					} else if (countRead == -1) {
						game.setStateOfDownload(DownLoadParameter.STATE_DOWNLOAD_DOWNLOADED);
						destroy();
						return;
					}
					LOG.url("dddddddddddd", "bytesSoFar " + bytesSoFar + " countRead " + countRead);
					game.setDownloadSofar(bytesSoFar);
				} catch (Exception e) {
					LOG.logBegin("downloadThread", "while exception");
					// A read that fails because destroy() closed the stream from another thread is
					// not a network fault; continuing reaches the check at the top of the loop,
					// which sees isStop and returns without marking the game paused again.
					if (isDestroyed) {
						continue;
					}
					game.pauseDownload();
					destroy();
				}
			}

			destroy();
		} catch (Exception e) {
			game.pauseDownload();
			destroy();
		}
	}

	public void pause() {
		LOG.logTrace("DownloadThread " + game.getId(), "pause");
		isStop = true;
		game.pauseDownload();
		destroy();
	}

	public void breakDown() {
		LOG.logTrace("DownloadThread " + game.getId(), "breakDown");
		isStop = true;
		game.breakDownload();
		destroy();
	}

	/**
	 * Synchronized and guarded by isDestroyed so that run() and a concurrent pause() or
	 * breakDown() release resources and notify the Manager only once; isStop is still set on
	 * repeat calls.
	 */
	public synchronized void destroy() {
		isStop = true;
		if (isDestroyed) {
			return;
		}
		isDestroyed = true;
		if (httpConnection != null) {
			try {
				httpConnection.disconnect();
			} catch (Exception e) {

			}
			httpConnection = null;
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {

			}
			inputStream = null;
		}
		if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {

			}
			fis = null;
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (Exception e) {

			}
			fos = null;
		}
		// No finish callback is sent while the whole Manager is exiting.
		if (manager != null && !Manager.isExit) {
			manager.onDownloadFinish(game);
		}

	}
}
