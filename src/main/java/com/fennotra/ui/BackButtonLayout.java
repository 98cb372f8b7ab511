/*
 * Builds a transparent back button, sized in proportion to the screen, that calls back() on the
 * hosting activity when tapped. The layout wraps its content, so its size comes from the single
 * ImageButton added in init().
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fennotra.R;

public class BackButtonLayout extends RelativeLayout {

	Context context;
	/**
	 * Screen width and height, the latter less the status bar, plus a base height that init()
	 * scales against a 455-unit reference height.
	 */
	int width,height,buttonHeight;
	ImageButton imageButton;
	
	public BackButtonLayout(Context context,boolean isLong) {
		super(context);
		this.context=context;;
		width=UiHelper.getScreenWidthNow(context);
		height=UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		
		init(isLong);
	}
	private void init(boolean isLong){

		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		// Large screens get the smaller base of 30 units; others get 34.
		if(UiHelper.isBig(context)){
			buttonHeight=30;
		}else{
			buttonHeight=34;
		}
		imageButton=new ImageButton(context);

		imageButton.setOnClickListener(new OnClickListener() {

			// Casts the construction context, so the layout must be created with a BaseActivity.
			public void onClick(View v) {
				((BaseActivity)context).back();
			}
		});
		imageButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		if(isLong){
			// Long buttons are twice the base height with one base unit of bottom padding, so the
			// image sits in the upper half. For example, on a 480-pixel-wide screen the width is
			// 480*100/320 = 150.
			imageButton.setLayoutParams(new RelativeLayout.LayoutParams(width*100/320, buttonHeight*2*height/455));			
			imageButton.setPadding(0, 0, 0, buttonHeight*1*height/455);
		}else{
			// For example, with height 775 the short button is 34*775/455 = 57 pixels tall.
			imageButton.setLayoutParams(new RelativeLayout.LayoutParams(width*100/320, buttonHeight*height/455));
			imageButton.setPadding(0, 0, 0, 0);
		}
		
		imageButton.setImageResource(R.drawable.selector_button_back);
		this.addView(imageButton);
	}
}
