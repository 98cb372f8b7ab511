/*
 * One Robolectric test of the app's start. Phone.start yields the GamelistActivity, whose grid
 * must list eight games with 小鸟 first. Accepting the dialog left open must then send the
 * launcher's INSTALL_SHORTCUT broadcast carrying the shortcut's intent.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.fennotra.Phone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheSplashThenTheHotGridAndOffersAShortcut() throws Exception {
		GamelistActivity list = Phone.start();
		GridView grid = Phone.find(list.getWindow().getDecorView(), GridView.class);
		List<String> names = Phone.texts(grid);
		assertEquals(8, names.size());
		assertEquals("小鸟", names.get(0));

		// The shortcut question is taken to be the latest dialog, so any dialog shown after it
		// would be cast and clicked instead.
		AlertDialog shortcut = (AlertDialog) ShadowDialog.getLatestDialog();
		shortcut.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		// get(0) takes the first broadcast the application sent, so the shortcut broadcast must
		// come before any other.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertTrue(broadcast.hasExtra(Intent.EXTRA_SHORTCUT_INTENT));
		Phone.exit(list);
	}
}
