/*
 * Builds a vertical, centred tile with a 64-unit icon box above a single-line game name, sized
 * from the screen width against a 320-unit layout. The icon sits centred inside icon_bg with 8
 * units on each side.
 */
package com.fennotra.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.R;
import com.fennotra.ui.UiHelper;

public class HotGameItem extends LinearLayout{

	protected Context context;
	protected int width;
	protected int height;
	
	protected LinearLayout gameIconBG;
	
	protected ImageView gameIcon;
	
	protected TextView gameName;
	
	public HotGameItem(Context context) {
		super(context);
		this.context=context;
		
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		width=UiHelper.getScreenWidthNow(context);
		height=UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		
		init();
	}
	private void init(){
		
		gameIconBG=new LinearLayout(context);
		// Both sides scale by width so the box stays square whatever the screen height.
		gameIconBG.setLayoutParams(new LinearLayout.LayoutParams(64*width/320, 64*width/320));
		gameIconBG.setBackgroundResource(R.drawable.icon_bg);
		gameIconBG.setGravity(Gravity.CENTER);
		
		gameIcon=new ImageView(context);
		gameIcon.setLayoutParams(new LinearLayout.LayoutParams(48*width/320, 48*width/320));
		gameIconBG.addView(gameIcon);
		

		gameName=new TextView(context);
		gameName.setSingleLine(true);
		gameName.setGravity(Gravity.CENTER);
		// The integer part 12*width/320 is worked out before the division by UiHelper.DENSITY, so
		// a 480-pixel width gives 18 first.
		gameName.setTextSize(12*width/320/UiHelper.DENSITY);
		gameName.setTextColor(Color.BLACK);
		
		addView(gameIconBG);
		addView(gameName);
	}
	public void setGameName(String name){
		gameName.setText(name);
	}
	public void setGameIcon(int icon){
		gameIcon.setBackgroundResource(icon);
	}
	public ImageView getImageView(){
		return gameIcon;
	}
}
