/*
 * Loads, saves, scales and recycles bitmaps, and every loader returns null while Manager.isBitmap
 * is false. Icons are stored as files named by game id under DiguaParameter.FILE_ICON.
 * getBitmapFromSdcard(int) builds that path with getImagePath and decodes it, and saveBitmap
 * writes PNG files after creating the storage directories.
 */
package com.fennotra.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.ui.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHelper {



	/**
	 * 清除
	 * 
	 * @param bitmap
	 */
	public static void destroy(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static Bitmap getBitmapFromHttp(String path) throws MalformedURLException, IOException, Exception, Error {
		Bitmap bitmap = null;
		if (!Manager.isBitmap) {
			return null;
		}

		LOG.url("getBitmapFromHttp", path);
		URL url = new URL(path);
		InputStream inputStream = url.openStream();
		try {
			// decodeStream gives null for data it cannot decode, and the stream is closed either
			// way.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		try {
			// The flag is checked again after the download. If it was cleared meanwhile,
			// DataBuffered.cleanPathIcon runs, but the decoded bitmap is still returned.
			if (!Manager.isBitmap) {
				DataBuffered.getInstance().cleanPathIcon();
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		return bitmap;
	}



	/**
	 * 获取本地图片
	 * 
	 * @param gameid
	 * @return
	 */
	public static Bitmap getBitmapFromSdcard(int gameid) {
		if (!Manager.isBitmap) {
			return null;
		}
		Bitmap bitmap = null;
		String path = getImagePath(gameid);
		try {
			bitmap = ImageHelper.getBitmapFromSdcard(path);
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromSdcard(String path) throws Exception {
		if (!Manager.isBitmap) {
			return null;
		}
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (file == null) {
			return null;
		}

		Bitmap bitmap = null;
		if (!file.exists()) {
			return null;
		}
		try {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {

		} catch (Error e) {
		}
		return bitmap;
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param path
	 * @throws Exception
	 * @throws Error
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws Exception, Error {

		if (bitmap == null) {
			return;
		}
		if (path == null) {
			return;
		}

		File file = new File(DiguaParameter.FILE_DIGUA);
		if (!file.exists()) {
			// mkdir creates a single level, so any of these directories nested inside an earlier
			// one relies on this order.
			file.mkdir();
		}
		file = new File(DiguaParameter.FILE_ICON);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(DiguaParameter.FILE_PHOTO);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream fOut = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.close();
	}

	public static Bitmap getIcon(Context context, Bitmap icon) {
		Bitmap bitmap = icon;
		if (icon != null) {
			int w = icon.getWidth();
			int h = icon.getHeight();
			// The target side is 48 pixels per 320 of screen width. Width 480 gives 72, and a
			// 100x50 icon is scaled by 0.72 and 1.44 to 72x72, so the aspect ratio is not kept.
			float h1 = 48.0F * UiHelper.getScreenWidth(context) / 320.0F;
			if (h > h1 | w > h1) {
				Matrix matrix = new Matrix();
				matrix.postScale(h1 / w, h1 / h);
				Bitmap b = Bitmap.createBitmap(icon, 0, 0, w, h, matrix, true);
				// The input is recycled once a scaled copy exists, so callers must use only the
				// returned bitmap.
				destroy(icon);
				bitmap = b;
			}
		}

		return bitmap;
	}

	/**
	 * 得到图片的路径
	 * 
	 * @param gameid
	 * @return
	 */
	public static String getImagePath(int gameid) {
		// Game id 7 gives FILE_ICON + "//7.dgp".
		return DiguaParameter.FILE_ICON + "//" + Integer.toString(gameid) + ".dgp";
	}
}
