/*
 * Draws a progress bar by showing the left part of a shared static bitmap, cut off at dotX pixels.
 * dotX is currentLength / maxLength of the measured width. setPosition recomputes it and posts a
 * redraw, and onMeasure recomputes it again because barWidth is 0 until the view has been
 * measured.
 */
package com.fennotra.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.fennotra.R;

public class DGProgressBar extends View {
	Context context;

	public DGProgressBar(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	private static Bitmap bitmap;

	private int barHeight, barWidth, dotX;

	private long currentLength;

	private long maxLength;

	private void init() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.upbar);
		}

		dotX = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Source and destination rectangles match, so the bitmap is cropped, not scaled. Width
		// 300, current 50 and max 200 give dotX 75, and the left 75 pixels show.
		canvas.drawBitmap(bitmap, new Rect(0, 0, dotX, barHeight), new Rect(0, 0, dotX, barHeight), null);
	}

	/**
	 * 取得measureSpec中的尺寸
	 */
	private int measureSize(int measureSpec) {
		// Uses the size whatever the spec mode is (EXACTLY, AT_MOST or UNSPECIFIED).
		int specSize = MeasureSpec.getSize(measureSpec);

		return specSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 获取控件的长度
		barWidth = measureSize(widthMeasureSpec);
		// 获取控件的高度
		barHeight = measureSize(heightMeasureSpec);

		// 如果最大长度不是0
		if (maxLength != 0) {
			// 下载的长度点,就是宽度多数份中的其中的一个占图的长度
			dotX = (int) (currentLength * barWidth / maxLength);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置当前的下载长度
	 * 
	 * @param currentLength
	 */

	public void setPosition(long currentLength) {

		// 设置当前的长度
		this.currentLength = currentLength;

		// Both checks test the argument, not the field. While maxLength is still 0, any positive
		// value clamps to 0 and dotX is left as it was.
		if (currentLength > maxLength)
			this.currentLength = maxLength;

		if (currentLength < 0)
			this.currentLength = 0;

		// 设置横坐标
		if (maxLength != 0)
			this.dotX = (int) (barWidth * this.currentLength / maxLength);

		// 进行刷新画布
		postInvalidate();
	}

	int currentX;

	/**
	 * 
	 * 把当前的下载长度和最大的长度设置到内
	 * 
	 * @param currentLength
	 *            当前的长度
	 * @param maxLength
	 *            最大的长度
	 */
	public void setPosition(long currentLength, long maxLength) {
		// 设置当前的长度
		this.currentLength = currentLength;

		// 当前的当前设置的最大的长度大于零
		if (maxLength > 0) {
			this.maxLength = maxLength;
		}
		// 否则就是当前设置的最大的长度不大于零

		else if (this.maxLength == 0) {
			this.maxLength = 1 + currentLength;
		}

		// 如果当前的长度超多了设置的最大长度
		if (currentLength > this.maxLength)
			// 把当前的长度设置成最大的长度
			this.currentLength = this.maxLength;

		// 如果当前的长度小于零
		if (currentLength < 0)
			// 把当前的长度设置成零
			this.currentLength = 0;

		// 当前的以长度占整个长度的比长
		if (this.maxLength != 0)
			this.currentX = (int) (barWidth * this.currentLength / this.maxLength);

		// dotX follows the progress either way, and a redraw is posted only when it moves.
		if (dotX != currentX) {
			dotX = currentX;
			/**
			 * postInvalidate() 主线程和子线程的相互通信机制，重绘view的方法,强制绘制
			 */
			postInvalidate();
		}
	}
}
