/*
 * Plain holder for a message's id, text and time, with public fields and no logic.
 */
package com.fennotra.organization;

public class Msg {
	public String id;
	public String msg;
	public long time;
}
