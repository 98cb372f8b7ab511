/*
 * Gallery subclass with only the context constructor; all behavior is the platform Gallery's.
 */
package com.fennotra.common;

import android.content.Context;
import android.widget.Gallery;

/**
 * The screenshot gallery.
 */
public class DGGallery extends Gallery {

	public DGGallery(Context context) {
		super(context);
	}
}
