/*
 * Custom view whose background image alone shows the rating; every touch event recomputes the
 * rating and swaps the image.
 */
package com.fennotra.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fennotra.ui.ResHeleper;

/**
 * Star picker of the comment dialog: a touch at x picks one to five stars from the fifth of the
 * width it falls in, and the bar shows that many stars. getSelectNums gives the stars less one,
 * 0 to 4, which UrlUtil.getAddBbsUri sends as rate + 1.
 */
public class FiveStarsSeekBar extends View {
	private int width;
	/**
	 * Starts at 2, so three stars show before any touch.
	 */
	private int selectNums = 2;

	public FiveStarsSeekBar(Context context, int width, int height) {
		super(context);
		this.width = width;
		setBackgroundResource(ResHeleper.getRateRes(selectNums + 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with width 200, x 130 gives 650 / 200 = 3.25, cut to 3, so four stars show. An
		// x past the width or left of zero clamps to 4 or 0.
		int stars = (int) (event.getX() * 5 / width);
		selectNums = Math.max(0, Math.min(4, stars));
		setBackgroundResource(ResHeleper.getRateRes(selectNums + 1));
		// Returning true keeps the following move and up events coming, so dragging updates the
		// stars as well.
		return true;
	}

	public int getSelectNums() {
		return selectNums;
	}
}
