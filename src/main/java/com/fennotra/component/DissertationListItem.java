/*
 * A DGListItem variant whose init builds only the icon, name and info parts, then widens the name
 * to 300 of 320 width units.
 */
package com.fennotra.component;

import android.content.Context;

public class DissertationListItem extends DGListItem{

	public DissertationListItem(Context context) {
		super(context);
		
	}
	
	protected void init(){
		initGameIcon();
		initGameName();
		initGameInfo();
	}
	
	protected void initGameName(){
		super.initGameName();
		gameName.setWidth(300*width/320);
	}
	
}
