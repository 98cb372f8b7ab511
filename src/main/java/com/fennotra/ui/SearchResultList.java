/*
 * A ThreeTitleList whose size and padding are replaced after the superclass constructor runs,
 * using the width and height fields it inherits.
 */
package com.fennotra.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public class SearchResultList extends ThreeTitleList{

	public SearchResultList(Context context, Handler handler) {
		super(context, handler);
		this.setLayoutParams(new LinearLayout.LayoutParams(width*311/320, height*387/455));
		this.setPadding(width*8/320, height*88/455, 0, 0);
	}

}
