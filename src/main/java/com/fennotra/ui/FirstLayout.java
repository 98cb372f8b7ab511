/*
 * Splash screen layout with a size-dependent background and a bottom row of six dots animated as a
 * moving highlight. drawWaiting starts a background thread that posts one animation step to the
 * handler per interval. destroy() stops that thread, and the field idOfPoint keeps the step
 * between posts.
 */
package com.fennotra.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennotra.R;

public class FirstLayout extends LinearLayout {
	

	private ImageView p1,p2,p3,p4,p5,p6; 
	/**
	 * Animation step counter, running 1 to 8 and reset to 0 at step 8.
	 */
	private int idOfPoint;
	
	private boolean isDestroy = false;
	
	private LinearLayout dotLayout;
	
	private Handler handler;
	
	private int SCREEN_WIDTH, SCREEN_HEIGHT;
	//点点
	private int dotWidth;
	private Context context;
	/**
	 * This constructor does not call init, so the dots and handler exist only for instances built
	 * with a Handler.
	 */
	public FirstLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public FirstLayout(final Context context, Handler handler) {
		super(context);this.context=context;
		this.handler = handler;
		
		init();
	}
	
	private void init(){
		if(UiHelper.isBig(context)){
			this.setBackgroundResource(R.drawable.bg_frist_8);
		}else{
			this.setBackgroundResource(R.drawable.bg_frist);	
		}
		this.setGravity(Gravity.BOTTOM);
		
		SCREEN_WIDTH = UiHelper.getScreenWidthNow(context);
		SCREEN_HEIGHT = UiHelper.getScreenHeightNow(context);
		
		dotWidth=21;
		
		// Dots are square, at 21/320 of the screen width, so a 480-pixel screen gives 31-pixel
		// dots.
		int width = SCREEN_WIDTH * dotWidth / 320; 
			
		int height= width;
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(width, height);
		
		// The dot row takes 45/480 of the screen height, for example 75 pixels on an 800-pixel
		// screen, and gravity BOTTOM places it at the foot.
		LinearLayout.LayoutParams dotLayoutLp = 
			new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, SCREEN_HEIGHT * 45/ 480);
		
		dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		p1 = new ImageView(context);
		p2 = new ImageView(context);
		p3 = new ImageView(context);
		p4 = new ImageView(context);
		p5 = new ImageView(context);
		p6 = new ImageView(context);
		dotLayout.addView(p1, lp);
		dotLayout.addView(p2, lp);
		dotLayout.addView(p3, lp);
		dotLayout.addView(p4, lp);
		dotLayout.addView(p5, lp);
		dotLayout.addView(p6, lp);
		this.addView(dotLayout, dotLayoutLp);
	}
	
	public void destroy() {
		isDestroy = true;
	}
	
	/**
	 * 绘制各种状态
	 * @param sleepTime
	 */
	public void drawWaiting(final int sleepTime) {
		
		new Thread() {
			@Override
			public void run() {
				// Ends on destroy() or when no handler was given; the flag is read between sleeps,
				// so one more step may still be posted.
				while (!isDestroy && handler != null) {
					// The Thread object is only used as a Runnable, so each step runs on the
					// handler's thread, not as a new thread.
					handler.post(new Thread(){
						public void run() {
							idOfPoint++;
							// Each step sets the images at and behind the leading dot, moving the
							// pattern one dot along; steps 1 and 8 also finish the trailing dots
							// so that the cycle repeats.
							switch(idOfPoint){
							case 1:
								p1.setImageResource(R.drawable.p2);
								p6.setImageResource(R.drawable.p0);
								break;
							case 2:
								p1.setImageResource(R.drawable.p1);
								p2.setImageResource(R.drawable.p2);
								break;
							case 3:
								p1.setImageResource(R.drawable.p2);
								p2.setImageResource(R.drawable.p1);
								p3.setImageResource(R.drawable.p2);
								break;
							case 4:
								p1.setImageResource(R.drawable.p0);
								p2.setImageResource(R.drawable.p2);
								p3.setImageResource(R.drawable.p1);
								p4.setImageResource(R.drawable.p2);
								break;
							case 5:
								p2.setImageResource(R.drawable.p0);
								p3.setImageResource(R.drawable.p2);
								p4.setImageResource(R.drawable.p1);
								p5.setImageResource(R.drawable.p2);
								break;
							case 6:
								p3.setImageResource(R.drawable.p0);
								p4.setImageResource(R.drawable.p2);
								p5.setImageResource(R.drawable.p1);
								p6.setImageResource(R.drawable.p2);
								break;
							case 7:
								p4.setImageResource(R.drawable.p0);
								p5.setImageResource(R.drawable.p2);
								p6.setImageResource(R.drawable.p1);
								break;
							case 8:
								p5.setImageResource(R.drawable.p0);
								p6.setImageResource(R.drawable.p2);
								idOfPoint = 0;
								break;
							}
						};
					});
					
					try {
						sleep(sleepTime);
					} catch (InterruptedException e) {
					}
				}
			};
		}.start();
	}
}
