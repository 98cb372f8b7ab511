/*
 * Builds an about screen: a background image filling this view and one confirm button placed at
 * proportional offsets. Sizes come from the current screen, so the layout scales across devices.
 * Callers get the button through getButton to attach their own click handling.
 */
package com.fennotra.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

public class AboutDialog extends LinearLayout {
	/*------------------------------buttonLayout---------------------------------*/
	Button button;
	RelativeLayout buttonLayout;
	/*------------------------------图片尺寸------------------------------------------*/
	protected int width;
	protected int height;
	/*--------------------------------context------------------------------------*/
	Context context;
	public AboutDialog(Context context) {
		super(context);
		this.context=context;
		width = UiHelper.getScreenWidthNow(context);
		// Usable height leaves out the status bar. Vertical sizes below are fractions of this
		// value over 455 reference units, and widths are fractions of the screen width over 320
		// units.
		height = UiHelper.getScreenHeightNow(context)
				- UiHelper.STATUSBARHEIGHT;
		
		init();
	}

	/** 初始化 **/
	private void init() {
		// The holder's top padding of 135 of 455 height units pushes the button down, e.g.
		// 800*135/455 = 237 px on an 800 px usable height.
		buttonLayout=new RelativeLayout(context);
		/*-------------------------------根布局----------------------------------*/
		buttonLayout.setPadding(0, height*135/455, 0, 0);
		/*-------------------------------确定按钮----------------------------------*/
		button = new Button(context);
		// 120 of 320 width units, so a 480 px wide screen gets a 180 px button.
		button.setWidth(width * 120 / 320);
		button.setHeight(height * 45 / 455);
		button.setText("确定");
		button.setTextSize(width*20/320/UiHelper.DENSITY);
		button.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonLayout.addView(button);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(buttonLayout);
	
		this.setBackgroundResource(R.drawable.about);
	}

	public Button getButton() {
		return button;
	}
}
