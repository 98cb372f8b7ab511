/*
 * Builds one comment row. A narrow left column holds the avatar and user name. A right column
 * stacks three images into a speech bubble, whose middle holds the comment text, a divider and a
 * row with floor, date and star image. Both columns sit at the top-left of the row. The bubble's
 * inner rows are padded left by the same 55 reference units the left column is wide, so their
 * content clears the avatar. The setters fill the views after construction, and the star rating
 * maps 1 to 5 onto fixed images.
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

/****
 * 评论页按钮
 *
 */
public class CommentListItem extends RelativeLayout {
	
	/*--------------------------------context------------------------------------*/
	protected Context context;
	/*------------------------------图片尺寸------------------------------------------*/
	protected int width;
	/**
	 * Usable screen size: full width, and height minus the status bar. Sizes below are fractions
	 * of 320 and 455 reference units.
	 */
	protected int height;
	
	/*--------------------------------左1------------------------------------*/
	protected LinearLayout leftLinearLayout;
	
	/*--------------------------------用户头像------------------------------------*/
	protected ImageView userIcon;
	
	/*--------------------------------用户名字------------------------------------*/
	protected TextView userName;
	
	/*--------------------------------右------------------------------------*/
	protected LinearLayout rightLinearLayout;
	
	/*--------------------------------上------------------------------------*/
	protected RelativeLayout bbsTop;
	protected ImageView star;

	
	/*--------------------------------中1------------------------------------*/
	protected LinearLayout bbsCenter;
	/*--------------------------------中--评论------------------------------------*/
	protected TextView comment;
	/*--------------------------------中线-------------------------------*/
	protected ImageView bbsLine;
	protected ImageView line;
	protected RelativeLayout bbsLineLayout;
	
	/*--------------------------------中底------------------------------------*/
	protected LinearLayout bottomLayout;
	/*--------------------------------楼层------------------------------------*/
	protected TextView floor;
	/*--------------------------------时间------------------------------------*/
	protected TextView date;
	
	/*------------------------------下------------------------------------*/
	protected RelativeLayout bbsBottom;
	
	public CommentListItem(Context context) {
		super(context);
		this.context=context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)
				- UiHelper.STATUSBARHEIGHT;
		init();
		
