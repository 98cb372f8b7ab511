/*
 * Builds one row of a download list inside a white inner layout: a game icon, a name, a time text,
 * right-aligned state and info texts, a pause or begin icon, and a progress bar. Each child is
 * added to that RelativeLayout without placement rules, so it starts at the top left and is placed
 * only by padding scaled against a 320 by 455 layout. Children added later draw on top, which is
 * why updateDownLoadBar re-adds the bar. Callers drive the row through the setters, setPosition
 * and setDownLoadState.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.common.DGProgressBar;
import com.fennotra.ui.UiHelper;

public class DownloadListItem extends RelativeLayout{


	Context context;
	
	protected int width;
	protected int height;
	
	protected RelativeLayout layout;
	protected DGProgressBar downLoadBar;
	protected ImageView downLoadIcon, gameIcon;
	
	protected LinearLayout gameIconBG;

	protected TextView gameName, downLoadInfo, downLoadState, needTime;
	protected RelativeLayout iconLayout, downIconLayout, downBarLayout;
	
	public DownloadListItem(Context context) {
		
		super(context);
		this.context=context;
		width=UiHelper.getScreenWidthNow(context);
		// Both fields must be set before init, because every init step reads them.
		height=UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		layout=new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);
		
		init();
		
		addView(layout);
	}
	/**
	 * The order of these calls fixes the drawing order, so the pause icon lands over the game icon
	 * and the bar lands over the texts.
	 */
	private void init(){
		initGameIcon();
		initGameName();
		initNeedTime();
		initDownLoadState();
		initDownLoadInfo();
		initDownLoadIcon();
		initDownLoadBar();
		
	}
	private void initGameIcon(){
		iconLayout=new RelativeLayout(context);
		iconLayout.setLayoutParams(new RelativeLayout.LayoutParams(74*width/320, 72*height/455));
		iconLayout.setPadding(10*width/320, 8*height/455, 0, 0);
		
		gameIcon=new ImageView(context);
		// Both sides scale by width so the icon stays square, and gravity on gameIconBG centres
		// the 48-unit icon in the 64-unit box with 8 units on each side.
		gameIcon.setLayoutParams(new RelativeLayout.LayoutParams(48*width/320, 48*width/320));
		
		gameIconBG=new LinearLayout(context);
		gameIconBG.setBackgroundResource(R.drawable.icon_bg);
		gameIconBG.setLayoutParams(new RelativeLayout.LayoutParams(64*width/320, 64*width/320));
		gameIconBG.setGravity(Gravity.CENTER);
		
		gameIconBG.addView(gameIcon);
		
		iconLayout.addView(gameIconBG);
		
		layout.addView(iconLayout);
	}
	private void initGameName(){
		gameName=new TextView(context);
		gameName.setSingleLine(true);
		// The 250-unit width includes the 80-unit left padding, which leaves about 170 units for
		// the single line of text.
		gameName.setWidth(250*width/320);
		gameName.setTextSize(18*width/320/UiHelper.DENSITY);
		gameName.setPadding(80*width/320, 9*height/455, 0, 0);
		gameName.setTypeface(Typeface.DEFAULT_BOLD);
		gameName.setTextColor(Color.BLACK);
		layout.addView(gameName);
	}
	private void initDownLoadState(){
		downLoadState=new TextView(context);
		downLoadState.setTextSize(14*width/320/UiHelper.DENSITY);
		downLoadState.setTextColor(getColor(R.drawable.grey));
		// Copying through MarginLayoutParams yields plain fill-width, wrap-height params, and the
		// full width lets right gravity push the text to the right edge, 10 units in.
		downLoadState.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)));
		downLoadState.setGravity(Gravity.RIGHT);
		downLoadState.setPadding(0, 13*height/455, 10*width/320, 0);
		layout.addView(downLoadState);
	}
	private void initDownLoadInfo(){
		downLoadInfo=new TextView(context);
		downLoadInfo.setTextColor(getColor(R.drawable.grey));
		downLoadInfo.setTextSize(13*width/320/UiHelper.DENSITY);
		downLoadInfo.setGravity(Gravity.RIGHT);
		downLoadInfo.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
									 LayoutParams.WRAP_CONTENT));
		downLoadInfo.setPadding(0, 43*height/455,  10*width/320, 0);
		layout.addView(downLoadInfo);
		
	}
	private void initNeedTime(){
		needTime=new TextView(context);
		needTime.setTextSize(13*width/320/UiHelper.DENSITY);
		needTime.setTextColor(getColor(R.drawable.grey));
		needTime.setPadding(80*width/320, 43*height/455, 0, 0);
		layout.addView(needTime);
	}
	private void initDownLoadIcon(){
		downIconLayout=new RelativeLayout(context);
		// With this padding the 45-unit icon overlaps the game icon box, which ends at 74 units
		// from the left.
		downIconLayout.setPadding(35*width/320, 28*height/455, 0, 0);
		
		downLoadIcon=new ImageView(context);
		downLoadIcon.setLayoutParams(new RelativeLayout.LayoutParams(45*width/320, 45*width/320));
		downLoadIcon.setBackgroundResource(R.drawable.pause);
		downIconLayout.addView(downLoadIcon);
		layout.addView(downIconLayout);
	}
	private void initDownLoadBar(){
		downBarLayout=new RelativeLayout(context);
		downBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(320*width/320,41*height/455));
		// The 38-unit top padding leaves 3 of the 41 units for the bar's height, for example 82
		// minus 76 gives 6 pixels at a 910-pixel height, and the side padding leaves 228 units of
		// width.
		downBarLayout.setPadding(82*width/320, 38*height/455, 10*width/320, 0);
		
		downLoadBar=new DGProgressBar(context);
		downLoadBar.setBackgroundResource(R.drawable.backbar);
		
		downBarLayout.addView(downLoadBar);
		layout.addView(downBarLayout);
	}
	public void updateDownLoadBar(){
		if(downBarLayout!=null){
			// Removing and re-adding moves the bar container to the end of the child list, so it
			// draws above every sibling.
			layout.removeView(downBarLayout);
			layout.addView(downBarLayout);
		}

	}
	protected int getColor(int c){
		return context.getResources().getColor(c);
	}

	public void setGameName(String str){
		gameName.setText(str);
	}
	public void setGameIcon(int img){
		gameIcon.setBackgroundResource(img);
	}
	public void setNeedTime(String str){
		needTime.setText(str);
	}
	public void setDownLoadInfo(String str){
		downLoadInfo.setText(str);
	}
	/**
	 * This overrides View's method, so the listener goes to the pause icon only and not to the
	 * whole row.
	 */
	public void setOnClickListener(View.OnClickListener l){
		downLoadIcon.setOnClickListener(l);
	}
	public void setPosition(int current, int total){
		downLoadBar.setPosition(current, total);
	}	
	public ImageView getImageView(){
		return gameIcon;
	}
	/**
	 * True shows the pause drawable with the first label and false shows the begin drawable with
	 * the second, so the icon and the text always change together.
	 */
	public void setDownLoadState(boolean b){
		
		if(b){
			downLoadIcon.setBackgroundResource(R.drawable.pause);
			downLoadState.setText("下载中");
		}else{
			downLoadIcon.setBackgroundResource(R.drawable.begin);
			downLoadState.setText("暂  停");
		}
		
	}
	public DGProgressBar getDownLoadBar(){
		return downLoadBar;
	}
}
