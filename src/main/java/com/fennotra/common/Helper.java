/*
 * Static device and app helpers with lazily cached results: screen size (adjusted for a fixed set
 * of resolutions), network and storage checks, installed-package lookups, device strings and
 * hashing. The caches are plain static fields, filled on first success and not refreshed. Most
 * methods swallow exceptions and fall back to false, null, an empty string or a default. getResult
 * chains getKey and getStringForSHA256 to build a check string from an identifier and a time.
 */
package com.fennotra.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fennotra.data.PreferenceUitl;
import com.fennotra.parameter.DiguaParameter;
import com.fennotra.parameter.PreferenceParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;

public class Helper {


	/**
	 * Uses the sizes as adjusted by initScreenWH, so a 480x854 display counts as 720x1281 here and
	 * is big.
	 */
	public static boolean isBig(Context mContext) {
		if (getScreenWidth(mContext) > 320) {
			return true;
		} else if (getScreenHeight(mContext) > 569) {
			return true;
		} else
			return false;
	}

	public static int SCREEN_WIDTH = 0;

	public static int SCREEN_HEIGHT = 0;

	public static int getScreenWidth(Context context) {
		// A 0 means initScreenWH has not yet succeeded, so after a failure it is retried on every
		// later request.
		if (SCREEN_WIDTH == 0) {
			initScreenWH(context);
		}
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight(Context context) {
		if (SCREEN_HEIGHT == 0) {
			initScreenWH(context);
		}
		return SCREEN_HEIGHT;
	}

	/**
	 * 初始化屏幕的宽高
	 * 
	 * @param context
	 */
	protected static void initScreenWH(Context context) {
		try {
			DisplayMetrics display = context.getApplicationContext().getResources().getDisplayMetrics();
			SCREEN_WIDTH = display.widthPixels;
			SCREEN_HEIGHT = display.heightPixels;
			if ((SCREEN_WIDTH == 600 && SCREEN_HEIGHT == 1024) || (SCREEN_WIDTH == 1024 && SCREEN_HEIGHT == 600)
					|| (SCREEN_WIDTH == 768 && SCREEN_HEIGHT == 1024) || (SCREEN_WIDTH == 1024 && SCREEN_HEIGHT == 768)
					|| (SCREEN_WIDTH == 800 && SCREEN_HEIGHT == 1280) || (SCREEN_WIDTH == 1280 && SCREEN_HEIGHT == 800)
					|| (SCREEN_WIDTH == 600 && SCREEN_HEIGHT == 800) || (SCREEN_WIDTH == 800 && SCREEN_HEIGHT == 600)) {
				// 这些分辨率保持不变
			} else if (SCREEN_WIDTH == 600 && SCREEN_HEIGHT == 600) {
				SCREEN_HEIGHT = 800;
			} else if ((SCREEN_WIDTH == 640 && SCREEN_HEIGHT == 960) || (SCREEN_WIDTH == 960 && SCREEN_HEIGHT == 640)) {
				// 这些分辨率保持不变
			} else if (SCREEN_HEIGHT > 480) {

				// Any other size is rescaled by its height: 480x854 becomes 720x1281 and 240x320
				// becomes 180x240. A height of exactly 480 falls through every branch unchanged.
				SCREEN_WIDTH = getInt(1.5 * SCREEN_WIDTH);
				SCREEN_HEIGHT = getInt(1.5 * SCREEN_HEIGHT);
			} else if (SCREEN_HEIGHT < 480) {

				SCREEN_WIDTH = getInt(0.75 * SCREEN_WIDTH);
				SCREEN_HEIGHT = getInt(0.75 * SCREEN_HEIGHT);
			}
		} catch (Exception e) {
		}
	}

	public static int getInt(double d) {
		int i = (int) d;
		// Rounds half up for non-negative values: 1279.5 gives 1280 and 2.4 gives 2. Negative
		// values are truncated toward zero.
		if (d - i >= 0.5) {
			return i + 1;
		} else
			return i;
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	public static String checkExternalStorage() {
		String androidHome = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			androidHome = Environment.getExternalStorageDirectory().getPath();
		}
		return androidHome;
	}

	public static boolean isSdcardReady(Context mContext) {
		String externalStorage = checkExternalStorage();
		// The context is unused; the result reflects only whether external storage reports
		// MEDIA_MOUNTED.
		boolean resultSdcard = externalStorage != null;
		return resultSdcard;
	}

	public static boolean isNetwork(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager)

		mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					NetworkInfo networkInfo = info[i];
					// Returns on the first network in the CONNECTED state. A missing service or an
					// empty list gives false.
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static HashSet<String> getPathSet(Context context) {
		HashSet<String> set = new HashSet<String>();
		try {
			// 得到PackageManager对象
			PackageManager pm = context.getPackageManager();
			// 得到系统安装的所有程序包的PackageInfo对象
			List<PackageInfo> packs = pm.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				// Only packages with a non-null versionName are collected. A failure leaves the
				// set holding whatever was added before it.
				if (p.versionName != null) {
					LOG.logDebug("getPathSet", p.packageName);
					set.add(p.packageName);
				}
			}
		} catch (Exception e) {

		} catch (Error e) {
		}
		return set;
	}

