/*
 * Reuses the game list row for a category entry and builds only the icon, a title and a trailing
 * image. The type, size and charge views of the parent are never created, so the parent's setters
 * for them do nothing.
 */
package com.fennotra.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

/**分类列表每个按钮的效果
 */
public class AssortmentListItem extends DGListItem {
	public AssortmentListItem(Context context) {
		super(context);
		
	}
	/****
	 * 初始化
	 *****/
	@Override
	protected void init() {
		// This runs from the parent constructor. This order is also the add order, so later views
		// draw over earlier ones in the shared layout.
		initGameIcon();
		initGameName();
		initGameStar();
	}
	
	
	/*********************************游戏图标***************************/
	@Override
	protected void initGameIcon() {
		super.initGameIcon();
		this.gameIconBG.setBackgroundResource(R.drawable.white);
	}
	
	
	/*********************************游戏名字***************************/
	@Override
	protected void initGameName() {
		super.initGameName();
		this.gameName.setTextSize(width*20/320/UiHelper.DENSITY);
		this.gameName.setText("周下载排行");
		this.gameName.setWidth(240*width/320);
		this.gameName.setPadding(90*width/320, 15*height/455, 0, 0);
	}
	
	/*********************************游戏星星***************************/
	@Override
	protected void initGameStar() {
		super.initGameStar();
		// The parent creates and adds the star holder first. This override only moves it to 250
		// units across and swaps the image's size and background.
		starLayout.setPadding(250*width/320, 20*height/455, 0, 0);
		gameStar.setLayoutParams(new RelativeLayout.LayoutParams( width*17/320, height*24/455 ));
		gameStar.setBackgroundResource(R.drawable.typeto);
	}

}
