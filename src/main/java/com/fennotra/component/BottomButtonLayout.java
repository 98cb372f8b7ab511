/*
 * Builds a bottom bar holding either one full-width image button or a left/right pair, chosen by
 * how many labels the string array holds. Each label is drawn twice over its button image: a white
 * copy shifted by one pixel, then a green copy on top. Top padding pins the bar to the lower part
 * of the view. Callers attach click handling through the three listener setters, which only reach
 * the buttons that were built.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

public class BottomButtonLayout extends RelativeLayout {
	private int width;
	private int height;
	private Context context;
	private RelativeLayout bottomLayout;
	private String[] array;
	/**
	 * Resolved once in the constructor and used by every green label copy.
	 */
	private int green;
	/*-----------------------一个按钮的-----------------------------------*/
	private ImageButton button;
	/*-----------------------两个按钮的-----------------------------------*/
	private ImageButton leftbutton;
	private ImageButton rightbutton;
	
	public BottomButtonLayout(Context context,String[] array) {
		super(context);
		this.context = context;
		this.array=array;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		this.green=context.getResources().getColor(R.drawable.green);
		init();
		this.setGravity(Gravity.BOTTOM);
		// 395 + 60 = 455, so the padding leaves room for exactly the 60-unit bar, e.g. 694 px of
		// padding above a 105 px bar on an 800 px usable height.
		this.setPadding(0, height*395/455, 0, 0);
	}

	private void init() {
		// A null array throws here. Lengths other than 1 and 2 match no case below, so no bar is
		// added and every button stays null.
		int buttonnum=array.length;
		bottomLayout = new RelativeLayout(context);
		bottomLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height * 60 / 455));
		
		switch (buttonnum) {
		case 1:
			initOneButton();
			break;
		case 2:
			initTwoButton();
			break;
		}
	}
	//一个按钮的
	private void initOneButton() {
		LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		TextView buttonText = new TextView(context);
		buttonText.setLayoutParams(params);
		buttonText.setText(array[0]);
		buttonText.setTextColor(green);
		buttonText.setTextSize(18*width/320);
		buttonText.setPadding(0, 0, 0, height*9/455);
		buttonText.setGravity(Gravity.CENTER);
		
		TextView buttonText1 = new TextView(context);
		buttonText1.setLayoutParams(params);
		buttonText1.setText(array[0]);
		buttonText1.setTextColor(Color.WHITE);
		buttonText1.setTextSize(18*width/320);
		buttonText1.setPadding(1, 1, 0, height*9/455);
		buttonText1.setGravity(Gravity.CENTER);
		
		/*-----------------------一个按钮的-----------------------------------*/
		button = new ImageButton(context);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.selector_button_download);
		// Add order sets stacking in a RelativeLayout. The button image goes first so both labels
		// draw over it, and the green label is added last so it sits above its white copy.
		bottomLayout.addView(button);
		bottomLayout.addView(buttonText1);
		bottomLayout.addView(buttonText);
		this.addView(bottomLayout);
	}
	//两个按钮的
	private void initTwoButton() {
		//底容易的
		bottomLayout.setBackgroundResource(R.drawable.bg_button_info_3);
		// One half-width, bar-high params object is shared by the left labels and both image
		// buttons. Each button therefore covers half the bar, e.g. 240 px of a 480 px screen.
		LayoutParams params=new RelativeLayout.LayoutParams(width*160/320,height*60/455);
		LinearLayout leftrightLayout=new LinearLayout(context);
		
		TextView buttonText = new TextView(context);
		buttonText.setLayoutParams(params);
		buttonText.setText(array[0]);
		buttonText.setTextColor(green);
		buttonText.setTextSize(18*width/320);
		buttonText.setPadding(0, 0, 0, height*9/455);
		buttonText.setGravity(Gravity.CENTER);
		
		TextView buttonText1 = new TextView(context);
		buttonText1.setLayoutParams(params);
		buttonText1.setText(array[0]);
		buttonText1.setTextColor(Color.WHITE);
		buttonText1.setTextSize(18*width/320);
		buttonText1.setPadding(1, 1, 0, height*9/455);
		buttonText1.setGravity(Gravity.CENTER);
		//左按钮
		leftbutton=new ImageButton(context);
		leftbutton.setLayoutParams(params);
		leftbutton.setBackgroundResource(R.drawable.selector_button_download_l);
		
		//右边
		RelativeLayout.LayoutParams rightparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// The right labels span the whole bar but are padded left by half the width, so their
		// centering happens within the right half.
		TextView buttonText2 = new TextView(context);
		buttonText2.setLayoutParams(rightparams);
		buttonText2.setText(array[1]);
		buttonText2.setTextColor(green);
		buttonText2.setTextSize(18*width/320);
		buttonText2.setGravity(Gravity.CENTER);
		buttonText2.setPadding(160*width/320, 0, 0, height*9/455);
		
		TextView buttonText3 = new TextView(context);
		buttonText3.setLayoutParams(rightparams);
		buttonText3.setText(array[1]);
		buttonText3.setTextColor(Color.WHITE);
		buttonText3.setTextSize(18*width/320);
		buttonText3.setGravity(Gravity.CENTER);
		// The extra 1 px left and top offset lets the white copy show from under the green label.
		buttonText3.setPadding(160*width/320+1, 1, 0, height*9/455);
		
		rightbutton=new ImageButton(context);
		rightbutton.setLayoutParams(params);
		rightbutton.setBackgroundResource(R.drawable.selector_button_download_r);
		// The horizontal LinearLayout places the two half-width buttons side by side.
		leftrightLayout.addView(leftbutton);
		leftrightLayout.addView(rightbutton);
		bottomLayout.addView(leftrightLayout);
		bottomLayout.addView(buttonText1);
		bottomLayout.addView(buttonText);
		bottomLayout.addView(buttonText3);
		bottomLayout.addView(buttonText2);
		this.addView(bottomLayout);
	}
	
	public void setOneButtonListener(View.OnClickListener l) {
		// button exists only in the one-button layout, so this is a no-op otherwise.
		if (button!=null) {
			button.setOnClickListener(l);
		}
	}
	public void setLeftButtonListener(View.OnClickListener l) {
		// The left and right buttons exist only in the two-button layout. This setter and the one
		// below do nothing otherwise.
		if (leftbutton!=null) {
			leftbutton.setOnClickListener(l);
		}
	}
	public void setRightButtonListener(View.OnClickListener l) {
		if (rightbutton!=null) {
			rightbutton.setOnClickListener(l);
		}
	}
}
