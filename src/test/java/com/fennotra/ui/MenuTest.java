/*
 * Tests the options menu and the hot title's drop-down: upgrade, refresh, about, exit with the
 * usage log sent to the server, and the settings dialog whose switches turn off icons, screenshots
 * and auto install. dropDown opens the drop-down, checks that its list is visible and clicks an
 * item, and dialog returns the newest dialog after running posted work.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennotra.Phone;
import com.fennotra.R;
import com.fennotra.control.Manager;
import com.fennotra.organization.Game;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private GamelistActivity list;

	@After
	public void exit() {
		Phone.exit(list);
	}

	static AlertDialog dialog() {
		Phone.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void dropDown(GamelistActivity list, int item) {
		list.menuLayoutHot.menu.performClick();
		assertEquals(View.VISIBLE, list.menuLayoutHot.menuList.getVisibility());
		list.menuLayoutHot.menuList.performItemClick(null, item, item);
		Phone.idle();
	}

	@Test
	public void menusRefreshUpgradeAboutAndExitWithTheUsageLogPosted() throws Exception {
		// The server's log list grows as posts arrive, so counting from its size before start
		// isolates this test's posts.
		List<String> logs = Phone.server().logs();
		int before = logs.size();
		list = Phone.start();
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		// The options menu holds four items.
		assertEquals(4, menu.size());
		list.onOptionsItemSelected(menu.findItem(R.id.upgrade));
		Phone.waitUntil("the answer", () -> "已是最新版本，无需升级！".equals(ShadowToast.getTextOfLatestToast()));

		dropDown(list, 0);
		dropDown(list, 3);
		// Item 3 shows a dialog holding an AboutDialog view, whose click opens a web address.
		View about = Phone.find(dialog().getWindow().getDecorView(), com.fennotra.component.AboutDialog.class);
		about.performClick();
		assertEquals("http://www.gamecenter.example/", shadowOf(list).getNextStartedActivity().getDataString());

		dropDown(list, 4);
		// Item 4 asks first; confirming finishes the list and leaves Manager.getInstance null.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(list.isFinishing());
		assertNull(Manager.getInstance());
		// Exactly two logs arrive: the first starts with et=0 and has login, the second records
		// refresh 1_1 from item 0 and logout.
		Phone.waitUntil("the log at exit", () -> logs.size() == before + 2);
		assertTrue(logs.get(before).startsWith("et=0 <OP><ET>0</ET>") && logs.get(before).contains("login"));
		assertTrue(logs.get(before + 1).contains("refresh：1_1") && logs.get(before + 1).contains("logout"));
	}

	@Test
	public void settingsTurnOffIconsScreenshotsAndAutoInstallAndSetThePeriod() throws Exception {
		list = Phone.start();
		dropDown(list, 1);
		ListView settings = Phone.find(dialog().getWindow().getDecorView(), ListView.class);
		// The first three settings rows start checked, and a click clears each.
		for (int row = 0; row < 3; row++) {
			CheckBox box = Phone.find(settings.getChildAt(row), CheckBox.class);
			assertTrue(box.isChecked());
			box.performClick();
			assertFalse(box.isChecked());
		}
		// Spinner position 4, saved with row 4's button, stores -1 under KEY_INT_TIME_UPDATE; 7 is
		// only the default returned when the key is absent.
		Phone.find(settings.getChildAt(3), Spinner.class).setSelection(4);
		Phone.idle();
		Phone.find(settings.getChildAt(4), android.widget.Button.class).performClick();
		assertEquals(-1, com.fennotra.data.PreferenceUitl.getInstance(list).getInt("KEY_INT_TIME_UPDATE", 7));

		BrowseTest.tab(list, 2);
		BrowseTest.shows(list, 1, 2, "泡泡龙");
		Phone.waitUntil("the rows", () -> list.absListView.getChildCount() > 1);
		// With icons off, row 1 shows the icon_null drawable.
		assertEquals(R.drawable.icon_null, shadowOf(Phone.find(list.absListView.getChildAt(1), com.fennotra.component.DGListItem.class).getImageView().getDrawable()).getCreatedFromResId());

		BrowseTest.tab(list, 1);
		BrowseTest.shows(list, 1, 1, "小鸟");
		GameInfoActivity page = DownloadTest.download(list, 3);
		Game game = page.game;
		// With screenshots off, the page has loaded no photos.
		assertNull(game.photos);
		DownloadTest.backFrom(list, page);
		DownloadTest.ended(list, game);
		Intent next = shadowOf(list).getNextStartedActivity();
		Phone.hide(list);
		page = Phone.open(GameInfoActivity.class, next);
		assertNull(shadowOf(page).peekNextStartedActivity()); // the installer is not asked
		page.finish();
	}
}
