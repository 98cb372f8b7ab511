/*
 * Drop-down menu in which a transparent ImageButton toggles a ListView and its background image
 * between shown and hidden, then forwards the click to the listener given through setMyListener.
 * Both start hidden, and remove hides them again. Callers fill the ListView themselves through
 * getListView. Sizes are scaled from a 320 by 455 reference.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennotra.R;

public class MenuLayout extends RelativeLayout{

	ImageButton menu;
	ImageButton menuListBackground;
	ListView menuList;
	Context context;
	OnClickListener listener;
	
	int width;
	int height;
	public MenuLayout(Context context,boolean isHotMenu) {
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		init(isHotMenu);
		initListener();
	}
	
	private void init(boolean isHotMenu){
		menu = new ImageButton(context);
		menu.setLayoutParams(new RelativeLayout.LayoutParams(width*160/320, height*34/455));
		menu.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		menuListBackground = new ImageButton(context);
		menuListBackground.setBackgroundResource(R.drawable.bg_menu);
		menuListBackground.setLayoutParams(new RelativeLayout.LayoutParams(width*160/320, height*220/455));
		// When the usable height is exactly the 455 reference, the background is made slightly
		// taller, 224 instead of 220.
		if(height==455){
			menuListBackground.setLayoutParams(new RelativeLayout.LayoutParams(width*160/320, height*224/455));
		}
		
		menuList = new ListView(context);
		menuList.setLayoutParams(new RelativeLayout.LayoutParams(width*150/320, RelativeLayout.LayoutParams.WRAP_CONTENT));
		menuList.setPadding(width*18/320, height*36/455, 0, 0);
		
		int resId = R.drawable.bottom_menu_list;
		Drawable d = context.getResources().getDrawable(resId);
		menuList.setDivider(d);
		
		addView(menuListBackground);
		addView(menuList);
		// The button is added last, so it is drawn above the list and its background.
		addView(menu);
		// The hot variant is shifted 137/320 of the width in and 4/455 down; the other is shifted
		// 152/320 in with no top inset.
		if(isHotMenu){
			setPadding(width*137/320, height*4/455, 0, 0);
		}else{
			setPadding(width*152/320, 0, 0, 0);
		}
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height*300/455));
		
		menuList.setVisibility(View.GONE);
		menuListBackground.setVisibility(View.GONE);
	}
	
	private void initListener(){
		menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle the drop-down menu
				if(menuList.getVisibility()==View.VISIBLE){
					menuList.setVisibility(View.GONE);
					menuListBackground.setVisibility(View.GONE);
				}else{
					menuList.setVisibility(View.VISIBLE);
					menuListBackground.setVisibility(View.VISIBLE);
				}
				// setMyListener must have been called before the first click, because the listener
				// is invoked after every toggle without a check.
				listener.onClick(v);
			}
		});
	}
	
	public void setMyListener(OnClickListener listener){
		this.listener = listener;
	}
	
	public void remove(){
		menuList.setVisibility(View.GONE);
		menuListBackground.setVisibility(View.GONE);
	}
	
	public ListView getListView(){
		return menuList;
	}
}
