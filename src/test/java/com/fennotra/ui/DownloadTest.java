/*
 * Covers downloads to /sdcard/digua/apk: starting one on a game page, following it in the list's
 * downloading view, pausing, resuming, cancelling, installing, opening, uninstalling and deleting
 * through each row's long-press menu, and the cases where a download is refused. A download starts
 * on a page opened through GamePageTest.open, backFrom returns to the list, and ended waits for
 * the finished state and for the game page the list opens then. The helpers are shared with
 * MenuTest and NetworkTest, and the hot grid's order fixes which file each position writes.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fennotra.Phone;
import com.fennotra.control.Manager;
import com.fennotra.organization.Game;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private GamelistActivity list;

	@After
	public void exit() {
		Phone.exit(list);
	}

	static File apk(int id) {
		// Files are named by game id, not by grid position.
		return new File("/sdcard/digua/apk/" + id + ".apk");
	}

	/** Opens the hot grid's game at position and taps its download button. */
	static GameInfoActivity download(GamelistActivity list, int position) throws Exception {
		// Outside type 1 the hot tab is opened first and awaited as type 1, id 1, so position
		// always counts in the hot grid.
		if (list.type != 1) {
			BrowseTest.tab(list, 1);
			BrowseTest.shows(list, 1, 1, "小鸟");
		}
		GameInfoActivity page = GamePageTest.open(list, position);
		// The first ImageButton in the page's button row is the one tapped to download.
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		Phone.idle();
		return page;
	}

	/** Back from the page the download started on: the list opens the downloading view. */
	static void backFrom(GamelistActivity list, GameInfoActivity page) {
		Phone.back(page, list);
	}

	/** Long-presses row position of the manager's list and picks item from its menu. */
	static void menu(GamelistActivity list, int position, int item) {
		AbsListView rows = list.absListView;
		// The listener is called directly with the child at position, so that row must be laid out
		// as a child at the moment of the call.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, position);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Menu items are clicked through the dialog's own ListView and count from 0 in menu order.
		Phone.find(menu.getWindow().getDecorView(), ListView.class).performItemClick(null, item, item);
		Phone.idle();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
	}

	@Test
	public void downloadShowsProgressThenThePageInstallsIt() throws Exception {
		list = Phone.start();
		GameInfoActivity page = GamePageTest.open(list, 1);
		Game game = page.game;
		Phone.waitUntil("the first screenshot saved", () -> game.photos != null && game.photos.size() == 1);
		Phone.delete(new File("/sdcard/digua")); // the first download makes the app's folder too
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		Phone.idle();
		backFrom(list, page);
		// Back from the page leaves the list on type 9.
		assertEquals(9, list.type);
		Phone.waitUntil("the progress", () -> Phone.texts(list.layout_content).contains("下载中"));
		ended(list, game);
		// The finished file's size in bytes equals the game's reported length.
		assertEquals(game.getLength(), apk(1).length());

		// the list opens the game's page, which asks the installer (auto install is on by default)
		Intent next = shadowOf(list).getNextStartedActivity();
		Phone.hide(list);
		page = Phone.open(GameInfoActivity.class, next);
		// The installer is asked by the page, as an activity started for a result.
		Intent installer = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("/sdcard/digua/apk/1.apk", installer.getData().getPath());
		// The installed archive's package is org.example.game1.
		assertEquals("org.example.game1", Phone.install(installer));
		GameInfoActivity shown = page;
		Phone.waitUntil("the installed state", () -> shown.gameInfoTitle.downType.getText().toString().equals("已安装"));
		page.finish();
	}

	@Test
	public void pauseResumesFromTheOffsetAndCancelDeletesTheFile() throws Exception {
		list = Phone.start();
		GameInfoActivity page = download(list, 0);
		Game game = page.game;
		backFrom(list, page);
		// More than 100000 bytes must be written first, so the pause comes partway through the
		// file.
		Phone.waitUntil("part of the file", () -> apk(2).length() > 100000);
		menu(list, 0, 0);
		// State 2 is set as soon as the pause item is clicked.
		assertEquals(2, game.getStateOfDownload());
		// The size read now must not change over half a second, showing that writing stopped.
		long paused = apk(2).length();
		Thread.sleep(500);
		assertEquals(paused, apk(2).length());
		Phone.waitUntil("the paused row", () -> Phone.texts(list.layout_content).contains("暂  停"));

		Thread.sleep(1000); // a row's button answers once a second
		// Item 0 on the paused row resumes, and the file then ends at exactly the game's length.
		menu(list, 0, 0);
		ended(list, game);
		assertEquals(game.getLength(), apk(2).length());
		assertEquals("org.example.game2", RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageArchiveInfo(apk(2).getPath(), 0).packageName);

		shadowOf(list).getNextStartedActivity(); // the page that the download's end opened
		// The list is on type 9 now, so download returns to the hot tab first; position 2 writes
		// 9.apk.
		page = download(list, 2);
		Game other = page.game;
		backFrom(list, page);
		// Also waits for a row child, because menu reads child 0.
		Phone.waitUntil("part of the file", () -> apk(9).length() > 0 && list.absListView.getChildCount() > 0);
		// Item 1 plus a confirm cancels: the partial file is deleted and the state falls to 0.
		menu(list, 0, 1);
		confirm();
		Phone.waitUntil("the file deleted", () -> !apk(9).exists());
		assertEquals(0, other.getStateOfDownload());
	}

	@Test
	public void downloadsAreRefusedOfflineWithoutRoomAndPastThree() throws Exception {
		list = Phone.start();
		// Three downloads are left running; the fourth is refused with a toast and its page stays
		// open.
		for (int position = 0; position < 3; position++) {
			backFrom(list, download(list, position));
		}
		GameInfoActivity page = download(list, 4);
		assertEquals("下载数量已满，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// After breakAll, the later taps reach checks other than the full-count toast.
		Manager.getInstance().breakAll();
		// on a mobile network (the platform names it MOBILE) through cmnet, the page asks first
		ConnectivityManager phone = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = phone.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// mTypeName is set by reflection so the info reports MOBILE as its type name.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(mobile).setExtraInfo("cmnet");
		shadowOf(phone).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		Phone.idle();
		// On that network the page shows a dialog whose message mentions GPRS and stays open.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("GPRS"));
		assertFalse(page.isFinishing());
		// The earlier mobile info is put back before the next checks.
		shadowOf(phone).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, before);
		Game unloaded = new Game();
		unloaded.setId(1000);
		// A game holding only an id, with no details loaded, is refused by the list itself.
		list.downloadGame(unloaded);
		assertEquals("数据未加载完，请稍后！", ShadowToast.getTextOfLatestToast());

		// /sdcard gets 1 << 20 = 1048576 blocks with 0 free and 0 available, so no room is left.
		ShadowStatFs.registerStats("/sdcard", 1 << 20, 0, 0);
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		assertEquals("sd卡已满，不能下载！", ShadowToast.getTextOfLatestToast());
		// With the card both full and removed, the toast says it is unavailable, so that check
		// comes before the one for room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		assertEquals("sd卡不可用，不能下载！", ShadowToast.getTextOfLatestToast());

		// Storage is still removed, yet going offline brings the no-network dialog, and the page
		// stays open.
		Phone.network(false);
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		Phone.idle();
		assertTrue(page.noNetDialog.isShowing());
		assertFalse(page.isFinishing());

		page.finish();
	}

	/** Downloads the hot grid's game at position to its end and comes back to the downloading view. */
	static Game downloaded(GamelistActivity list, int position) throws Exception {
		GameInfoActivity page = download(list, position);
		Game game = page.game;
		backFrom(list, page);
		ended(list, game);
		// Takes the page intent the end started, so later checks of started activities see only
		// newer ones.
		shadowOf(list).getNextStartedActivity();
		return game;
	}

	/** Waits for the download's end and the game page that the list opens then. */
	static void ended(GamelistActivity list, Game game) throws InterruptedException {
		// peek leaves the intent for the caller to take; state 3 is the one reached at the
		// download's end.
		Phone.waitUntil("the page that the download's end opens",
				() -> game.getStateOfDownload() == 3 && shadowOf(list).peekNextStartedActivity() != null);
	}

	static int row(GamelistActivity list, String name) throws Exception {
		Phone.waitUntil(name + " listed", () -> Phone.texts(list.layout_content).contains(name));
		// Only laid-out children are searched, so the index suits menu; -1 means the name is shown
		// outside every row child.
		for (int i = 0; i < list.absListView.getChildCount(); i++) {
			if (Phone.texts(list.absListView.getChildAt(i)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void managerListsInstallOpenUninstallAndDelete() throws Exception {
		list = Phone.start();
		// Positions 3, 6 and 1 write 7.apk, 8.apk and 1.apk.
		downloaded(list, 3);
		downloaded(list, 6);
		downloaded(list, 1);
		// Under title part 1, item 0 of the row asks the installer with that row's file.
		BrowseTest.title(list, 1);
		menu(list, row(list, "会说话的汤姆猫"), 0);
		Intent installer = shadowOf(list).getNextStartedActivity();
		assertEquals("/sdcard/digua/apk/7.apk", installer.getData().getPath());
		Phone.install(installer);

		// Once installed, the game is listed under title part 2, where item 0 starts its package
		// and item 1 asks to uninstall it.
		BrowseTest.title(list, 2);
		menu(list, row(list, "会说话的汤姆猫"), 0);
		assertEquals("org.example.game7", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
		menu(list, row(list, "会说话的汤姆猫"), 1);
		Intent uninstall = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:org.example.game7", uninstall.getDataString());

		BrowseTest.title(list, 1);
		// Item 1 plus a confirm deletes only that row's file; item 2 plus a confirm then removes
		// 1.apk while 7.apk stays.
		menu(list, row(list, "极品赛车"), 1);
		confirm();
		assertFalse(apk(8).exists());
		assertTrue(apk(1).exists());
		Phone.waitUntil("the row gone", () -> !Phone.texts(list.layout_content).contains("极品赛车"));
		menu(list, row(list, "僵尸塔防"), 2);
		confirm();
		assertFalse(apk(1).exists());
		assertTrue(apk(7).exists());
	}

	@Test
	public void afterARestartPausedDownloadsComeBackPausedAndFinishedOnesDownloaded() throws Exception {
		list = Phone.start();
		downloaded(list, 3);
		GameInfoActivity page = download(list, 0);
		backFrom(list, page);
		Phone.waitUntil("part of the file", () -> apk(2).length() > 50000);
		// The download is paused before onExit, so the second start must show it paused again.
		menu(list, 0, 0);
		Manager.getInstance().onExit();
		list.finish();

		// On the second start, tab 5 lists the paused download and title part 1 lists the finished
		// one.
		list = Phone.start();
		BrowseTest.tab(list, 5);
		Phone.waitUntil("the paused download", () -> Phone.texts(list.layout_content).contains("暂  停"));
		assertTrue(Phone.texts(list.layout_content).contains("愤怒的小鸟"));
		BrowseTest.title(list, 1);
		row(list, "会说话的汤姆猫");
	}
}
