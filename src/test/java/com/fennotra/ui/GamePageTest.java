/*
 * Exercises a game's page: the details and votes fetched from the test server, the screenshot
 * gallery, and the comment list with its dialog and checks. open is the shared way in from the hot
 * grid: it takes the intent a grid tap started, hides the list, builds the page from that intent
 * and waits for the details and the download state before the page is used. Results are also read
 * back from the server through get, with call wrapping its checked exception inside wait
 * conditions.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fennotra.Phone;
import com.fennotra.R;
import com.fennotra.control.Manager;
import com.fennotra.data.DataBuffered;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
	private GameInfoActivity page;

	@After
	public void exit() {
		Phone.exit(page);
	}

	/** Opens the game at position in the hot grid, as a tap on it does. */
	static GameInfoActivity open(GamelistActivity list, int position) throws Exception {
		list.absListView.performItemClick(null, position, position);
		Phone.idle();
		// Taking the intent leaves later reads of started activities only newer ones.
		Intent intent = shadowOf(list).getNextStartedActivity();
		Phone.hide(list);
		GameInfoActivity page = Phone.open(GameInfoActivity.class, intent);
		Phone.waitUntil("the game's details", () -> page.game.isInfoFromHttp);
		// the page ignores its buttons while its thread reads the game's download state
		Phone.waitUntil("the download state", () -> !page.isPuting);
		Phone.idle();
		return page;
	}

	static String get(String url) throws Exception {
		// try-with-resources closes the stream; the whole body is read as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void pageShowsTheServersDetailsAndTakesOneVote() throws Exception {
		page = open(Phone.start(), 0);
		List<String> texts = Phone.texts(page.layout_content);
		assertTrue(texts.contains("益智休闲"));
		assertTrue(texts.contains("2011-1-6"));
		assertTrue(texts.contains("完全免费"));
		assertTrue(texts.contains("        愤怒的小鸟是一款益智休闲，画面精美，操作简单，适合各个年龄段的玩家。"));
		// Game 2, at position 0, starts with 57 good votes.
		assertEquals("57", page.gameInfoContent.goodReputation.getText().toString());
		Phone.waitUntil("the first screenshot", () -> page.game.photos != null && page.game.photos.size() == 1);

		// A good vote gives a toast and raises good to 58; the bad click that follows leaves good
		// at 58 and bad at 42.
		page.gameInfoContent.goodReputationLayout.performClick();
		assertEquals("好评 + 1", ShadowToast.getTextOfLatestToast());
		page.gameInfoContent.badReputationLayout.performClick();
		assertEquals("58", page.gameInfoContent.goodReputation.getText().toString());
		assertEquals("42", page.gameInfoContent.badReputation.getText().toString());
		// The server's details for id 2 must report 58 good votes too, read through call so get's
		// checked exception can be thrown inside the condition.
		Phone.waitUntil("the vote at the server",
				() -> call(() -> get(Phone.server().url() + "dtl?id=2")).contains("<GOOD_RATING_CNT>58<"));
	}

	@Test
	public void photoOpensTheGalleryOfAllScreenshots() throws Exception {
		page = open(Phone.start(), 0);
		Phone.waitUntil("the first screenshot", () -> page.game.photos != null && page.game.photos.size() == 1);
		// Tapping the shown screenshot opens a gallery of 3 entries while only 1 photo has loaded.
		page.gameInfoContent.getImageView().performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		Phone.hide(page);
		SnoPhotoActivity gallery = Phone.open(SnoPhotoActivity.class, intent);
		assertEquals(3, gallery.gallery.getCount());
		// The other two screenshots load after the gallery opens.
		Phone.waitUntil("all screenshots", () -> page.game.photos.size() == 3);
		Phone.waitUntil("the screenshots shown", () -> Phone.find(gallery.gallery, ImageView.class) != null
				&& Phone.find(gallery.gallery, ImageView.class).getBackground() != null);
		gallery.finish();

		// a gallery opened with no game buffered for the shown id still takes a redraw
		DataBuffered.getInstance().gameNowId = 0;
		// Opens the same intent again with the current game id set to 0.
		SnoPhotoActivity empty = Phone.open(SnoPhotoActivity.class, intent);
		Manager.getInstance().sendMessage(2, 0, -9, 0, 0);
		Phone.idle();
		// After the message is handled, the gallery view is still null and nothing has thrown.
		assertNull(empty.gallery);
		empty.finish();
	}

	@Test
	public void commentsListAndAPostedOneShowsWithItsStars() throws Exception {
		page = open(Phone.start(), 1);
		// A touch at three quarters of the title's width, 100 pixels down, switches the page to
		// comments.
		Phone.touch(page.gameInfoTitle, page.gameInfoTitle.getWidth() * 3 / 4, 100);
		Phone.waitUntil("the comments", () -> Phone.texts(page.layout_content).contains("耗电有点快"));

		AlertDialog dialog = openCommentDialog(page);
		((EditText) dialog.findViewById(R.id.edit_user)).setText("测试员");
		((EditText) dialog.findViewById(R.id.edit_bbs)).setText("塔防做得很用心");
		// Touching the seek bar's last pixel sets the highest rating, later shown as the start_s_5
		// image.
		Phone.touch(page.seekBar, page.seekBar.getWidth() - 1, 5);
		send(dialog);
		Phone.waitUntil("the comment sent", () -> "评论发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		Phone.waitUntil("the comment shown", () -> Phone.texts(page.layout_content).contains("塔防做得很用心"));
		// The new comment is the first row: text at 0, floor label 3楼 at 1, user at 3, and the
		// second ImageView holds the stars.
		List<String> mine = Phone.texts(page.listView.getChildAt(0));
		assertEquals("塔防做得很用心", mine.get(0));
		assertEquals("3楼", mine.get(1));
		assertEquals("测试员", mine.get(3));
		ImageView stars = Phone.all(page.listView.getChildAt(0), ImageView.class).get(1);
		assertEquals(R.drawable.start_s_5, shadowOf(stars.getBackground()).getCreatedFromResId());
	}

	@Test
	public void commentDialogRefusesEmptyRepeatedAndHastyPosts() throws Exception {
		page = open(Phone.start(), 2);
		Phone.touch(page.gameInfoTitle, page.gameInfoTitle.getWidth() * 3 / 4, 100);
		AlertDialog dialog = openCommentDialog(page);
		EditText text = (EditText) dialog.findViewById(R.id.edit_bbs);
		// Text of spaces only counts as empty.
		text.setText("   ");
		send(dialog);
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

		// The first post is accepted with a please-wait toast, and the second, sent at once, is
		// refused as too frequent.
		text.setText("第一条");
		send(dialog);
		assertEquals("您的评论已经发送，请稍后！", ShadowToast.getTextOfLatestToast());
		text.setText("第二条");
		send(dialog);
		assertEquals("您发表评论过于频繁，请稍后再试!", ShadowToast.getTextOfLatestToast());

		// After three seconds the frequency check passes, so the refusal now comes from the text
		// matching the first post.
		Thread.sleep(3000);
		text.setText("第一条");
		send(dialog);
		assertEquals("不能发表相同的评论", ShadowToast.getTextOfLatestToast());
		// Only the first post reached the server's comments for id 9, the game at position 2.
		assertTrue(get(Phone.server().url() + "cmnts?id=9").contains("第一条"));
		assertFalse(get(Phone.server().url() + "cmnts?id=9").contains("第二条"));
	}

	static void send(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
	}

	static AlertDialog openCommentDialog(GameInfoActivity page) throws Exception {
		// Waits for the comments to finish loading, then taps the first button of the row to open
		// the dialog.
		Phone.waitUntil("the comments loaded", () -> !page.game.isBbsing);
		Phone.find(page.layout_buttons, ImageButton.class).performClick();
		Phone.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	interface Call<T> {
		T run() throws Exception;
	}

	/**
	 * Runs the call and rethrows any exception wrapped in a RuntimeException, for use inside
	 * lambdas that cannot throw checked ones.
	 */
	static <T> T call(Call<T> call) {
		try {
			return call.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
