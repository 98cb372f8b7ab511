/*
 * Downloads a package to /sdcard/digua, shows its progress in a notification, and opens the
 * installer when it completes. startDownLoad runs two threads that share the volatile counters:
 * saveRunnable writes the file and updates downloadSize and percent, and progressRunnable polls
 * them every second to refresh the notification. percent acts as the signal between them, with 100
 * meaning done and 101 meaning failed. setDownLoadUrl and setDownLoadDiguaName must be called
 * before startDownLoad.
 */
package com.fennotra.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.fennotra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadDigua {
	// 新建url对象
	URL url;
	// %
	private volatile int percent;
	// 下载文件路径
	private String path;
	// 通知
	private Notification notification;
	// 通知管理者
	private NotificationManager nm;
	// 地瓜名称
	String title;
	// SDCARD上文件路径
	private String filePath;
	// 文件
	private File file;
	// 文件大小
	private volatile long totalSize;
	// 当前下载文件大小
	private volatile long downloadSize;
	// 上下文
	private Context context;

	// 刷新通知进度的runable
	private Runnable progressRunnable = new Runnable() {

		public void run() {
			// Keeps polling until saveAPK finishes, either by reaching 100 or by setting 101.
			while (percent <= 100) {
				try {
					// A missing content length makes totalSize -1, which gives negative
					// percentages until the stream ends, so the bar shows 0.
					if (percent < 0) {
						percent = 0;
					}
					notification.contentView.setProgressBar(R.id.progressbar,
							100, percent, false);
					notification.contentView.setTextViewText(R.id.textview,
							downloadSize / 1024 + "K/" + totalSize / 1024
									+ "K(" + percent + "%)");
					nm.notify(0,notification);
					if (percent == 100) {
						nm.cancel(0);
						// Opens the installer only after the notification is cancelled, on this
						// polling thread.
						openAPKFile(file);
						break;
					}else{
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A failed download ends the loop above with percent past 100.
			nm.cancel(0);
		}
	};
	// 写runable
	private Runnable saveRunnable = new Runnable() {

		public void run() {
			saveAPK();
		}
	};

	/**
	 * 初始化download
	 * 
	 * @param context
	 * @param title
	 */
	public DownLoadDigua(Context context, String title) {
		this.context = context;
		this.title = title;
		// 初始化Notification
		initNotification();
	}

	/**
	 * 该方法获取数据并写入文件中
	 */
	private void saveAPK() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The URL is built from path on first use, so setDownLoadUrl must come before
			// startDownLoad.
			if (url == null){
				url = new URL(this.path);
			}
				
			// 打开url链接
			URLConnection conn = url.openConnection();
			// 使用URLConnection对象，可获取contentlength
			conn.connect();
			downloadSize = 0;
			totalSize = conn.getContentLength();
			Log.i("totalSize", totalSize + "");
			// 构造输入流，读取文件
			is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			if (file == null) {
				throw new RuntimeException("file还没创建");
			}
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];

			// 读取流，并把读取的流写入文件
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					// Without a content length the whole stream is the package.
					if (totalSize < 0) {
						totalSize = downloadSize;
						percent = 100;
					}
					break;
				}
				fos.write(buf, 0, numread);
				downloadSize +=  numread; 
				Log.i("downloadSize", downloadSize + "");
				// For example, 1024000 of 2048000 bytes gives 50.
				percent = (int) ((downloadSize * 100) / totalSize);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally{
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
			//此处判断是否下载完全，没有完全下载就把没下载完全的地瓜删除
			if(downloadSize!=totalSize){
				if(file!=null){
					file.delete();
				}
			}
			// A package that did not arrive whole ends the notification's loop.
			if(percent!=100){
				percent = 101;
			}
		}
	}

	/**
	 * 此方法打开一个完整的apk，会自动进行安装 file：该参数为完整的apk文件路径
	 */
	private void openAPKFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * 初始化Notification
	 */
	private void initNotification() {
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Created once in the constructor and reused, so title and progress updates change the
		// same notification, id 0.
		notification = new Notification(R.drawable.icon, "正在下载地瓜",
				System.currentTimeMillis());
		// 设置RemoteViews
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		notification.contentView.setProgressBar(R.id.progressbar, 100, 0,
				false);
		// 设置显示的TEXTVIEW
		notification.contentView.setTextViewText(R.id.textview, "正在下载");
		// 此处在构造一个intent
		Intent notificationIntent = new Intent(context, context.getClass());
		// 生成PendingIntent对象
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
	}

	/**
	 * 设置下载Url
	 * 
	 * @param uri
	 */
	public void setDownLoadUrl(String uri) {
		path = uri;
	}

	/**
	 * 设置地瓜名称，以便生成地瓜存储路径
	 * 
	 * @param diguaName
	 */
	public void setDownLoadDiguaName(String diguaName) {
		// The name becomes part of the path, so the resolved path is checked before any field is
		// changed.
		String targetPath = "/sdcard/digua/" + diguaName + ".apk";
		File targetFile = new File(targetPath);
		if (!isInsideDir(new File("/sdcard/digua"), targetFile)) {
			throw new IllegalArgumentException("invalid digua name: " + diguaName);
		}
		this.title = diguaName;
		filePath = targetPath;
		file = targetFile;
		notification.contentView.setTextViewText(R.id.title, title);
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			// Appending the separator stops a sibling such as /sdcard/diguaX from matching; a name
			// such as ../x resolves outside the directory and is rejected.
			String base = dir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownLoad() {
		// 此处判断SDCARD上是否有此文件，若已有，则打开安装界面
		if (file.exists()) {
			openAPKFile(file);
		} else {
			// 把Notification放入NotificationManager 并按照指定的runnable进行刷新
			nm.notify(0, notification);
			new Thread(progressRunnable).start();
			new Thread(saveRunnable).start();
		}
	}

}
