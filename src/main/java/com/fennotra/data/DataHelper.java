/*
 * Converts ids both ways with -id - 100, so 5 and -105 map to each other.
 */
package com.fennotra.data;

/**
 * 帮助类
 * 
 */
public class DataHelper {

	public static int idToDissertationId(int id) {
		return -id - 100;
	}

	public static int dissertationIdToId(int id) {
		return -id - 100;
	}

}
