/*
 * Mutable keyword holder; textSize holds the weight, not a pixel size.
 */
package com.fennotra.organization;

/**
 * A search keyword and its weight, 1 to 10, which picks its text size in the keyword cloud.
 */
public class Text {
	protected String text;
	/**
	 * Stays 0, outside the 1 to 10 range, until set.
	 */
	protected int textSize;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
