/*
 * Builds a white header row with an icon box at the top left and a bold title above a smaller info
 * line. Every size and padding is scaled against a 320-unit-wide, 455-unit-tall layout, so
 * 68*width/320 on a 640-pixel-wide screen gives 136 pixels. Callers fill the row through setTitle,
 * setInfo and setIcon after construction.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

public class DessertationTitle extends RelativeLayout{

	Context context;
	
	protected int width;
	protected int height;

	RelativeLayout iconLayout;
	ImageView icon;

	TextView title;
	TextView info;
	LinearLayout textLayout;
	
	public DessertationTitle(Context context) {
		super(context);
		this.context=context;
		
		
		setBackgroundColor(Color.WHITE);
		width=UiHelper.getScreenWidthNow(context);
		// The height leaves out the status bar, and both fields must be set before init, which
		// reads them for every size.
		height=UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		
		init();
	}
	private void init() {
		
		iconLayout=new RelativeLayout(context);
		iconLayout.setLayoutParams(new RelativeLayout.LayoutParams(68*width/320, 62*height/455));
		iconLayout.setPadding(12*width/320, 6*height/455, 0, 0);
		
		icon=new ImageView(context);
		icon.setBackgroundResource(R.drawable.icon_bg);
		icon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		
		title= new TextView(context);
		title.setTextSize(22*width/320/UiHelper.DENSITY);
		// Both containers are added to this RelativeLayout without placement rules, so they start
		// at the top left, and the 70-unit left padding keeps the title clear of the 68-unit icon
		// box.
		title.setPadding(70*width/320, 12*height/455, 0, 0);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		
		info=new TextView(context);
		info.setPadding(5*width/320, 20*height/455, 0, 0);
		info.setTextSize(15*width/320/UiHelper.DENSITY);
		info.setTextColor(Color.BLACK);
		

		
		textLayout=new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.addView(title);
		textLayout.addView(info);
		iconLayout.addView(icon);
		
		
		addView(iconLayout);
		addView(textLayout);
		
	}
	public ImageView getImageView(){
		return icon;
	}
	public void setTitle(String str){
		title.setText(str);
	}
	public void setInfo(String str){
		info.setText(str);
	}
	/**
	 * The image becomes the background, replacing icon_bg, rather than the view's source.
	 */
	public void setIcon(int img){
		icon.setBackgroundResource(img);
	}

}
