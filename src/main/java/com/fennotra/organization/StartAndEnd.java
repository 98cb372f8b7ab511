/*
 * Unchanging pair, set only by the constructor.
 */
package com.fennotra.organization;

/**
 * An inclusive range of list positions; an end of -1 means no upper bound.
 */
public class StartAndEnd {
	protected int start;
	/**
	 * Example: (10, -1) covers position 10 and every later one.
	 */
	protected int end;

	public StartAndEnd(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
