/*
 * Stacks a logo over a SearchEdit in a vertical LinearLayout inside a RelativeLayout, scaled from
 * a 320 by 455 reference. Large screens get a bigger logo drawable and a taller title. Text,
 * listeners and keyboard cleanup all go straight to the SearchEdit.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotra.R;

public class SearchTitle extends RelativeLayout{
	LinearLayout layout;
	RelativeLayout logoLayout;
	ImageView logo;
	SearchEdit searchEdit;
	Context context;
	int width;
	int height;
	public SearchTitle(Context context){
		super(context);
		this.context = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		init();
	}
	private void init(){
		// The size set here is replaced in the isBig branch below, which sets 190/455 for large
		// screens and 164/455 otherwise.
		this.setLayoutParams(new LayoutParams(width*320/320, height*164/455));
		this.setPadding(0, height*34/455, 0, 0);
		
		layout = new LinearLayout(context);
		logo = new ImageView(context);
		if(UiHelper.isBig(context)){
			logo.setBackgroundResource(R.drawable.logo_search_8);
			logo.setLayoutParams(new LayoutParams(width*169/320, height*78/455));
			this.setLayoutParams(new LayoutParams(width*320/320, height*190/455));
		}else{
			logo.setBackgroundResource(R.drawable.logo_search);
			logo.setLayoutParams(new LayoutParams(width*113/320, height*52/455));
			this.setLayoutParams(new LayoutParams(width*320/320, height*164/455));
		}
		
		logoLayout = new RelativeLayout(context);
		// Shifts the logo 25/320 in from its layout's left edge, on top of the 8/320 left padding
		// of the outer column.
		logoLayout.setPadding(width*25/320, 0, 0, 0);
		logoLayout.addView(logo);
		
		searchEdit = new SearchEdit(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(logoLayout);
		layout.addView(searchEdit);
		// The column starts 25/455 below the 34/455 top padding of this view.
		layout.setPadding(width*8/320, height*25/455, 0, 0);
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