		/*-------------------------总根布局---------------------------------*/
		this.setBackgroundColor(Color.WHITE);
	}

	private void init() {
		// The right column is added first, so the left column added after it draws on top where
		// they overlap at the top-left.
		initRightLayout();
		initLeftLayout();
	}
	private void initLeftLayout() {
		leftLinearLayout=new LinearLayout(context);
		leftLinearLayout.setOrientation(LinearLayout.VERTICAL);
		leftLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		leftLinearLayout.setPadding(0, 5*height/455, 0, 0);
		// 55 of 320 width units, matching the left padding of the bubble's inner rows. On a 480 px
		// screen both come to 82 px.
		leftLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(width*55/320,RelativeLayout.LayoutParams.WRAP_CONTENT));
		/*-----------------------名字------------------------------------*/
		userName=new TextView(context);
		userName.setTextSize(15*width/320/UiHelper.DENSITY);
		userName.setGravity(Gravity.CENTER);
		userName.setTextColor(getColor(R.drawable.green));
		userName.setTypeface(Typeface.DEFAULT_BOLD);
	
		
		/*-----------------------头像------------------------------------*/
		userIcon=new ImageView(context);
		// Both sides scale by width, so the avatar stays square.
		userIcon.setLayoutParams(new RelativeLayout.LayoutParams(30*width/320,30*width/320));
		userIcon.setBackgroundResource(R.drawable.user_1);
		leftLinearLayout.addView(userIcon);
		// The avatar comes first, with the name below it.
		leftLinearLayout.addView(userName);
		this.addView(leftLinearLayout);
	}
	
	private void initRightLayout() {
		/*-----------------------右------------------------------------*/
		rightLinearLayout=new LinearLayout(context);
		rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
		rightLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The bubble pieces are added in top, center, bottom order, which sets their vertical
		// order. The top and bottom padding frame them.
		rightLinearLayout.setPadding(10*width/320, 5*height/455, 0, 10*height/455);
		initBbsTop();
		initBbsCenter();
		initBbsBottom();
		this.addView(rightLinearLayout);
	}
	
	/*-----------------------右1---上------------------------------------*/
	private void initBbsTop() {
		bbsTop=new RelativeLayout(context);
		// Fixed at 18 of 455 height units. Only the center piece wraps its content, so the bubble
		// grows with the comment text.
		bbsTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,height*18/455));
		bbsTop.setBackgroundResource(R.drawable.bbs_top);
		rightLinearLayout.addView(bbsTop);
	}
	/*-----------------------右3---下------------------------------------*/
	private void initBbsBottom() {
		bbsBottom=new RelativeLayout(context);
		bbsBottom.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,height*10/455));
		bbsBottom.setBackgroundResource(R.drawable.bbs_bottom);
		rightLinearLayout.addView(bbsBottom);
	}
	
	/*-----------------------右2---中------------------------------------*/
	
	private void initBbsCenter() {
		bbsCenter=new LinearLayout(context);
		bbsCenter.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		bbsCenter.setBackgroundResource(R.drawable.bbs_center);
		bbsCenter.setGravity(Gravity.CENTER_HORIZONTAL);
		bbsCenter.setOrientation(LinearLayout.VERTICAL);
		/*-----------------------右3---评论------------------------------------*/
		comment=new TextView(context);
		comment.setTextSize(18*width/320/UiHelper.DENSITY);
		// The 55-unit left inset matches the left column's width, so the text starts right of the
		// avatar. The right inset keeps it 10 units off the bubble edge.
		comment.setPadding(55*width/320, 0, 10*width/320, 0);
		comment.setTextColor(getColor(R.drawable.black));
		
		
		
		/*-----------------------右3---线------------------------------------*/
		bbsLine=new ImageView(context);
		// One pixel tall and as wide as its holder. The holder's padding gives the divider the
		// same insets as the comment text.
		bbsLine.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1));
		bbsLine.setBackgroundResource(R.drawable.bbs_line);
		
		bbsLineLayout=new RelativeLayout(context);
		bbsLineLayout.setPadding(55*width/320, 0, 10*width/320, 0);
		bbsLineLayout.addView(bbsLine);
		
		/*-----------------------右3---底------------------------------------*/
		bottomLayout=new LinearLayout(context);
		bottomLayout.setPadding(55*width/320, 0, 10*width/320, 0);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		/***************************楼层时间****************************/
		floor=new TextView(context);
		floor.setTextSize(14*width/320/UiHelper.DENSITY);
		// Fixed widths of 42 and 110 units for floor and date keep the star image at a stable
		// horizontal position whatever the text length.
		floor.setWidth(42*width/320);
		
		date=new TextView(context);
		date.setTextSize(14*width/320/UiHelper.DENSITY);
		date.setWidth(110*width/320);
		/**************************星*********************************/
		star=new ImageView(context);
		// 74 by 14 units, the same as in the game list row. It shows the three-star image until
		// setStars changes it.
		star.setLayoutParams(new RelativeLayout.LayoutParams(74*width/320,14*height/455));
		star.setBackgroundResource(R.drawable.start_s_3);
		
		
		bottomLayout.addView(floor);
		bottomLayout.addView(date);
		bottomLayout.addView(star);
		
		// Top to bottom in the bubble's center: comment, then divider, then the floor/date/star
		// row.
		bbsCenter.addView(comment);
		bbsCenter.addView(bbsLineLayout);
		bbsCenter.addView(bottomLayout);
		rightLinearLayout.addView(bbsCenter);
	}

	
	/********************************颜色**********************************/
	protected int getColor(int id){
		// Resolves a color resource id through the context's resources.
		return context.getResources().getColor(id);
	}
	
	/*--------------------------填充资源===请一定要填充------------------------------------*/
	/*--------------------------用户名字------------------------------------*/
	public void setuserName(String str) {
		// These setters have no null checks. Every view they touch is created in the constructor.
		this.userName.setText(str);
	}
	/*--------------------------用户头像------------------------------------*/
	public void setuserIcon(int source) {
		this.userIcon.setBackgroundResource(source);
	}
	/*-----------------------------评论----------------------------*/
	public void setComment(String str){
		this.comment.setText(str);
	}
	/*-----------------------------第几楼----------------------------*/
	public void setFloor(String str){
		this.floor.setText(str);
	}
	/*-----------------------------时间----------------------------*/
	public void setDate(String str){
		this.date.setText(str);
	}
	/*-----------------------------游戏星星------------------------*/
	public void setStars(int i){
		// Values above 5 or below 0 get the five-star image, and since no case below matches them,
		// it stays. 0 matches neither branch and keeps the current image, e.g. setStars(7) shows
		// five stars, while setStars(0) keeps three on a new item.
		if(i>5||i<0){
			star.setBackgroundResource(R.drawable.start_s_5);
		}
		switch(i){
		case 5:
			star.setBackgroundResource(R.drawable.start_s_5);
			break;
		case 4:
			star.setBackgroundResource(R.drawable.start_s_4);
			break;
		case 3:
			star.setBackgroundResource(R.drawable.start_s_3);
			break;
		case 2:
			star.setBackgroundResource(R.drawable.start_s_2);
			break;
		case 1:
			star.setBackgroundResource(R.drawable.start_s_1);
			break;
		}
	}


}
