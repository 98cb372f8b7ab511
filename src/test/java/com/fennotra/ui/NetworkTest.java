/*
 * Checks how the app reacts to the network: going offline pauses a running download and shows the
 * no-network dialog, coming back online hides it and refreshes the list, and a start while offline
 * shows cached lists once the dialog is confirmed.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.fennotra.Phone;
import com.fennotra.control.Manager;
import com.fennotra.organization.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private GamelistActivity list;

	@After
	public void exit() {
		Phone.exit(list);
	}

	static void connectivityChanges(boolean connected) {
		// Sets the connection state, then broadcasts CONNECTIVITY_ACTION so the app's receivers
		// run during the idle.
		Phone.network(connected);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
	}

	@Test
	public void networkChangesPauseDownloadsAndOfflineListsComeFromTheCache() throws Exception {
		list = Phone.start();
		GameInfoActivity page = DownloadTest.download(list, 0);
		Game game = page.game;
		DownloadTest.backFrom(list, page);
		Phone.waitUntil("part of the file", () -> DownloadTest.apk(2).length() > 0);

		BrowseTest.tab(list, 2);
		BrowseTest.shows(list, 1, 2, "泡泡龙");
		connectivityChanges(false);
		// Game 2's download reaches state 2 once the connection is lost.
		Phone.waitUntil("the download paused", () -> game.getStateOfDownload() == 2);
		Phone.waitUntil("the no-network dialog", () -> list.noNetDialog != null && list.noNetDialog.isShowing());
		// Kept to show that coming back online installs a new adapter.
		android.widget.ListAdapter shown = list.absListView.getAdapter();
		Thread.sleep(1500); // a refresh within 1.5 s of the last one is ignored
		connectivityChanges(true);
		assertFalse(list.noNetDialog.isShowing());
		assertTrue(list.absListView.getAdapter() != shown); // refreshed
		BrowseTest.shows(list, 1, 2, "泡泡龙");

		// The manager is stopped and the list closed, so FirstActivity starts anew while offline.
		Manager.getInstance().onExit();
		list.finish();
		Phone.network(false);
		FirstActivity first = Phone.open(FirstActivity.class, null);
		Phone.waitUntil("the no-network dialog", () -> first.noNetDialog != null && first.noNetDialog.isShowing());
		// Confirming the dialog carries on to the game list, whose grid shows 8 games from the
		// cache, 涂鸦 among them.
		first.noNetDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitUntil("the game list", () -> shadowOf(first).peekNextStartedActivity() != null);
		list = Phone.open(GamelistActivity.class, shadowOf(first).getNextStartedActivity());
		GridView grid = Phone.find(list.getWindow().getDecorView(), GridView.class);
		Phone.waitUntil("the cached hot grid", () -> grid.getChildCount() == 8);
		assertTrue(Phone.texts(grid).contains("涂鸦"));
	}
}
