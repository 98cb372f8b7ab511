/*
 * Base for the work a Tast runs: subclasses implement execute, should check isStop after stop is
 * called, and call onFinish so the owning Tast reports completion.
 */
package com.fennotra.organization;

public abstract class TastExecute {
	protected Tast tast;

	protected boolean isStop = false;

	public void stop() {
		isStop = true;
	}

	public void onFinish() {
		if (tast != null) {
			tast.onFinish();
		}
	}

	/**
	 * Tast.execute passes itself in, which is also the task set in the Tast constructor.
	 */
	public abstract void execute(Tast tast);

	public Tast getTast() {
		return tast;
	}

	public void setTast(Tast tast) {
		this.tast = tast;
	}
}
