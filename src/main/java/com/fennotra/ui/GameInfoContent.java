/*
 * Builds the scrolling body of a game detail page: a screenshot with a centred overlay icon, a
 * table of labelled facts beside it, a pair of good and bad reputation badges, and an introduction
 * section. Every size and offset is a fraction of a 320 by 455 grid, scaled to the screen width
 * and usable height read once in the constructor. All sections go into one RelativeLayout inside a
 * ScrollView with no placement rules, so each is positioned only by its top padding and they
 * overlap in the order added. setNoPhoto puts a placeholder and a spinner over the screenshot, and
 * setPotho shows a bitmap or a fallback and restores the overlay icon.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennotra.R;

public class GameInfoContent extends RelativeLayout {

	RelativeLayout imageLayout;

	RelativeLayout textLayout;

	ImageView image;
	
	ImageView image_up;

	TextView type;

	TextView stars;

	TextView gameSize;

	TextView updateTime;

	TextView downLoadSize;

	TextView chargeType;

	TextView typeDetail;

	private RelativeLayout starLayout;

	ImageView starsDetail;

	TextView gameSizeDetail;

	TextView updateTimeDetail;

	TextView downLoadSizeDetail;

	TextView chargeTypeDetail;

	ImageView line1;

	ImageView line2;

	ImageView line3;

	ImageView line4;

	ImageView line5;

	TextView gameIntroTitle;

	TextView gameIntro;

	LinearLayout reputationLayout;

	LinearLayout goodReputationLayout;

	LinearLayout badReputationLayout;

	TextView goodReputation;

	TextView badReputation;
	
	Context context;

	private RelativeLayout relativeLayout;

	private int width;

	private int height;
	
	private LinearLayout introLayout;
	
	LinearLayout upLayout;

	public GameInfoContent(Context context) {
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		// Width and height are read once here, so every fraction below uses the size at
		// construction.
		height = UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		init();
	}

	private void init() {

		LayoutParams lp = new LayoutParams(-1, -1);

		setLayoutParams(new LayoutParams(-1, -1));
		// Keeps the scroll area clear of the top 130/455 and bottom 60/455 of the height. With a
		// usable height of 910 px, that is 260 px above and 120 px below.
		setPadding(width * 8 / 320, height * 130 / 455,
				width * 9 / 320, height * 60 / 455);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lp);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundColor(Color.WHITE);

		// relativeLayout must exist before the init methods run, because the overridden addView
		// forwards into it.
		relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(lp);

		// super.addView is required here. The overridden addView would put the ScrollView inside
		// its own child relativeLayout instead of attaching it to this view.
		super.addView(scrollView);

		scrollView.addView(relativeLayout);

		initScreenshotLayout();
		
		initTextLayout();
		
		initGameIntro();
		
		initReputationLayout();
	}

	// Children go into the scrolling content layout.
	@Override
	public void addView(View child) {
		// Only the one-argument overload is redirected; the other addView overloads still add to
		// this RelativeLayout itself.
		relativeLayout.addView(child);
	}

	/**
	 * Screenshot block at the top-left, 130/320 of the width by 170/455 of the height. Its inner
	 * 20/320 and 10/455 padding insets both the screenshot and the centred overlay.
	 */
	public void initScreenshotLayout() {

		imageLayout = new RelativeLayout(context);
		imageLayout.setLayoutParams(new LayoutParams(width * 130 / 320,
				height * 170 / 455));
		imageLayout.setPadding(width * 20 / 320,
				height * 10 / 455, 0, 0);

		image = new ImageView(context);
		image.setLayoutParams(new LayoutParams(-1, -1));
		image.setImageResource(R.drawable.icon11);
		
		// upLayout fills the block and centres its single child. setNoPhoto and setPotho swap that
		// child between a ProgressBar and image_up.
		upLayout = new LinearLayout(context);
		upLayout.setGravity(Gravity.CENTER);
		upLayout.setLayoutParams(new LayoutParams(-1,-1));

		image_up = new ImageView(context);
		image_up.setLayoutParams(new LayoutParams(width * 42 / 320, width * 42 / 320));
		image_up.setImageResource(R.drawable.photo_icon_1);
		
		upLayout.addView(image_up);

		imageLayout.addView(image);
		imageLayout.addView(upLayout);

		addView(imageLayout);

	}
	
	/**
	 * The reputation row starts 170/455 down, level with the bottom of the screenshot block, and
	 * splits into two halves of 160/320 of the width each.
	 */
	private void initReputationLayout() {
		
		reputationLayout = new LinearLayout(context);

		reputationLayout.setOrientation(LinearLayout.HORIZONTAL);
		reputationLayout.setLayoutParams(new LayoutParams(-1, -2));
		reputationLayout.setGravity(Gravity.CENTER);
		reputationLayout.setPadding(0, height * 170 / 455, 0, 0);

		badReputationLayout = new LinearLayout(context);
		badReputationLayout.setGravity(Gravity.CENTER);
		badReputationLayout.setLayoutParams(new LayoutParams(width * 160 / 320, 
				height * 44 / 455));

		goodReputationLayout = new LinearLayout(context);		
		goodReputationLayout.setLayoutParams(new LayoutParams(width * 160 / 320, 
				height * 44 / 455));
		goodReputationLayout.setGravity(Gravity.CENTER);
		

		goodReputation = new TextView(context);		
		goodReputation.setTextColor(Color.WHITE);
		goodReputation.setSingleLine(true);
		goodReputation.setGravity(17);
		// width * 15 / 320 is integer division before the division by DENSITY. For example, a 480
		// px width gives 22, because 22.5 is truncated.
		goodReputation.setTextSize(width * 15 / 320 / UiHelper.DENSITY);
		goodReputation.setText("123456789");
		goodReputation.setMinHeight(width * 44 / 320);
		goodReputation.setBackgroundResource(R.drawable.good_reputation);

		badReputation = new TextView(context);
		badReputation.setTextColor(Color.WHITE);
		badReputation.setTextSize(width * 15 / 320 / UiHelper.DENSITY);
		badReputation.setGravity(17);
		badReputation.setText("1");
		badReputation.setMinHeight(width * 44 / 320);
		badReputation.setBackgroundResource(R.drawable.bad_reputaiton);

		// Good is added before bad, so the good badge takes the left half.
		goodReputationLayout.addView(goodReputation);
		badReputationLayout.addView(badReputation);
		reputationLayout.addView(goodReputationLayout);
		reputationLayout.addView(badReputationLayout);

		addView(reputationLayout);
		
	}

	/**
	 * Both setters rebalance the widths after changing the text, so the two badges keep a shared
	 * minimum width.
	 */
	public void setGoodReputation(String value) {
		goodReputation.setText(value);
		setTextWidth();
	}

	public void setBadReputation(String value) {
		badReputation.setText(value);
		setTextWidth();		
	}
	
	/**
	 * Gives both badges a minimum width equal to the larger of their current widths; for example,
	 * 120 px and 40 px give both a minimum of 120. The widths come from the most recent layout
	 * pass. A laid-out width is never below its minimum, so these minimums never shrink.
	 */
	private void setTextWidth(){
		int goodWidth = goodReputation.getWidth();
		
		int badWidth = badReputation.getWidth();
		
		int bigWidth ;
		
		if (goodWidth > badWidth) {
			bigWidth = goodWidth;
		}else {
			bigWidth = badWidth;
		}
		
		Log.i("bigWidth", bigWidth+"");
		
		badReputation.setMinWidth(bigWidth);
		goodReputation.setMinWidth(bigWidth);
	}

	/**
	 * Click listeners go on the half-width wrapper layouts, so the target is the whole half, not
	 * only the badge text.
	 */
	public void setGoodListener(OnClickListener l) {
		goodReputationLayout.setOnClickListener(l);
	}

	public void setBadListener(OnClickListener l) {
		badReputationLayout.setOnClickListener(l);
	}
	
	/**
	 * Fact table to the right of the screenshot, starting 153/320 of the width in. With no
	 * RelativeLayout rules, each row is placed only by top padding. Labels sit at 0, 25, 50, 75,
	 * 100 and 125 of 455, each divider sits 2 units above the next label, and values sit 70/320
	 * further right in the same rows.
	 */
	private void initTextLayout () {
		
	 	textLayout = new RelativeLayout(context);
	    
	    textLayout.setPadding(width * 153 / 320, height * 15 / 455, 0, 0);
	    
	
	    type = new TextView (context);
	    stars = new TextView (context);
	    gameSize = new TextView (context);
	    updateTime = new TextView (context);
	    downLoadSize = new TextView (context);
	    chargeType = new TextView (context);
	    
	    type.setTextColor(Color.BLACK);
	    float textWidth = width * 15 / 320 / UiHelper.DENSITY;
	    type.setTextSize(textWidth);
	    stars.setTextSize(textWidth);
	    gameSize.setTextSize(textWidth);
	    updateTime.setTextSize(textWidth);
	    downLoadSize.setTextSize(textWidth);
	    chargeType.setTextSize(textWidth);
	    stars.setTextColor(Color.BLACK);
	    gameSize.setTextColor(Color.BLACK);
	    updateTime.setTextColor(Color.BLACK);
	    downLoadSize.setTextColor(Color.BLACK);
	    chargeType.setTextColor(Color.BLACK);
	    type.setText("游戏类型:");
	    stars.setText("游戏星级:");
	    gameSize.setText("游戏大小:");
	    updateTime.setText("更新时间:");
	    downLoadSize.setText("下载次数:");
	    chargeType.setText("游戏资费:");
	    
	    type.setPadding(0, 0, 0, 0);
	    stars.setPadding(0, height * 25 / 455, 0, 0);
	    gameSize.setPadding(0, height * 50 / 455, 0, 0);
	    updateTime.setPadding(0, height * 75 / 455, 0, 0);
	    downLoadSize.setPadding(0, height * 100 / 455, 0, 0);
	    chargeType.setPadding(0, height * 125 / 455, 0, 0);
	    
	    starLayout = new RelativeLayout(context);

	    typeDetail = new TextView(context);
	    starsDetail = new ImageView(context);
	    gameSizeDetail = new TextView(context);
	    updateTimeDetail = new TextView(context);
	    downLoadSizeDetail = new TextView(context);
	    chargeTypeDetail = new TextView(context);
	    
	    typeDetail.setTextSize(textWidth);
	    starsDetail.setLayoutParams(new LayoutParams(width * 74 / 320,
	    		height * 14 / 455));
	    gameSizeDetail.setTextSize(textWidth);
	    updateTimeDetail.setTextSize(textWidth);
	    downLoadSizeDetail.setTextSize(textWidth);
	    chargeTypeDetail.setTextSize(textWidth);
	    typeDetail.setTextColor(Color.BLACK);
	    gameSizeDetail.setTextColor(Color.BLACK);
	    updateTimeDetail.setTextColor(Color.BLACK);
	    downLoadSizeDetail.setTextColor(Color.BLACK);
	    chargeTypeDetail.setTextColor(Color.BLACK);
	    
	    typeDetail.setPadding(width * 70 / 320, 0, 0, 0);
	    // The rating row holds an image inside starLayout, which carries the offset. It sits at
	    // 28/455, slightly lower than its label at 25/455.
	    starLayout.setPadding(width * 70 / 320, height * 28 / 455, 0, 0);
	    gameSizeDetail.setPadding(width * 70 / 320, height * 50 / 455, 0, 0);
	    updateTimeDetail.setPadding(width * 70 / 320, height * 75 / 455, 0, 0);
	    downLoadSizeDetail.setPadding(width * 70 / 320, height * 100 / 455, 0, 0);
	    chargeTypeDetail.setPadding(width * 70 / 320, height * 125 / 455, 0, 0);

	    
	    starLayout.addView(starsDetail);


	    line1 = new ImageView(context);
	    line2 = new ImageView(context);
	    line3 = new ImageView(context);
	    line4 = new ImageView(context);
	    line5 = new ImageView(context);
	    
	    // Five dividers at 23 to 123 of 455 separate the six rows.
	    line1.setPadding(0, height * 23 / 455, 0, 0);
	    line2.setPadding(0, height * 48 / 455, 0, 0);
	    line3.setPadding(0, height * 73 / 455, 0, 0);
	    line4.setPadding(0, height * 98 / 455, 0, 0);
	    line5.setPadding(0, height * 123 / 455, 0, 0);

	    
	    line1.setImageResource(R.drawable.line);
	    line2.setImageResource(R.drawable.line);
	    line3.setImageResource(R.drawable.line);
	    line4.setImageResource(R.drawable.line);
	    line5.setImageResource(R.drawable.line);
	    

	    textLayout.addView(type);
	    textLayout.addView(stars);
	    textLayout.addView(gameSize);
	    textLayout.addView(updateTime);
	    textLayout.addView(downLoadSize);
	    textLayout.addView(chargeType);
	    textLayout.addView(typeDetail);
	    textLayout.addView(starLayout);
	    textLayout.addView(gameSizeDetail);
	    textLayout.addView(updateTimeDetail);
	    textLayout.addView(downLoadSizeDetail);
	    textLayout.addView(chargeTypeDetail);
	    textLayout.addView(line1);
	    textLayout.addView(line2);
	    textLayout.addView(line3);
	    textLayout.addView(line4);
	    textLayout.addView(line5);
	    

	    
	    addView(textLayout);
	    
			
	}
	
	private void initGameIntro () {
		
		introLayout = new LinearLayout(context);
		introLayout.setOrientation(LinearLayout.VERTICAL);
		// The intro starts 220/455 down, below the reputation row, and has wrap-content height, so
		// long text extends the scroll range.
		introLayout.setPadding(0, height * 220 / 455, 0, 0);
		introLayout.setLayoutParams(new LayoutParams(-1, -2));
		
		gameIntroTitle = new TextView(context);
		gameIntroTitle.setText("游戏简介");
		gameIntroTitle.setPadding(width * 10 / 320, 0, 0, 0);
		gameIntroTitle.setBackgroundResource(R.drawable.titles_info);
		gameIntroTitle.setTextColor(Color.BLACK);
		gameIntroTitle.setLayoutParams(new LayoutParams(-1, height * 22 / 455));
		gameIntroTitle.setTextSize(width * 15 / 320 / UiHelper.DENSITY);
		
		gameIntro = new TextView(context);
		gameIntro.setTextColor(Color.BLACK);
		gameIntro.setPadding(width * 10 / 320,
				0, width * 10 / 320, 0);
		
		gameIntro.setTextSize(width * 15 / 320 / UiHelper.DENSITY);
		
		introLayout.addView(gameIntroTitle);
		introLayout.addView(gameIntro);
		
		addView(introLayout);	
		
		
	}

	public void setGameIntro(String gameIntro) {
		this.gameIntro.setText(gameIntro);
	}

	public void setGameType(String gameType) {
		this.typeDetail.setText(gameType);
	}
	
	/**
	 * Shows the rating as a background drawable on starsDetail, which is sized 74/320 by 14/455.
	 * For example, a rating of 7 is clamped and shows start_s_3.
	 */
	public void setStars( int stars) {
		
		// Out-of-range ratings fall back to three stars.
		if (stars > 5 || stars < 1) {
			stars = 3;
		}
		
		switch (stars) {
		case 1:
			
			starsDetail.setBackgroundResource(R.drawable.start_s_1);
			
			break;
			
		case 2:
			
			starsDetail.setBackgroundResource(R.drawable.start_s_2);
			
			break;
			
		case 3:
			
			starsDetail.setBackgroundResource(R.drawable.start_s_3);
			
			break;
			
		case 4:
			
			starsDetail.setBackgroundResource(R.drawable.start_s_4);
			
			break;
			
		case 5:
			
			starsDetail.setBackgroundResource(R.drawable.start_s_5);
			
			break;
			
		default:
			break;
		}
		
	}
	
	public void setGameSize(String size) {		
		this.gameSizeDetail.setText(size);		
	}
	
	public void setUpdateTime(String time) {
		this.updateTimeDetail.setText(time);
	}
	
	public void setDownLoadSizeDetail(String value) {
		this.downLoadSizeDetail.setText(value);
	}
	
	public void setChargeTypeDetail(String value) {
		this.chargeTypeDetail.setText(value);
	}
	
	/**
	 * Restores image_up as the only overlay child, replacing any spinner from setNoPhoto, then
	 * shows the bitmap. A null or recycled bitmap shows photo_null instead, since drawing a
	 * recycled bitmap throws.
	 */
	public void setPotho (Bitmap pth) {
		upLayout.removeAllViews();
		upLayout.addView(image_up);
		if (pth == null || pth.isRecycled()) {
			image.setImageResource(R.drawable.photo_null);
		}else {
			image.setImageBitmap(pth);
		}
	}
	
	/**
	 * Returns the screenshot ImageView itself, not its container block.
	 */
	public View getImageView() {
		return image;
	}


	/**
	 * Loading state: shows photo_bg and replaces the overlay with a new indeterminate ProgressBar
	 * on each call.
	 */
	public void setNoPhoto() {
		ProgressBar bar = new ProgressBar(context);
		image.setImageResource(R.drawable.photo_bg);
		upLayout.removeAllViews();
		upLayout.addView(bar);
		
	}
	

}
