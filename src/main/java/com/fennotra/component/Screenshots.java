/*
 * Stacks three layers placed by padding in a 320 by 455 layout: a background frame, a 240 by 360
 * unit gallery over it, and a DGDot strip near the bottom. The size argument goes only to DGDot,
 * setPosition forwards to it, and getGallery exposes the gallery.
 */
package com.fennotra.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennotra.common.DGDot;
import com.fennotra.common.DGGallery;
import com.fennotra.ui.UiHelper;

public class Screenshots extends RelativeLayout{

	Context context;
	int size;	
	protected int width;
	protected int height;
	
	private RelativeLayout backLayout;
	private ImageView background;
	
	private RelativeLayout upLayout;
	private DGGallery gallery;
	
	private RelativeLayout dotLayout;
	private DGDot dot;
	public Screenshots(Context context, int size) {
		super(context);
		
		this.context=context;
		this.size=size;
		width=UiHelper.getScreenWidthNow(context);
		height=UiHelper.getScreenHeightNow(context) - UiHelper.STATUSBARHEIGHT;
		
		init();
	}
	private void init() {
		backLayout=new RelativeLayout(context);
		backLayout.setPadding(39*width/320, 48*height/455,  39*width/320, 0);
		
		upLayout=new RelativeLayout(context);
		// One extra pixel of padding, together with a background two pixels larger, sets the
		// gallery one pixel inside the background on every side.
		upLayout.setPadding(39*width/320+1, 48*height/455+1,  39*width/320+1, 0);
		
		gallery=new DGGallery(context);
		gallery.setLayoutParams(new RelativeLayout.LayoutParams(240*width/320, 360*height/455));
		gallery.setFadingEdgeLength(0);
		
		background=new ImageView(context);
		background.setLayoutParams(new RelativeLayout.LayoutParams(240*width/320+2, 360*height/455+2));
		
		
		
		dotLayout=new RelativeLayout(context);
		// At 425 units down, the dots sit below the gallery, which ends at 48+360=408 units.
		dotLayout.setPadding(0, 425*height/455, 0, 0);
		
		dot=new DGDot(context, width, size);
		backLayout.addView(background);        
		
		upLayout.addView(gallery);
		
		dotLayout.addView(dot);
		addView(backLayout);
		// The order of these calls sets the drawing order, so the gallery draws over the
		// background and the dots draw last.
		addView(upLayout);
		addView(dotLayout);
		
	}
	public DGGallery getGallery(){
		return gallery;
	}
	public void setPosition(int position){
		dot.setPosition(position);
	}
}
