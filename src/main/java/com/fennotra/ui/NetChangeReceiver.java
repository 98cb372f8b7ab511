/*
 * Broadcast receiver that logs each delivery and forwards it to Manager.onNetChange, doing nothing
 * when Manager.getInstance yields null.
 */
package com.fennotra.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennotra.common.LOG;
import com.fennotra.control.Manager;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.logInfo("NetChangeReceiver", "onReceive 111111111111111111");
		Manager m = Manager.getInstance();
		if(m!=null){
			m.onNetChange();
		}
	}

}
