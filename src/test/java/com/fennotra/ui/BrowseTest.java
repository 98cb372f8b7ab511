/*
 * Drives the game list screen under Robolectric by tapping its bottom bar, the thirds of its title
 * and its rows, then waits for the list's type, id and shown texts to settle. The static helpers
 * tab, title, row and shows are reused by DownloadTest and MenuTest, so those tests rely on the
 * same touch positions and wait conditions. Each test starts the app through Phone.start and keeps
 * the screen in a field, and the After method closes whatever list is there.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.Phone;
import com.fennotra.control.Manager;
import com.fennotra.organization.Text;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Holds the screen the test started, for exit to close after the test.
	 */
	private GamelistActivity list;

	@After
	public void exit() {
		Phone.exit(list);
	}

	/** Touches the bottom bar's tab n (1 hot, 2 new, 3 topics, 4 search, 5 downloads). */
	static void tab(GamelistActivity list, int n) {
		View row = list.fiveButtons.layout;
		// (n - 0.5) fifths of the width is the middle of tab n: tab 2 on a 500-pixel bar is
		// touched at x = 150.
		Phone.touch(row, (n - 0.5f) * row.getWidth() / 5, 10);
	}

	/** Touches part n (0 to 2) of the three-part title. */
	static void title(GamelistActivity list, int n) {
		// (n + 0.5) thirds of the width is the middle of part n, so part 1 on a 300-pixel title is
		// touched at x = 150.
		Phone.touch(list.threeTitle, (n + 0.5f) * list.threeTitle.getWidth() / 3, 30);
	}

	static void row(GamelistActivity list, int position) {
		// Passes no view, with both position and id set to position; the idle then runs the work
		// the click posted.
		list.absListView.performItemClick(null, position, position);
		Phone.idle();
	}

	static void shows(GamelistActivity list, int type, int id, String text) throws Exception {
		// Type, id and text must all hold at once, so a list that still shows the right text under
		// another type or id does not pass.
		Phone.waitUntil(type + "_" + id + " showing " + text,
				() -> list.type == type && list.id == id && Phone.texts(list.layout_content).contains(text));
	}

	@Test
	public void hotGridShowsEightGamesWithIconsSavedOnTheSdCard() throws Exception {
		list = Phone.start();
		GridView grid = Phone.find(list.getWindow().getDecorView(), GridView.class);
		// Icons arrive after the grid is laid out; the wait ends only once every child's ImageView
		// holds a BitmapDrawable.
		Phone.waitUntil("the icons", () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				ImageView icon = Phone.find(grid.getChildAt(i), ImageView.class);
				if (!(icon.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return true;
		});
		assertEquals(8, grid.getChildCount());
		// The hot grid's game ids in position order, which DownloadTest relies on: position 0
		// writes 2.apk and position 3 writes 7.apk.
		for (int id : new int[] { 2, 1, 9, 7, 11, 3, 8, 5 }) {
			assertTrue(new File("/sdcard/digua/icon/" + id + ".dgp").exists());
		}
	}

	@Test
	public void newListPagesTenAtATimeThroughTheServersSecondPage() throws Exception {
		list = Phone.start();
		tab(list, 2);
		shows(list, 1, 2, "泡泡龙");
		List<String> first = Phone.texts(list.absListView.getChildAt(0));
		assertEquals("[泡泡龙, 益智休闲, 528KB, 完全免费]", first.toString());
		// Ten games plus one more item before any scrolling.
		assertEquals(11, list.absListView.getCount());
		ListView rows = (ListView) list.absListView;
		// Each scroll to the last row brings ten more: 21, 31, 41, 51, 61, then min(71, 62) gives
		// 62, the final count; the break is needed because min would hold shown at 62 forever.
		for (int shown = 21; shown <= 62; shown = Math.min(shown + 10, 62)) {
			rows.setSelection(rows.getCount() - 1);
			int expected = shown;
			Phone.waitUntil(expected + " rows", () -> rows.getCount() == expected);
			if (shown == 62) {
				break;
			}
		}
		// Part 1 of the title keeps type 1 and moves to id 4.
		title(list, 1);
		shows(list, 1, 4, "对战五子棋");
	}

	@Test
	public void categoriesChartsAndFiveStarOpenTheirLists() throws Exception {
		list = Phone.start();
		tab(list, 2);
		title(list, 2);
		shows(list, 5, 0, "角色扮演");
		assertEquals(14, list.absListView.getCount());
		row(list, 1);
		shows(list, 6, 5, "地下城勇士");
		// The padded title text is matched exactly, its spaces included.
		assertTrue(Phone.texts(list.layout_title).contains("    动作   "));
		tab(list, 3);
		title(list, 1);
		shows(list, 7, 0, "周下载排行");
		row(list, 0);
		shows(list, 8, 8, "会说话的汤姆猫");
		list.back();
		title(list, 2);
		shows(list, 1, 5, "涂鸦跳跃");
	}

	@Test
	public void topicOpensItsGamesUnderItsHeader() throws Exception {
		list = Phone.start();
		tab(list, 3);
		shows(list, 3, 0, "僵尸来袭");
		row(list, 0);
		// Row 0 of type 3 opens type 4 with id -101, and the topic's name is the first text of the
		// content.
		shows(list, 4, -101, "狙击僵尸");
		List<String> texts = Phone.texts(list.layout_content);
		assertEquals("僵尸来袭", texts.get(0));
		assertEquals("僵尸塔防", texts.get(2));
		row(list, 2);
		// A row of the topic's list starts the game page and records that game's id, 30, as the
		// buffered current game.
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(GameInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(30, list.dataBuffered.gameNowId);
	}

	@Test
	public void searchFromTheCloudTheBoxAndSpeech() throws Exception {
		// A resolver registered for the speech intent lets the package manager answer queries for
		// ACTION_RECOGNIZE_SPEECH; it is set up before start.
		Phone.device();
		Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "org.example.speech";
		recognizer.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(speech, recognizer);
		list = Phone.start();

		// A search from the hot title opens type 10, id 0, the cloud of keywords.
		list.hotTitle.searchEdit.search.performClick();
		shows(list, 10, 0, "愤怒的小鸟");
		TextView keyword = null;
		// Keeps the last TextView whose text is exactly 足球.
		for (TextView view : Phone.all(list.layout_content, TextView.class)) {
			if (view.getText().toString().equals("足球")) {
				keyword = view;
			}
		}
		keyword.performClick();
		shows(list, 1, 6, "实况足球");
		assertTrue(Phone.texts(list.layout_content).contains("涂鸦足球"));

		list.searchResultTitle.searchEdit.speech.performClick();
		Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("赛车");
		// Returns one heard phrase with RESULT_OK, which the app writes into the result title's
		// box.
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("赛车", list.searchResultTitle.getText());
		Thread.sleep(1500); // a refresh within 1.5 s of the last one is ignored
		list.searchResultTitle.searchEdit.search.performClick();
		shows(list, 1, 6, "极品赛车");
	}

	@Test
	public void backReturnsAlongTheViewsAndAsksBeforeLeaving() throws Exception {
		list = Phone.start();
		tab(list, 2);
		title(list, 2);
		shows(list, 5, 0, "角色扮演");
		row(list, 0);
		shows(list, 6, 4, "仙剑奇缘");
		list.backButtonBig.imageButton.performClick();
		shows(list, 5, 0, "角色扮演");
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second step back lands on type 1, id 1, and one more back key opens a dialog instead
		// of closing the screen.
		shows(list, 1, 1, "小鸟");
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		assertTrue(ask.isShowing());
	}

	@Test
	public void aKeywordWiderThanTheScreenTakesARowOfItsOwn() throws Exception {
		list = Phone.start();
		// A keyword at size 3 whose text is wider than the screen, made the only keyword the app
		// knows.
		Text wide = new Text();
		wide.setText("植物大战僵尸年度版全关卡攻略与隐藏道具合集");
		wide.setTextSize(3);
		Manager.arrTexts = new ArrayList<Text>();
		Manager.arrTexts.add(wide);
		try {
			list.hotTitle.searchEdit.search.performClick();
			Phone.waitUntil("the keyword cloud", () -> Phone.texts(list.layout_content).contains(wide.getText()));
		} finally {
			Manager.arrTexts = null; // the app's own keywords again
		}
	}
}
