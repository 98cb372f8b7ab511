/*
 * Mutable bag of four ints. Each reader decides from action how to read remark, so action and
 * remark are set together.
 */
package com.fennotra.organization;

/**
 * A request or result passed between Manager, its tasks and the activities: view type, view id,
 * action and remark (a page, a game id or a dialog id, by action).
 */
public class Message {
	protected int type;
	protected int id;
	protected int action;
	/**
	 * Stays 0 until set, like the other fields.
	 */
	protected int remark;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getRemark() {
		return remark;
	}

	public void setRemark(int remark) {
		this.remark = remark;
	}
}
