/*
 * Builds one game list row inside an inner white layout: an icon on the left, then name, type,
 * size, a star image and a charge label. Every child is added to the inner RelativeLayout without
 * position rules. Each therefore sits at its top-left and is placed only by padding, measured in a
 * 320 by 455 reference frame scaled to the usable screen. The constructor calls the overridable
 * init, so subclasses choose which parts exist, and the setters skip views that were never built.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

/**
 * 游戏列表的每个item
 */
public class DGListItem extends RelativeLayout {
	/*--------------------------------根布局------------------------------------*/
	protected RelativeLayout layout;
	
	/*--------------------------------游戏图标------------------------------------*/
	protected RelativeLayout iconLayout;
	protected LinearLayout gameIconBG;
	protected ImageView gameIcon;
	/*--------------------------------游戏名字------------------------------------*/
	protected TextView gameName;
	/*--------------------------------星星-等卡-----------------------------------*/
	protected RelativeLayout starLayout;
	protected ImageView gameStar;
	protected TextView chargeType;
	/*--------------------------------教程-体育-----------------------------------*/
	protected TextView gameInfo;
	protected TextView gameType;
	protected TextView gameSize;
	/*--------------------------------context------------------------------------*/
	protected Context context;
	/*------------------------------图片尺寸------------------------------------------*/
	protected int width;
	/**
	 * Full screen width, and height minus the status bar. Every size below is a fraction of 320
	 * width or 455 height units.
	 */
	protected int height;
	
	

	
	public DGListItem(Context context) {
		super(context);
		this.context=context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)
				- UiHelper.STATUSBARHEIGHT;
		/*-------------------------总根布局---------------------------------*/
		layout=new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);
		
		// init runs inside this constructor, so a subclass's override runs before that subclass's
		// own field initializers. The inner layout is created just above because every init step
		// adds to it.
		init();
		this.addView(layout);
	}
	
	/****
	 * 初始化
	 *****/
	protected void init() {
		
		// Call order is add order, so later views draw over earlier ones. The text paddings start
		// past the 74-unit icon column.
		initGameName();
		initGameIcon();
		initGameType();
		initGameSize();
		initGameStar();
		initChargeType();
	}
	
	
	/*********************************游戏名字***************************/
	protected void initGameName() {
		gameName=new TextView(context);

		gameName.setSingleLine(true);
		
		// 230 of 320 units wide, counting the 80-unit left padding. The single-line setting above
		// keeps the name to one line.
		gameName.setWidth(width*230/320);
		gameName.setTextSize(18*width/320/UiHelper.DENSITY);
		gameName.setPadding(width*80/320, 9*height/455, 0, 0);
		gameName.setTypeface(Typeface.DEFAULT_BOLD);
		gameName.setTextColor(getColor(R.drawable.black));
		gameName.setText("");
		layout.addView(gameName);
	}
	/*--------------------------------游戏类型------------------------------------*/
	protected void initGameType() {
		gameType=new TextView(context);
		gameType.setPadding(width*80/320, 35*height/455, 0, 0);
		gameType.setTextColor(getColor(R.drawable.grey));
		gameType.setTypeface(Typeface.DEFAULT_BOLD);
		gameType.setText("体育");
		gameType.setTextSize(14*width/320/UiHelper.DENSITY);
		layout.addView(gameType);
	}
	
	/*--------------------------------游戏大小------------------------------------*/
	protected void initGameSize() {
		gameSize=new TextView(context);
		// Starts 120 units in, on the same 35-unit line as the type label, which starts at 80.
		gameSize.setPadding(120*width/320, 35*height/455, 0, 0);
		gameSize.setTextColor(getColor(R.drawable.grey));
		gameSize.setTextSize(14*width/320/UiHelper.DENSITY);
		gameSize.setText("1.89MB");
		layout.addView(gameSize);
	}
	
	/*--------------------------------游戏信息------------------------------------*/
	protected void initGameInfo() {
		// Uses the same 80, 35 offset as the type label and spans 300 units on one line.
		gameInfo=new TextView(context);
		gameInfo.setPadding(80*width/320, 35*height/455, 0, 0);
		gameInfo.setWidth(300*width/320);
		gameInfo.setTextSize(14*width/320/UiHelper.DENSITY);
		gameInfo.setTextColor(getColor(R.drawable.grey_2));
		gameInfo.setTypeface(Typeface.DEFAULT_BOLD);	
		gameInfo.setSingleLine(true);
		gameInfo.setText("游戏信息游戏信息游戏信息游戏信息游戏");
		layout.addView(gameInfo);
	}
	
	/*--------------------------------收费方式------------------------------------*/
	protected void initChargeType() {
		chargeType=new TextView(context);
		// Placed 238 units across and 13 down, in the upper right above the star image at 220, 36.
		chargeType.setPadding(238*width/320, 13*height/455, 0, 0);
		chargeType.setTextColor(getColor(R.drawable.grey_2));
		chargeType.setTypeface(Typeface.DEFAULT_BOLD);
		chargeType.setTextSize(14*width/320/UiHelper.DENSITY);
		chargeType.setText("完全免费");
		layout.addView(chargeType);
	}
	
	/*--------------------------------星星------------------------------------*/
	protected void initGameStar() {
		starLayout=new RelativeLayout(context);
		// Padding on the holder positions the star image, since the image itself carries only its
		// size.
		starLayout.setPadding(220*width/320, 36*height/455, 0, 0);
		
		gameStar=new ImageView(context);
		gameStar.setLayoutParams(new RelativeLayout.LayoutParams(74*width/320,14*height/455));
		gameStar.setBackgroundResource(R.drawable.start_s_3);
	
		starLayout.addView(gameStar);
		layout.addView(starLayout);
	}

	/*--------------------------------游戏图标------------------------------------*/
	protected void initGameIcon() {
		iconLayout=new RelativeLayout(context);
		// 74 units wide: 10 units of left padding plus the 64-unit background square.
		iconLayout.setLayoutParams(new RelativeLayout.LayoutParams(74 * width / 320,64*height/455));
		iconLayout.setPadding(10*width/320, 0, 0, 0);
		gameIcon=new ImageView(context);
		// The 48-unit icon is centered in the 64-unit background, leaving 8 units on each side.
		// Both squares scale by width, so they stay square.
		gameIcon.setLayoutParams(new RelativeLayout.LayoutParams(48 * width / 320,48 * width / 320));
		
		gameIconBG=new LinearLayout(context);
		gameIconBG.setBackgroundResource(R.drawable.icon_bg);
		gameIconBG.setLayoutParams(new RelativeLayout.LayoutParams(64 * width / 320,64 * width / 320));
		gameIconBG.setGravity(Gravity.CENTER);
		
		gameIconBG.addView(gameIcon);
		iconLayout.addView(gameIconBG);
		layout.addView(iconLayout);
	}
	
	/*--------------------------填充资源------------------------------------*/
	/*--------------------------游戏图标------------------------------------*/
	public void setIcon(int icon){
		// Each setter checks for null because an overriding init may skip building that view, as
		// the category row does for type, size and charge.
		if(gameIcon!=null){
			gameIcon.setBackgroundResource(icon);
		}
	}
	/*--------------------------游戏星星------------------------------------*/
	public void setStars(int i){
		if(gameStar!=null){
			// Same fallback as the comment row. Values above 5 or below 0 show five stars, while 0
			// matches no case and keeps the current image.
			if(i>5||i<0){
				gameStar.setBackgroundResource(R.drawable.start_s_5);
			}
			switch(i){
			case 5:
				gameStar.setBackgroundResource(R.drawable.start_s_5);
				break;
			case 4:
				gameStar.setBackgroundResource(R.drawable.start_s_4);
				break;
			case 3:
				gameStar.setBackgroundResource(R.drawable.start_s_3);
				break;
			case 2:
				gameStar.setBackgroundResource(R.drawable.start_s_2);
				break;
			case 1:
				gameStar.setBackgroundResource(R.drawable.start_s_1);
				break;
			}
		}
	}
	/*--------------------------游戏名字------------------------------------*/
	public void setGameName(String str){
		if(gameName!=null){
			gameName.setText(str);
		}

	}
	/*--------------------------游戏类型------------------------------------*/
	public void setGameType(String str){
		if(gameType!=null){
			gameType.setText(str);
		}

	}
	/*--------------------------游戏大小------------------------------------*/
	public void setGameSize(String str){
		if(gameSize!=null){
			gameSize.setText(str);
		}
	}
	
	/*--------------------------游戏信息------------------------------------*/
	public void setGameInfo(String str){
		if(gameInfo!=null){
			gameInfo.setText(str);
		}
	}
	/*--------------------------收费方式------------------------------------*/
	public void setChargeType(String str){
		if(chargeType!=null){
			chargeType.setText(str);
		}
	}
	
	/********************************颜色**********************************/
	protected int getColor(int id){
		return context.getResources().getColor(id);
	}
	
	/********************************游戏图标**********************************/
	public ImageView getImageView(){
		// Returns the icon view itself, or null if init never called initGameIcon.
		return gameIcon;
	}

}
