/*
 * Title band that centres a SearchEdit inside a LinearLayout with a background image. The band is
 * 100/455 of the usable height, with a top inset above it. Large screens get a different
 * background and a slightly smaller inset, 31/455 instead of 34/455. Text, listeners and keyboard
 * cleanup go straight to the SearchEdit.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotra.R;

public class SearchResultTitle extends RelativeLayout{
	LinearLayout layout;
	SearchEdit searchEdit;
	Context context;
	int width;
	int height;
	public SearchResultTitle(Context context){
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		init();
	}
	private void init(){
		this.setLayoutParams(new LayoutParams(width*320/320, height*100/455));
		if(UiHelper.isBig(context)){
			this.setPadding(0, height*31/455, 0, 0);
		}else{
			this.setPadding(0, height*34/455, 0, 0);
		}
		layout = new LinearLayout(context);
		// The band is 58/455 tall, just under the 59/455 height the SearchEdit sets for itself.
		layout.setLayoutParams(new LayoutParams(width*320/320, height*58/455));
		if(UiHelper.isBig(context)){
			layout.setBackgroundResource(R.drawable.bg_title_three_8);
		}else{
			layout.setBackgroundResource(R.drawable.bg_title_three);
		}
		
		searchEdit = new SearchEdit(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(searchEdit);
		this.addView(layout);
	}
	public void setText(CharSequence str){
		searchEdit.setText(str);
	}
	public void setOnSearchLinsener(OnClickListener listener){
		searchEdit.setOnSearchLinsener(listener);
	}
	public String getText(){
		return searchEdit.getText();
	}
	public void onDestroy(Activity activity){
		searchEdit.onDestroy(activity);
	}
	public void setOnSpeechListener(OnClickListener listener){
		if(searchEdit!=null){
			searchEdit.setOnSpeechListener(listener);
		}
	}
}
