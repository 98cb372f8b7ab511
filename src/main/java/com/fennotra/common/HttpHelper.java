/*
 * Checks connectivity and stores the extra info and type name of the first connected network in
 * static fields. isWap and isGprs read those fields, so they reflect the most recent isNetwork
 * call and should follow it.
 */
package com.fennotra.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpHelper {
	public static String typeName = "";

	public static String extraInfo = "";

	/**
	 * 是否是网络
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetwork(Context mContext) {
		LOG.logNetwork("net", "isNetwork");

		try {
			ConnectivityManager connectivity = (ConnectivityManager)

			mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();

				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						NetworkInfo networkInfo = info[i];
						if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
							extraInfo = networkInfo.getExtraInfo();
							typeName = networkInfo.getTypeName();
							// Nulls become "" so that isWap and isGprs can call equals without a
							// null check.
							if (extraInfo == null) {
								extraInfo = "";
							}
							if (typeName == null) {
								typeName = "";
							}

							LOG.logNetwork("net", "true");
							return true;
						}
					}
				}
			}

		} catch (Exception e) {

		}

		// Reached when nothing is connected or an exception occurs, so a false result never leaves
		// stale values behind.
		typeName = "";
		extraInfo = "";

		LOG.logNetwork("net", "false");

		return false;
	}

	public static boolean isWap(Context mContext) {
		// The comparison is exact and case-sensitive; the context is unused.
		if (extraInfo.equals("cmwap")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是gprs
	 * 
	 * @return
	 */
	public static boolean isGprs() {
		// The platform reports the type name in upper case (MOBILE).
		if (typeName.equalsIgnoreCase("mobile") && extraInfo.equals("cmnet")) {
			return true;
		} else
			return false;
	}
}
