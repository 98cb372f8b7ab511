/*
 * Builds a fixed-size container holding one auto-fit GridView, whose adapter and view are exposed
 * to callers. Every size is scaled from a 320 by 455 reference against the current screen width
 * and the screen height less the status bar, with integer division truncating each result.
 */
package com.fennotra.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class GridLayout extends RelativeLayout{
	GridView gridView;
	Context context;
	int width;
	int height;
	public GridLayout(Context context) {
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		init();
	}
	private void init(){
		// A screen that UiHelper reports as 600 by 800 gets a smaller top inset: with height 455
		// that is 200 px instead of 215.
		if((UiHelper.SCREEN_WIDTH==600)&&(UiHelper.SCREEN_HEIGHT==800)){
			this.setPadding(width*15/320, height*200/455, width*15/320, 0);
		}else{
			this.setPadding(width*15/320, height*215/455, width*15/320, 0);
		}
		this.setLayoutParams(new LayoutParams(width*320/320, height*380/455));
		gridView = new GridView(context);
		gridView.setColumnWidth(width*64/320);
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setNumColumns(GridView.AUTO_FIT);
		this.addView(gridView);
	}
	public void setAdapter(BaseAdapter adapter){
		this.gridView.setAdapter(adapter);
	}
	public GridView getGridView(){
		return gridView;
	}
}
