/*
 * Keeps process-wide screen measurements in static fields, next to small helpers that classify
 * screen message types and compute page ranges. The raw pixel size is read lazily from the display
 * metrics. A second, logical size is derived from it by mapping known resolutions and scaling the
 * rest, and isBig reads this logical size. Zero in the size fields means not yet measured. The
 * status bar height and density start at 25 and 1 and change only after an activity calls
 * initStatusBarHeight and initDensity, so layout code that runs earlier uses these defaults.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.fennotra.organization.StartAndEnd;
import com.fennotra.parameter.DataParameter;
import com.fennotra.parameter.MessageParameter;
import com.fennotra.parameter.UiParameter;

public class UiHelper {

	static public int SCREEN_WIDTH = 0;
	static public int SCREEN_HEIGHT = 0;
	static public int SCREEN_WIDTH_NOW = 0;
	static public int SCREEN_HEIGHT_NOW = 0;
	
	static public int STATUSBARHEIGHT = 25; 
	/**
	 * Used as a divisor when pixel sizes become text sizes; it stays 1 until initDensity runs.
	 */
	static public float DENSITY = 1;
	
	static boolean isStatusBarHeightInited = false;
	static boolean isDensityInited = false;
	
	
	/**
	 * A logical height above 480 counts as big. A raw 320 by 533 screen maps to 480 by 800 and is
	 * big, while 320 by 480 is not.
	 */
	static public boolean isBig(Context context){
		return getScreenHeight(context)>480 ?true:false;
	}
	
	/**
	 * Several of these predicates ignore id and test type alone; only the game list and manage
	 * checks also need a matching id.
	 */
	static public boolean isFirstActivity(int type,int id){
		return type == MessageParameter.TYPE_FIRST ? true : false;
	}
	
	static public boolean isHotGameList(int type,int id){
		return type == MessageParameter.TYPE_GAMELIST && id==MessageParameter.GAMELIST_ID_HOT ? true : false;
	}
	
	static public boolean isSearchResultGameList(int type,int id){
		return type == MessageParameter.TYPE_GAMELIST && id==MessageParameter.GAMELIST_ID_SEARCH_RESULT ? true : false;
	}
	
	static public boolean isSearch(int type,int id){
		return type == MessageParameter.TYPE_SEARCH ? true : false;
	}

	static public boolean isNewGameList(int type,int id){
		return type == MessageParameter.TYPE_GAMELIST && id ==MessageParameter.GAMELIST_ID_NEW ? true : false;
	}
	
	static public boolean isPopGameList(int type,int id){
		return type == MessageParameter.TYPE_GAMELIST && id ==MessageParameter.GAMELIST_ID_POP ? true : false;
	}
	
	static public boolean isStartGameList(int type,int id){
		return type == MessageParameter.TYPE_GAMELIST && id ==MessageParameter.GAMELIST_ID_START ? true : false;
	}
	
	static public boolean isClassify(int type,int id){
		return type == MessageParameter.TYPE_CLASSIFY ? true : false;
	}
	
	static public boolean isClassifyList(int type,int id){
		return type == MessageParameter.TYPE_CLASSIFY_LIST ? true : false;
	}
	
	static public boolean isDissertation(int type,int id){
		return type == MessageParameter.TYPE_DISSERTATION ? true : false;
	}
	
	static public boolean isDissertationList(int type,int id){
		return type == MessageParameter.TYPE_DISSERTATION_LIST ? true : false;
	}
	
	static public boolean isCharts(int type,int id){
		return type == MessageParameter.TYPE_CHARTS ? true : false;
	}
	
	static public boolean isChartsList(int type,int id){
		return type == MessageParameter.TYPE_CHARTS_LIST ? true : false;
	}
	
	static public boolean isDownloading(int type,int id){
		return type == MessageParameter.TYPE_MANAGE && id == MessageParameter.MANAGE_ID_DOWNLOADING ? true : false;
	}
	static public boolean isDownloaded(int type,int id){
		return type == MessageParameter.TYPE_MANAGE && id == MessageParameter.MANAGE_ID_DOWNLOADED ? true : false;
	}
	static public boolean isInstalled(int type,int id){
		return type == MessageParameter.TYPE_MANAGE && id == MessageParameter.MANAGE_ID_INSTALL ? true : false;
	}
	
	static public boolean isList(int type,int id){
		
		// TYPE_DISSERTATION counts as a list here, as does TYPE_DISSERTATION_LIST.
		return type == MessageParameter.TYPE_CHARTS_LIST||type==MessageParameter.TYPE_CLASSIFY_LIST||type==MessageParameter.TYPE_DISSERTATION_LIST||type==MessageParameter.TYPE_DISSERTATION||type==MessageParameter.TYPE_GAMELIST||type==MessageParameter.TYPE_MANAGE ? true : false;
	}
	
	/**
	 * These types load all their items in one request instead of by page.
	 */
	static public boolean isOnePageGameList(int type,int id){
		return type == MessageParameter.TYPE_DISSERTATION ||type == MessageParameter.TYPE_DISSERTATION_LIST ||
				isHotGameList(type,id) || type == MessageParameter.TYPE_MANAGE;
	}
	
	
	/**
	 * pn is a 1-based page number and end is inclusive. With a page size of 10, pn 3 gives start
	 * 20 and end 29; one-page types always get 0 to END_ALL.
	 */
	static public StartAndEnd getStartAndEnd(int type,int id,int pn){
		int start ;
		int end ;
		if(UiHelper.isOnePageGameList(type,id)){
			start = 0;
			end = DataParameter.END_ALL;
		}else{
			start = (pn-1)*UiParameter.COUNT_PAGE;
			end = start + UiParameter.COUNT_PAGE-1;
		}
		return new StartAndEnd(start,end);
		
	}
	
	/**
	 * Logical width, computed once by initScreenWH on first use and then cached.
	 */
	static public int getScreenWidth(Context context) {
		if (SCREEN_WIDTH == 0)
			initScreenWH(context);
		return SCREEN_WIDTH;
	}
	
	static public int getScreenHeight(Context context) {
		if (SCREEN_HEIGHT == 0)
			initScreenWH(context);
		return SCREEN_HEIGHT;
	}
	
	/**
	 * Raw pixel width from the display metrics, cached after the first read.
	 */
	static public int getScreenWidthNow(Context context) {
		if (SCREEN_WIDTH_NOW == 0)
			initScreenWHNow(context);
		return SCREEN_WIDTH_NOW;
	}
	
	static public int getScreenHeightNow(Context context) {
		if (SCREEN_HEIGHT == 0)
			initScreenWHNow(context);
		return SCREEN_HEIGHT_NOW;
	}
	
	static protected void initScreenWHNow(Context context) {
		DisplayMetrics display = context.getApplicationContext().getResources().getDisplayMetrics();
		SCREEN_WIDTH_NOW = display.widthPixels;
		SCREEN_HEIGHT_NOW = display.heightPixels;
	}

	// maps the actual screen size to the logical size used for layout decisions
	static protected void initScreenWH(Context context) {
		SCREEN_WIDTH = getScreenWidthNow(context);
		SCREEN_HEIGHT = getScreenHeightNow(context);
		// Each exact size listed keeps its raw value. 320 by 569 maps to 480 by 854, 320 by 533
		// maps to 480 by 800, and 600 by 600 gets a height of 800.
		if(SCREEN_WIDTH==320&&SCREEN_HEIGHT==480){
			
		}else if(SCREEN_WIDTH==320&&SCREEN_HEIGHT==569){
			SCREEN_WIDTH=480;
			SCREEN_HEIGHT=854;
		}else if(SCREEN_WIDTH==320&&SCREEN_HEIGHT==533){
			SCREEN_WIDTH=480;
			SCREEN_HEIGHT=800;
			
		}else if((SCREEN_WIDTH==600&&SCREEN_HEIGHT==1024)||(SCREEN_WIDTH==1024&&SCREEN_HEIGHT==600)
				||(SCREEN_WIDTH==768&&SCREEN_HEIGHT==1024)||(SCREEN_WIDTH==1024&&SCREEN_HEIGHT==768)
				||(SCREEN_WIDTH==800&&SCREEN_HEIGHT==1280)||(SCREEN_WIDTH==1280&&SCREEN_HEIGHT==800)
				||(SCREEN_WIDTH==600&&SCREEN_HEIGHT==800)||(SCREEN_WIDTH==800&&SCREEN_HEIGHT==600)
				||(SCREEN_WIDTH==640&&SCREEN_HEIGHT==960)||(SCREEN_WIDTH==960&&SCREEN_HEIGHT==640)
				||(SCREEN_WIDTH==800&&SCREEN_HEIGHT==480)||(SCREEN_WIDTH==480&&SCREEN_HEIGHT==800)){
			
		}else if(SCREEN_WIDTH==600&&SCREEN_HEIGHT==600){
			SCREEN_HEIGHT=800;
		}
		
		else if(SCREEN_HEIGHT>480){
			// Any other size taller than 480 is scaled by 1.5, so 540 by 960 becomes 810 by 1440.
			SCREEN_WIDTH = UiHelper.getInt(SCREEN_WIDTH * (1.5));
			SCREEN_HEIGHT = UiHelper.getInt(SCREEN_HEIGHT * (1.5));
		}else if(SCREEN_HEIGHT<480){
			// A shorter size is scaled by 0.75, so 240 by 320 becomes 180 by 240; a height of
			// exactly 480 keeps its raw size.
			SCREEN_WIDTH = UiHelper.getInt(SCREEN_WIDTH * (0.75));
			SCREEN_HEIGHT = UiHelper.getInt(SCREEN_HEIGHT * (0.75));
		}
	}
	
	/**
	 * Rounds half up for non-negative input, after the cast truncates toward zero: 2.5 gives 3 and
	 * 2.49 gives 2.
	 */
	static public int getInt(double d){
		int i =(int)d;
		if(d-i>=0.5)i++;
		return i;
	}
	
	static public void initStatusBarHeight(final Activity activity){
		// In practice this runs at most once per process, because the fallback below never stores
		// 0. The flag is set before the thread starts, so repeated calls start no more threads.
		if(STATUSBARHEIGHT==0||(!isStatusBarHeightInited)){
		isStatusBarHeightInited = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Gives the window time to lay out before its visible frame is measured; until
					// the thread finishes, callers read the default of 25.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Rect frame = new Rect(); 
				activity.getWindow().getDecorView() .getWindowVisibleDisplayFrame(frame); 
				int top = frame.top; 
				// A top of 0 falls back to 25 pixels.
				if(top==0)
					top=25;
				STATUSBARHEIGHT = top;
			}
		}).start();
		}
	}
	
	/**
	 * Only the first call measures, so later calls keep the first density, even from another
	 * activity.
	 */
	static public void initDensity(Activity activity){
		if(!isDensityInited){
			isDensityInited = true;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DENSITY = dm.density;
		}
	}
}
