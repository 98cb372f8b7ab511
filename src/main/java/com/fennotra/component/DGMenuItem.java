/*
 * Builds one menu row: a white, vertically centered horizontal strip with a small icon and a text
 * label, sized in 320 and 455 reference units of the usable screen. setIcon and setText fill it
 * after construction.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

/****
 * 自定义的菜单按钮
 *
 */
public class DGMenuItem extends LinearLayout {
	/*--------------------------------context------------------------------------*/
	protected Context context;
	/*------------------------------图片尺寸------------------------------------------*/
	protected int width;
	protected int height;
	
	protected LinearLayout layout;
	protected LinearLayout iconBG;
	protected ImageView icon;
	protected TextView text;
	public DGMenuItem(Context context) {
		super(context);
		this.context=context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)
				- UiHelper.STATUSBARHEIGHT;
		init();
	}

	private void init() {
		layout=new LinearLayout(context);
		// The row is 35 of 455 height units tall, e.g. 61 px on an 800 px usable height.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,35*height/455));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
	
		/*--------------------------------图标------------------------------------*/
		iconBG=new LinearLayout(context);
		iconBG.setPadding(20*width/320, 0, 0, 0);
		iconBG.setGravity(Gravity.CENTER);
		// 46 width units minus the 20-unit left padding leave a 26 by 26 unit square, which the
		// icon fills.
		iconBG.setLayoutParams(new LinearLayout.LayoutParams(46*width/320,26*width/320));
		
		icon=new ImageView(context);
		icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		iconBG.addView(icon);
		/*--------------------------------字------------------------------------*/
		text=new TextView(context);
		text.setTextSize(18*width/320/UiHelper.DENSITY);
		text.setTextColor(context.getResources().getColor(R.drawable.black));
		// 15 units of left padding separate the label from the icon box.
		text.setPadding(15*width/320, 0, 0, 0);
		/*--------------------------------add------------------------------------*/
		layout.addView(iconBG);
		layout.addView(text);
		this.addView(layout);
	}
	
	public void setIcon(int image){
		icon.setBackgroundResource(image);
	}
	public void setText(String str){
		text.setText(str);
	}

}
