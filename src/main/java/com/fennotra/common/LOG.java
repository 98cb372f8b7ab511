/*
 * A logging facade in which only thread writes anything, at error level under the tag "digua".
 * Every other method accepts a tag and a message and does nothing.
 */
package com.fennotra.common;

import android.util.Log;

public class LOG {
	public static void thread(String tag,String msg){
		// The caller's tag becomes part of the message, joined to it by a run of dashes.
		Log.e("digua", tag+"--------------------------"+msg);
	}
	public static void logBegin(String tag,String msg){
	}
	
	public static void logVerbose(String tag,String msg){
	}

	public static void logTrace(String tag,String msg){
	}
	
	public static void logError(String tag,String msg) {
	}

	public static void logWarning(String tag,String msg) {
	}

	public static void logDebug(String tag,String msg) {
	}

	public static void logCall(String tag,String msg) {
	}

	public static void logProgress(String tag,String msg) {
	}

	public static void logInfo(String tag,String msg) {
	}

	public static void logNetwork(String tag,String msg) {
	}
	public static void url(String tag,String msg) {
	}
	public static void d(String tag,String msg) {
	}
	public static void e(String tag,String msg) {
	}
	public static void f(String tag,String msg) {
	}
	public static void j(String tag,String msg) {
	}
	public static void k(String tag,String msg) {
	}
}
