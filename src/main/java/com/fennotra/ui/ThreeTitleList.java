/*
 * Wraps a list view in a fixed-size panel, with a custom scroll bar laid over the right side of
 * the list. The bar stays hidden until the list is scrolled past its first item with more than ten
 * items in total. It then tracks the scroll position and is hidden again by a delayed task posted
 * on the handler the caller supplies. Touching the bar jumps the list to the item the bar maps
 * that touch height to. Callers set the content through setAdapter and can reach the list through
 * getListView.
 */
package com.fennotra.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennotra.R;
import com.fennotra.common.MyListView;

public class ThreeTitleList extends LinearLayout{
	RelativeLayout listViewBody;
	MyListView listView;
	
	/**
	 * The delayed hide of the scroll bar is posted here. That task changes a view's visibility, so
	 * this handler needs the main looper.
	 */
	Handler handler;
	
	int width;
	int height;
	
	Context context;
	
	DGScrollBar dgScrollBar;
	RelativeLayout barContent;
	
	public ThreeTitleList(Context context,Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		// init runs before the panel's own size and padding are set. hideScrollBar is already
		// assigned by then, because field initializers run before the constructor body.
		init();
		// For example, on a 320 by 455 usable area the panel is 312 by 390, and the list starts 73
		// pixels below its top.
		this.setLayoutParams(new LinearLayout.LayoutParams((width*312)/320, (height*390)/455));
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setPadding((width*8)/320, height*73/455, (width*1)/320, 0);
	}
	
	private void init(){
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		listViewBody = new RelativeLayout(context);
		listViewBody.setLayoutParams(lp);
		
		listView = new MyListView(context);
		listView.setLayoutParams(lp);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(context.getResources().getDrawable(R.drawable.line));
		
		barContent = new RelativeLayout(context);
		// The left padding places the bar at about 82 percent of the screen width, over the right
		// edge of the list.
		barContent.setPadding((width*262)/320, 0,0, 0);
		
		dgScrollBar = new DGScrollBar(context);
		dgScrollBar.setVisibility(View.INVISIBLE);
		
		dgScrollBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				// The bar turns the touch height into an item index, and the list jumps straight
				// to that item.
				int currentPosition = dgScrollBar.getPosition(y);
				listView.setSelection(currentPosition);
				Log.i("pos", ""+currentPosition);
				return false;
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With ten items or fewer, or at the topmost scroll position, the bar is never
				// shown and keeps whatever visibility it already had.
				if(totalItemCount>10&&firstVisibleItem>0){
					dgScrollBar.setVisibility(View.VISIBLE);
					// hide the scroll bar again 1.5s after the last scroll
					handler.removeCallbacks(hideScrollBar);
					// Without the removal above, a hide posted by an earlier scroll event would
					// fire while the list is still moving.
					handler.postDelayed(hideScrollBar, 1500);
					dgScrollBar.setPostion(firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
			}
		});
		
		barContent.addView(dgScrollBar);
		listViewBody.addView(listView);
		listViewBody.addView(barContent);
		this.addView(listViewBody);
	}
	
	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}

	public ListView getListView(){
		return listView;
	}
	
	Runnable hideScrollBar = new Runnable() {
		
		@Override
		public void run() {
			dgScrollBar.setVisibility(View.INVISIBLE);
		}
	};
}
