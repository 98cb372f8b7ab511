/*
 * Holds a single int result for a task, which the caller may compare with the RESULT codes in
 * MessageParameter.
 */
package com.fennotra.organization;

public class TastData {
	int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
