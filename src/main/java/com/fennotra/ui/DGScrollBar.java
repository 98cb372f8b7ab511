/*
 * Draws a scroll-thumb bitmap at a vertical offset and converts between that offset and list item
 * positions. onMeasure records the view's height, and every position calculation uses that height
 * minus the bitmap's height as the travel range. Callers set the offset through one of the two
 * setters, then redraw the view.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.fennotra.control.Manager;

public class DGScrollBar extends View {
	Context context;
	
	/**
	 * Height taken from the last measure spec, so it is zero until onMeasure has run.
	 */
	int height;
	
	Bitmap map;
	
	Matrix matrix;

	float sx;
	
	int mapHeight;
	
	int y;
	
	
	//第一个显示的ITEM的位置
	int firstVisibleItem;

	//显示出来的ITEM个数
	int visibleItemCount;
	
	int totalItemCount;
	
	/**
	 * Gets the bar image from Manager, using the scaling matrix, and keeps its height so the thumb
	 * can be kept inside the view.
	 */
	private void initBitmap() {
		map = Manager.getBarBitmap(context, matrix);
		mapHeight = map.getHeight();
	}
	
	public DGScrollBar(Context context) {
		super(context);
		
		this.context = context;
		
		matrix = new Matrix();
		// Scale factor against a 320-pixel reference width, so a 480-pixel screen gives 1.5.
		sx = UiHelper.getScreenWidthNow(context) / 320f;
		matrix.setScale(sx, sx);
	
		initBitmap();
		
		this.setFocusable(true);
		this.setEnabled(true);
		this.setLongClickable(true);
	}

	public DGScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}

	public DGScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	protected void onDraw(Canvas canvas) {
		// Only draws at the stored y; nothing in this class triggers a redraw after the position
		// changes.
		canvas.drawBitmap(map, 0, y, null);
	}
	
	/**
	 * 根据y的位置设置
	 * @param y
	 */
	public void setPosition(int y){
		// Clamps the offset to between 3 and height - mapHeight; with height 400 and mapHeight 40,
		// a y of 500 becomes 360 and a y of 1 becomes 3.
		if (y < 3) y = 3;
		if (y > height - mapHeight) y = height - mapHeight;
		this.y = y;
	}
	
	/**
	 * 根据列表目前的状态设置
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount 列表数量
	 */
	public void setPostion(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// Maps the first visible item linearly onto the travel range; with first 10, visible 5,
		// total 25, height 400 and mapHeight 40 this gives 10*360/20 = 180.
		y = (int) (firstVisibleItem * (height - mapHeight) / (float)(totalItemCount - visibleItemCount));
	}
	
	/**
	 * 根据y的位置，计算对应item的位置
	 * @param y
	 * @return 
	 */
	public int getPosition(int y) {
		// Inverse of setPostion in integer arithmetic: with the same numbers, an offset of 180
		// gives 20*180/360 = 10.
		return (totalItemCount - visibleItemCount)*y/(height - mapHeight);
	}
	
	private int measureHeight(int measureSpec){
        int specSize=MeasureSpec.getSize(measureSpec);
        return specSize;
    }
	/**
	 * 这个方法是为了获取自定义控件的大小信息
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		this.height = height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
}
