/*
 * Builds the game detail header, with an icon, a bold single-line name, and right-aligned download
 * type and size above a pair of tabs for details and comments. Sizes are fractions of a 320 by 455
 * grid, scaled to the screen width and the usable height. Big screens get their own background and
 * top padding. setInfoChecked switches which tab looks selected; the other setters only change
 * text or the icon.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.R;

public class GameInfoTitle extends LinearLayout {
	
	RelativeLayout layout;

	RelativeLayout imageLayout;

	ImageView image;

	TextView title;

	TextView downType;

	TextView downLoadSize;

	LinearLayout textLayout;

	TextView infoTitle;

	TextView commentTitle;

	Context context;
	
	int width;
	
	int height;

	public GameInfoTitle(Context context) {
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)
				- UiHelper.STATUSBARHEIGHT;
		init();
	}

	private void init() {
		// The header takes 130/455 of the height, the same band that GameInfoContent and
		// GameInfoList leave free at the top with their padding.
		setLayoutParams(new LayoutParams(-1, height * 130 / 455));
		setPadding(0, height * 34 / 455, 0, 0);
		setOrientation(LinearLayout.VERTICAL);

		
		// This padding replaces the value set above: 31/455 of the height on big screens and
		// 34/455 otherwise.
		if (UiHelper.isBig(context)) {
			
			setPadding(0, height * 31 / 455, 0, 0);
			
		} else {

			setPadding(0, height * 34 / 455, 0, 0);			
		}

		// The header row's children get no RelativeLayout rules, so they overlap and are placed
		// only by padding and width.
		layout = new RelativeLayout(context);
		layout.setLayoutParams(new LayoutParams(-1, height * 64 / 455));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		if (UiHelper.isBig(context)) {
			
			layout.setBackgroundResource(R.drawable.bg_title_three_8);
			
		} else {

			layout.setBackgroundResource(R.drawable.bg_title_three);			
		}

		imageLayout = new RelativeLayout(context);
		imageLayout.setPadding(width * 15 / 320,
				height * 5 / 455, 0, 0);

		image = new ImageView(context);
		image.setLayoutParams(new LayoutParams(width * 50 / 320,
				height * 50 / 455));

		imageLayout.addView(image);

		title = new TextView(context);
		title.setText("标题");
		title.setSingleLine(true);

		title.setTypeface(Typeface.DEFAULT_BOLD);

		// The 75/320 left padding clears the icon, which spans from 15/320 to 65/320 of the width.
		title.setPadding(width * 75 / 320, height * 10 / 455, 0, 0);
		title.setWidth(width * 255 / 320);
		title.setTextSize(width * 20 / 320 / UiHelper.DENSITY);
		title.setTextColor(Color.BLACK);

		downType = new TextView(context);
		// Type and size both span the full width with right gravity, so each ends 10/320 from the
		// right edge. They are stacked by top padding at 12/455 and 36/455.
		downType.setWidth(width);
		downType.setGravity(Gravity.RIGHT);
		downType.setTypeface(Typeface.DEFAULT_BOLD);

		downType.setTextSize(width * 15 / 320 / UiHelper.DENSITY);
		downType.setTextColor(Color.GRAY);

		downType.setPadding(0, height * 12 / 455, width * 10 / 320, 0);

		downLoadSize = new TextView(context);
		downLoadSize.setWidth(width);
		downLoadSize.setGravity(Gravity.RIGHT);

		downLoadSize.setTypeface(Typeface.DEFAULT_BOLD);

		downLoadSize.setTextSize(width * 13 / 320 / UiHelper.DENSITY);
		downLoadSize.setTextColor(Color.GRAY);

		downLoadSize.setPadding(0, height * 36 / 455, width * 10 / 320, 0);

		layout.addView(imageLayout);
		layout.addView(title);
		layout.addView(downType);
		layout.addView(downLoadSize);

		// Tab row with two half-width tabs; the details tab on the left starts with the selected
		// style.
		textLayout = new LinearLayout(context);

		infoTitle = new TextView(context);
		infoTitle.setFocusableInTouchMode(true);
		infoTitle.setText("游戏详情");

		infoTitle.setTextSize(width * 20 / 320 / UiHelper.DENSITY);
		infoTitle.setGravity(Gravity.CENTER);

		infoTitle.setTextColor(Color.BLACK);

		infoTitle.setLayoutParams(new LayoutParams(width * 160 / 320,
				height * 32 / 455));
		infoTitle.setBackgroundResource(R.drawable.bg_infotitle_focused);

		commentTitle = new TextView(context);

		commentTitle.setFocusableInTouchMode(true);
		commentTitle.setText("玩家评论");
		commentTitle.setGravity(Gravity.CENTER);
		commentTitle.setLayoutParams(new LayoutParams(width * 160 / 320,
				height * 32 / 455));
		commentTitle.setTextSize(width * 20 / 320 / UiHelper.DENSITY);
		commentTitle.setTextColor(Color.GRAY);

		commentTitle.setBackgroundResource(R.drawable.bg_comment_unfocused);
		

		textLayout.addView(infoTitle);
		textLayout.addView(commentTitle);

		addView(layout);
		addView(textLayout);

	}
	
	/**
	 * Keeps exactly one tab styled as selected. True gives details the focused background and
	 * black text and turns the comments tab grey; false does the reverse.
	 */
	public void setInfoChecked (boolean isFocused) {
		
		if (isFocused) {
			infoTitle.setBackgroundResource(R.drawable.bg_infotitle_focused);
			infoTitle.setTextColor(Color.BLACK);
			commentTitle.setBackgroundResource(R.drawable.bg_comment_unfocused);
			commentTitle.setTextColor(Color.GRAY);
		}else {
			infoTitle.setBackgroundResource(R.drawable.bg_infotitle_unfocused);
			infoTitle.setTextColor(Color.GRAY);
			commentTitle.setBackgroundResource(R.drawable.bg_comment_focused);
			commentTitle.setTextColor(Color.BLACK);
		}
	}

	public void setName(String name) {

		title.setText(name);

	}

	public void setIcon(Bitmap pth) {

		// A null bitmap shows the icon_null drawable in place of an icon.
		if (pth == null) {

			image.setImageResource(R.drawable.icon_null);

		} else {

			image.setImageBitmap(pth);

		}
	}

	public void setDownLoadType(String Type) {

		downType.setText(Type);
	}

	public void setDownLoadSize(String size) {

		downLoadSize.setText(size);
	}
	
	/**
	 * Appends the count in parentheses to the comments tab label; for example, 12 gives the label
	 * followed by (12).
	 */
	public void setBbsCnt (int cnt) {
		
		commentTitle.setText("玩家评论(" + cnt +")");
		
	}

}
