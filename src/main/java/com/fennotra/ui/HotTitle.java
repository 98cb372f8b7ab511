/*
 * Lays a banner image and a SearchEdit over each other inside one RelativeLayout, with the edit
 * pushed down by top padding so it sits over the lower part of the banner. Text access, listeners
 * and keyboard cleanup all go straight to the SearchEdit. The SearchEdit is created in the
 * constructor before init runs, so init can add it.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotra.R;

public class HotTitle extends RelativeLayout{
	ImageView imageView;
	SearchEdit searchEdit;
	LinearLayout editLayout;
	Context context;
	int width;
	int height;
	public HotTitle(Context context){
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		searchEdit = new SearchEdit(context);
		init();
	}
	private void init(){
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height*195/455));
		imageView = new ImageView(context);
		// Large screens get a different banner drawable and a 125/455 height rather than 135/455.
		if(UiHelper.isBig(context)){
			imageView.setBackgroundResource(R.drawable.hot_title_8);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height*125/455));
		}else{
			imageView.setBackgroundResource(R.drawable.hot_title);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height*135/455));
		}
		editLayout = new LinearLayout(context);
		editLayout.setPadding(width*8/320, height*135/455, width*7/320, 0);
		editLayout.addView(searchEdit);
		this.addView(imageView);
		this.addView(editLayout);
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
