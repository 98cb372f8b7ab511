/*
 * Sizes a ThreeTitleList to nearly full screen width and a fixed share of the screen height, with
 * side padding and a top inset that is smaller on large screens. All values are scaled from a 320
 * by 455 reference layout.
 */
package com.fennotra.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public class DissertationList extends ThreeTitleList {

	int width,height;
	
	public DissertationList(Context context, Handler handler) {
		super(context, handler);
		width=UiHelper.getScreenWidthNow(context);
		height=UiHelper.getScreenHeightNow(context)-25;
		// For example, a 480-pixel width gives 477 pixels.
		this.setLayoutParams(new LinearLayout.LayoutParams(width*318/320, height*390/455));
		if(UiHelper.isBig(context)){
			this.setPadding(width*8/320, height*30/455, width*8/320, 0);
		}else{
			this.setPadding(width*8/320, height*34/455, width*8/320, 0);
		}
	}

}
