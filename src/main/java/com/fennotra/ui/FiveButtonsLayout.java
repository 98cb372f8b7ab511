/*
 * Builds a full-screen layout whose only child is a row of five equal-width image buttons kept at
 * the bottom edge. The row is sized from the screen width and usable height at construction. Only
 * one button is visible at a time: setPosition picks which one, and init starts at position 1.
 * Touch handling goes to the row container through setTouchListener, not to any single button.
 */
package com.fennotra.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fennotra.R;

public class FiveButtonsLayout extends LinearLayout {

	/**
	 * Row container for the five buttons; it gets the fixed button height and is the view that
	 * carries the touch listener.
	 */
	LinearLayout layout;

	ImageButton image1;

	ImageButton image2;

	ImageButton image3;

	ImageButton image4;

	ImageButton image5;
	
	private Context context;

	private int screenWidth;

	private int screenHeight;

	private int buttonHeight;

	public FiveButtonsLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		
		screenWidth = UiHelper.getScreenWidthNow(context);
		// The usable height excludes the status bar, so the button height below scales with the
		// area the app can draw in.
		screenHeight = UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;

		// The button height is the usable height divided by 7.459, rounded. For example, 775 px
		// gives 775 / 7.459 ≈ 103.9, so 104 px.
		buttonHeight = Math.round(screenHeight / 7.459f);

		// Each button gets a fifth of the screen width by integer division, e.g. 96 px on a 480 px
		// screen. Any remainder stays empty after the last button.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth / 5, buttonHeight);

		layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, buttonHeight));
		layout.setFocusableInTouchMode(true);

		image1 = new ImageButton(context);
		image2 = new ImageButton(context);
		image3 = new ImageButton(context);
		image4 = new ImageButton(context);
		image5 = new ImageButton(context);
		
		// Big screens use the _8 drawable set; in both sets button n takes drawable n.
		if(UiHelper.isBig(context)) {

			image1.setBackgroundResource(R.drawable.button_1_8);
			image2.setBackgroundResource(R.drawable.button_2_8);
			image3.setBackgroundResource(R.drawable.button_3_8);
			image4.setBackgroundResource(R.drawable.button_4_8);
			image5.setBackgroundResource(R.drawable.button_5_8);
			
		} else {

			image1.setBackgroundResource(R.drawable.button_1);
			image2.setBackgroundResource(R.drawable.button_2);
			image3.setBackgroundResource(R.drawable.button_3);
			image4.setBackgroundResource(R.drawable.button_4);
			image5.setBackgroundResource(R.drawable.button_5);	

		}

		layout.addView(image1, lp);
		layout.addView(image2, lp);
		layout.addView(image3, lp);
		layout.addView(image4, lp);
		layout.addView(image5, lp);

		// Filling the parent with BOTTOM gravity keeps the row at the bottom edge whatever the
		// parent's height.
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		setGravity(Gravity.BOTTOM);

		addView(layout);
		
		setPosition(1);

	}

	/**
	 * Shows the button for positions 1 to 5 and hides the rest with INVISIBLE, so hidden buttons
	 * keep their slots and the row never reflows. Any other value leaves the visibility unchanged.
	 */
	public void setPosition(int position) {
		switch (position) {
		case 1:
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			image4.setVisibility(View.INVISIBLE);
			image5.setVisibility(View.INVISIBLE);			
			break;
		case 2:
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.INVISIBLE);
			image4.setVisibility(View.INVISIBLE);
			image5.setVisibility(View.INVISIBLE);
			break;
		case 3:
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.VISIBLE);
			image4.setVisibility(View.INVISIBLE);
			image5.setVisibility(View.INVISIBLE);
			break;
		case 4:
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			image4.setVisibility(View.VISIBLE);
			image5.setVisibility(View.INVISIBLE);
			break;
		case 5:
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			image4.setVisibility(View.INVISIBLE);
			image5.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Registers the listener on the row container rather than on any single button.
	 */
	public void setTouchListener(View.OnTouchListener l) {
		layout.setOnTouchListener(l);
	}

}
