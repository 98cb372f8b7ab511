/*
 * Sets up ThreeTitleList for the game detail page: 312/320 of the width, the full usable height, a
 * white list body, and top and bottom padding matching GameInfoContent.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.LinearLayout;

public class GameInfoList extends ThreeTitleList {

	public GameInfoList(Context context, Handler handler) {
		super(context, handler);
		
		this.setLayoutParams(new LinearLayout.LayoutParams(width * 312 / 320,
				height * 455 / 455));
		
		listViewBody.setBackgroundColor(Color.WHITE);
		
		setPadding(width * 8 / 320, height * 130 / 455,
				width * 1 / 320,
				height * 60 / 455);
	}

}
