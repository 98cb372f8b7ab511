/*
 * Builds a bar of three equally sized tab headers and highlights one of them. Sizes come from the
 * current screen, scaled from a 320 by 455 grid against the screen width and the screen height
 * minus the status bar. Each tab stacks two text views with the same title in a frame: a white
 * bold copy underneath, and a copy on top whose color marks the selection, black for the chosen
 * tab and green for the others. A null title hides its tab but keeps its space, so the other tabs
 * stay in place. After construction, click replaces both the titles and the selection.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.R;

public class ThreeTitle extends LinearLayout{
	TextView textview1;
	TextView textview11;
	TextView textview2;
	TextView textview22;
	TextView textview3;
	TextView textview33;
	LinearLayout title;
	LinearLayout title1;
	LinearLayout title2;
	LinearLayout title3;
	
	int width;
	int height;
	
	/**
	 * Fully transparent, used to clear the background of tabs that are not selected.
	 */
	int color = Color.argb(0, 0, 0, 0);
	int green ;
	
	/**
	 * Always three slots; index 0 to 2 matches the first to third tab and the positions given to
	 * setPosition.
	 */
	String[] titleNames = new String[3];
	Context context;

	public ThreeTitle(Context context,String[] titleNames) {
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		green = getResources().getColor(R.drawable.green);
		Log.i("width+height", width+":"+height);
		// The titles must be copied before init, which reads them for visibility and text, and
		// setPosition must follow init, because it changes views that init creates.
		setTitleNames(titleNames);
		init();
		setPosition(0);
	}
	
	private void init(){
		// A logical screen height above 480 gives a smaller top padding, 31 instead of 34 parts of
		// 455.
		if(UiHelper.isBig(context))
		this.setPadding(0, (height*31)/455, 0, 0);
		else
		this.setPadding(0, (height*34)/455, 0, 0);
		// For example, on a 480-pixel-wide screen each tab is 480*101/320 = 151 pixels wide after
		// integer division, so the three tabs fill about 94 percent of the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width*101)/320, (height*42)/455);
		LinearLayout.LayoutParams lpframe = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title = new LinearLayout(context);
		title1 = new LinearLayout(context);
		title2 = new LinearLayout(context);
		title3 = new LinearLayout(context);
		
		// INVISIBLE rather than GONE keeps the empty tab's width, so its neighbours do not shift.
		if(titleNames[0]==null)
			title1.setVisibility(View.INVISIBLE);
		
		if(titleNames[1]==null)
			title2.setVisibility(View.INVISIBLE);
		
		if(titleNames[2]==null)
			title3.setVisibility(View.INVISIBLE);
		
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setLayoutParams(new LinearLayout.LayoutParams(width, (height*42)/455));
		title.setBackgroundResource(R.drawable.bg_title_three);
		
		title1.setGravity(Gravity.CENTER);
		title2.setGravity(Gravity.CENTER);
		title3.setGravity(Gravity.CENTER);
		title1.setLayoutParams(lp);
		title2.setLayoutParams(lp);
		title3.setLayoutParams(lp);
		
		textview1 = new TextView(context);
		textview2 = new TextView(context);
		textview3 = new TextView(context);
		textview11 = new TextView(context);
		textview22 = new TextView(context);
		textview33 = new TextView(context);
		textview1.setTextColor(Color.WHITE); 
		textview2.setTextColor(Color.WHITE); 
		textview3.setTextColor(Color.WHITE); 
		textview1.setTypeface(Typeface.DEFAULT_BOLD);
		textview2.setTypeface(Typeface.DEFAULT_BOLD);
		textview3.setTypeface(Typeface.DEFAULT_BOLD);
		// Each white copy is shifted one pixel right of the coloured copy drawn on top of it.
		textview1.setPadding(1, 0, 0,0);
		textview2.setPadding(1, 0, 0,0);
		textview3.setPadding(1, 0, 0,0);
		// The width part is divided as an integer before the division by DENSITY. For example,
		// width 480 and density 1.5 give 480*20/320 = 30 and then 30/1.5 = 20, which setTextSize
		// takes as scaled pixels.
		float textWidth = (width*20/320)/UiHelper.DENSITY;
		textview1.setTextSize(textWidth);
		textview11.setTextSize(textWidth);
		textview2.setTextSize(textWidth);
		textview22.setTextSize(textWidth);
		textview3.setTextSize(textWidth);
		textview33.setTextSize(textWidth);
		textview1.setText(titleNames[0]);
		textview11.setText(titleNames[0]);
		textview2.setText(titleNames[1]);
		textview22.setText(titleNames[1]);
		textview3.setText(titleNames[2]);
		textview33.setText(titleNames[2]);
		
		FrameLayout frameLayout1 = new FrameLayout(context);
		FrameLayout frameLayout2 = new FrameLayout(context);
		FrameLayout frameLayout3 = new FrameLayout(context);
		
		frameLayout1.setLayoutParams(lpframe);
		frameLayout2.setLayoutParams(lpframe);
		frameLayout3.setLayoutParams(lpframe);
		
		// The second child is drawn above the first, so textview11 lies over textview1, offset
		// only by that one-pixel padding.
		frameLayout1.addView(textview1);
		frameLayout1.addView(textview11);
		
		frameLayout2.addView(textview2);
		frameLayout2.addView(textview22);
		
		frameLayout3.addView(textview3);
		frameLayout3.addView(textview33);
		
		title1.addView(frameLayout1);
		title2.addView(frameLayout2);
		title3.addView(frameLayout3);

		title.addView(title1);
		title.addView(title2);
		title.addView(title3);
		
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(title);
	}
	
	private void setPosition(int position){
		
		// Out-of-range positions select the first tab, so 3 or -1 both select tab 0 and the
		// default branch is never reached.
		if(position>2||position<0)
			position = 0;
		
		switch (position) {
		case 0:
			title1.setBackgroundResource(R.drawable.bg_title_check);
			title2.setBackgroundColor(color);
			title3.setBackgroundColor(color);
			textview11.setTextColor(Color.BLACK);
			textview22.setTextColor(green);
			textview33.setTextColor(green);
			break;
		case 1:
			title2.setBackgroundResource(R.drawable.bg_title_check);
			title1.setBackgroundColor(color);
			title3.setBackgroundColor(color);
			textview22.setTextColor(Color.BLACK);
			textview11.setTextColor(green);
			textview33.setTextColor(green); 
			break;
			
		case 2:
			title3.setBackgroundResource(R.drawable.bg_title_check);
			title1.setBackgroundColor(color);
			title2.setBackgroundColor(color);
			textview33.setTextColor(Color.BLACK);
			textview11.setTextColor(green);
			textview22.setTextColor(green);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Copies element by element into the fixed three-slot array. An input longer than three throws
	 * ArrayIndexOutOfBoundsException, and a shorter one leaves the later slots holding their
	 * earlier titles.
	 */
	private void setTitleNames(String[] titleNames){
		
		for(int i=0;i<titleNames.length;i++){
			this.titleNames[i] = titleNames[i];
		}
	}
	
	/**
	 * Unlike init, this also makes a tab visible again when its title becomes non-null, so a tab
	 * hidden at construction can reappear.
	 */
	public void click(String[] titleNames,int position){
		setTitleNames(titleNames);
		setPosition(position);
		
		if(this.titleNames[0]==null)
			title1.setVisibility(View.INVISIBLE);
		else
			title1.setVisibility(View.VISIBLE);
		
		if(this.titleNames[1]==null)
			title2.setVisibility(View.INVISIBLE);
		else
			title2.setVisibility(View.VISIBLE);
		
		if(this.titleNames[2]==null)
			title3.setVisibility(View.INVISIBLE);
		else
			title3.setVisibility(View.VISIBLE);
		
		textview1.setText(this.titleNames[0]);
		textview11.setText(this.titleNames[0]);
		textview2.setText(this.titleNames[1]);
		textview22.setText(this.titleNames[1]);
		textview3.setText(this.titleNames[2]);
		textview33.setText(this.titleNames[2]);
		
	}
}