	public static boolean isInstall(Context context, String path) {
		if (path == null) {
			return false;
		}

		try {
			// 得到PackageManager对象
			PackageManager pm = context.getPackageManager();
			// 得到系统安装的所有程序包的PackageInfo对象
			List<PackageInfo> packs = pm.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if (p.versionName != null && p.packageName.equals(path)) {
					return true;
				}
			}
		} catch (Exception e) {

		} catch (Error e) {

		}
		return false;
	}

	/**
	 * 判断APK文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isApkExist(String path) {
		if (path == null) {
			return false;
		}

		boolean result = false;
		try {
			File file = new File(path);
			// True for any existing path, directories included; the contents are not examined.
			if (file.exists()) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 得到APK文件的包名
	 * 
	 * @param path
	 * @return
	 */
	public static String getPath(Context context, String path) {
		if (path == null) {
			return null;
		}

		String packageName = null;
		try {
			// Reads the package name from an archive file on disk. Returns null when the file
			// cannot be parsed or any Exception or Error occurs.
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				packageName = pi.packageName;
				LOG.url("getPath  ", "fileName " + path + "  path  " + packageName);
			}
		} catch (Exception e) {
			packageName = null;
		} catch (Error e) {
			packageName = null;
		}

		return packageName;
	}

	public static String IMEI = null;

	public static String getImei(Context context) {
		// The value is cached after the first read. If the file cannot be opened, a fixed fallback
		// string is cached and returned instead.
		if (IMEI == null) {
			BufferedReader reader;
			try {
				File file = new File("//sys//SystemInfo//SerialNumber");
				reader = new BufferedReader(new FileReader(file));
				IMEI = reader.readLine();
			} catch (Exception e) {
				IMEI = "MT-000000000000000000000001";
				return IMEI;
			}

			try {
				reader.close();
			} catch (Exception e) {

			}
		}
		return IMEI;
	}

	public static String DEV = null;

	public static String getDev() {
		if (DEV == null) {
			DEV = Build.MODEL;
			if (DEV != null) {
				// Joins the words of Build.MODEL with underscores. split keeps inner empty pieces
				// and drops trailing ones, so "A  B " becomes "A__B" and " A" becomes "_A".
				String[] arr = DEV.split(" ");
				String n = "";
				if (arr != null) {
					for (int i = 0; i < arr.length; i++) {
						n += arr[i];
						if (i != arr.length - 1) {
							n += "_";
						}
					}
				}
				DEV = n;
				if (DEV.length() > 500) {
					DEV.subSequence(0, 499);
				}
			}
		}
		return DEV;
	}

	public static String chn = null;

	/**
	 * 
	 * 取得渠道号 //取得本地保存的Key值
	 * 
	 * @param context
	 * @return
	 */
	public static String getChn(Context context) {
		if (chn == null) {

			try {
				// On first use the default channel is written back, so later runs read the stored
				// value. On an exception the default is returned, whatever the cache holds.
				chn = PreferenceUitl.getInstance(context).getString(PreferenceParameter.KEY_CHN, null);
				if (chn == null) {
					chn = DiguaParameter.DIGUA_CHN;
					PreferenceUitl.getInstance(context).saveString(PreferenceParameter.KEY_CHN, chn);
				}
			} catch (Exception e) {
				return DiguaParameter.DIGUA_CHN;
			}
		}

		return chn;
	}

	public static final String SALT = "YOUR_SIGNING_SALT_HERE";

	public static String key;

	/**
	 * SHA-256加密字符串
	 * 
	 * @param strSrc
	 * @return
	 */
	public static String getStringForSHA256(String strSrc) {
		String strDes = "";
		try {
			// getBytes uses the platform charset. A null input throws inside the try, so both hash
			// methods return "" for it.
			byte[] bt = strSrc.getBytes();
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(bt);
			strDes = bytes2Hex(md.digest());
		} catch (Exception e) {
		}
		return strDes;
	}

	public static String getStringForMD5(String strSrc) {
		String strDes = "";
		try {
			byte[] bt = strSrc.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bt);
			strDes = bytes2Hex(md.digest());
		} catch (Exception e) {
		}
		return strDes;
	}

	// 把二制数据转化为16进制的字符串
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masks to 0-255 to avoid sign extension and pads single digits, so byte -1 gives "ff"
			// and byte 10 gives "0a". The output has two lowercase hex characters per byte.
			tmp = (java.lang.Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	// 从盐值中取出若干字符组成key
	public static String getKey() {
		// Takes characters 1, 15, 4, 12 and 7 of SALT, in that order, and caches the
		// five-character result.
		if (key == null) {
			StringBuilder sb = new StringBuilder();
			// Needs SALT to be at least 16 chars, or charAt throws.
			sb.append(SALT.charAt(1)).append(SALT.charAt(15)).append(SALT.charAt(4)).append(SALT.charAt(12)).append(SALT.charAt(7));
			key = sb.toString();
		}

		return key;
	}

	/**
	 * 计算校验串，结果为IMEI+时间+key的SHA-256值
	 * 
	 * @param IMEI
	 * @param seconds
	 * @return
	 */
	public static String getResult(String IMEI, long seconds) {
		// A null IMEI is concatenated as the text "null". With seconds 42, "42" comes before the
		// key, and the result is 64 hex characters.
		String str = IMEI + Long.toString(seconds) + getKey();
		str = getStringForSHA256(str);
		return str;
	}

	/**
	 * Both conversions use the same formula, which is its own inverse: 5 maps to -105 and -105
	 * maps back to 5.
	 */
	public static int idToDissertationId(int id) {
		return -id - 100;
	}

	public static int dissertationIdToId(int id) {
		return -id - 100;
	}
}
