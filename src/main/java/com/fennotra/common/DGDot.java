/*
 * Draws a row of dots, with the one at position drawn from one bitmap and the rest from another.
 * Both bitmaps are static and shared by all instances. initBitmap decodes each one when it is
 * absent or recycled, and derives dotWidth and padding from it, so every constructor calls it
 * before doing any layout math.
 */
package com.fennotra.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.fennotra.R;

public class DGDot extends View {
	/**
	 * Shared by every DGDot and decoded again once recyle() has freed them.
	 */
	private static Bitmap lightDot, darkDot;

	private int position = 0, dotWidth, padding = 20, startX, size;

	public DGDot(Context context) {
		super(context);
		initBitmap();
	}

	public DGDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public DGDot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}

	public DGDot(Context context, int windowWitdh, int size) {
		super(context);
		initBitmap();
		this.size = size;
		// Centres the row. initBitmap has set padding to dotWidth + 5, so the gap is 5: width 480,
		// dotWidth 10 and size 3 give (480 - 30 - 10) / 2 = 220.
		this.startX = (windowWitdh - dotWidth * size - (padding - dotWidth) * (size - 1)) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lightDot.isRecycled() || darkDot.isRecycled()) {
			initBitmap();
		}
		for (int i = 0; i < size; i++) {
			if (i == position) {
				canvas.drawBitmap(lightDot, startX + padding * i, 0, null);
			} else {
				canvas.drawBitmap(darkDot, startX + padding * i, 0, null);
			}
		}
		super.onDraw(canvas);
	}

	private void initBitmap() {
		if (lightDot == null || lightDot.isRecycled()) {
			lightDot = BitmapFactory.decodeResource(getResources(), R.drawable.point_1);
		}
		if (darkDot == null || darkDot.isRecycled()) {
			darkDot = BitmapFactory.decodeResource(getResources(), R.drawable.point_2);
		}
		this.dotWidth = lightDot.getWidth();
		padding = this.dotWidth + 5;
	}

	public void setPosition(int position) {
		this.position = position;
		this.postInvalidate();
	}

	public void setPosition(int position, int size) {
		// Wraps the index, so (7, 3) gives 1. A size of 0 throws ArithmeticException, and a
		// negative position leaves every dot dark.
		this.position = position % size;
		this.size = size;
		this.postInvalidate();
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void recyle() {
		lightDot.recycle();
		darkDot.recycle();
	}
}
