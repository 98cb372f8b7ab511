/*
 * ListView subclass with only the context constructor; all behavior is the platform ListView's.
 */
package com.fennotra.common;

import android.content.Context;
import android.widget.ListView;

/**
 * The list used by the list panels and the download manager's menu dialog.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}
}
