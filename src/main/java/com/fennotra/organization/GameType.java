/*
 * Unchanging once built: the constructor sets all four fields and only getters follow.
 */
package com.fennotra.organization;

/**
 * A category or chart entry: its list id, its name, its icon resource and the short label shown
 * in the title when its list is open.
 */
public class GameType {
	protected int id;
	protected String name;
	/**
	 * A drawable resource id, kept as passed.
	 */
	protected int icon;
	protected String remark;

	public GameType(int id, String name, int icon, String remark) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.remark = remark;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public String getRemark() {
		return remark;
	}
}
