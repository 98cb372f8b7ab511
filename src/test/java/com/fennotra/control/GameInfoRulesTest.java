package com.fennotra.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.fennotra.Phone;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.organization.Game;

import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInfoRulesTest {
	private Activity activity;
	private Manager manager;

	@Before
	public void setUp() throws Exception {
		activity = Phone.managed();
		manager = Manager.getInstance();
	}

	@After
	public void tearDown() {
		manager.destroy();
	}

	private Game listed(int id, long update) {
		Game game = new Game();
		game.setId(id);
		// The list's update value is what decides whether putGameInfo asks the server again.
		game.setUpdataTimeList(update);
		SqlUtil.getInstance(activity).insertGame(game);
		manager.dataBuffered.putGameFromHttp(game);
		return game;
	}

	@Test
	public void detailsAreFetchedAgainOnlyWhenTheListNamesANewerUpdate() throws Exception {
		Game game = listed(3, 201102271956L);
		manager.putGameInfo(game);
		Phone.waitUntil("the details", () -> game.isInfoFromHttp);

		// The flags are cleared so a second fetch would show; with the same update value, none
		// comes within 300 ms.
		game.isInfoFromHttp = false;
		game.isInfoFromSql = false;
		manager.putGameInfo(game);
		Thread.sleep(300);
		assertFalse(game.isInfoFromHttp);

		// An update value larger than the one the details were fetched under makes putGameInfo ask
		// again.
		game.setUpdataTimeList(201103010000L);
		manager.putGameInfo(game);
		Phone.waitUntil("the details again", () -> game.isInfoFromHttp);
	}

	@Test
	public void commentsAreFetchedAgainAfterTwelveHours() throws Exception {
		Game game = listed(7, 201101181000L);
		manager.dataBuffered.gameNowId = 7;
		manager.putBbs(game);
		Phone.waitUntil("the comments", () -> manager.bbslist != null && !manager.bbslist.isEmpty());
		int before = manager.bbslist.size();
		// Adds a comment on the server directly, so a fresh fetch would return one more.
		new URL(Phone.server().url() + "rate?&id=7&rate=4&name=x&cmnt=later").openStream().close();

		// Cleared so the size after putBbs shows what putBbs restored: within twelve hours, the
		// kept list without the new comment.
		manager.bbslist = null;
		manager.putBbs(game);
		Thread.sleep(300);
		assertEquals(before, manager.bbslist.size());

		// Moving the stored fetch time 13 hours back makes the comments stale.
		PreferenceUitl.getInstance(activity).saveLong("KEY_TIME_BBS7", System.currentTimeMillis() - 13 * 3600 * 1000L);
		manager.putBbs(game);
		Phone.waitUntil("the new comment", () -> manager.bbslist.size() == before + 1);
	}

	@Test
	public void aFirstScreenshotThatFailsIsNotKeptAsLoaded() throws Exception {
		Game game = listed(5, 201102251957L);
		manager.dataBuffered.gameNowId = 5;
		ArrayList<String> names = new ArrayList<String>();
		names.add(Phone.server().url() + "missing.png");
		game.setPhotoNames(names);
		manager.putGamePhotosFirst(game);
		Phone.waitUntil("the failed fetch dropped", () -> game.photos == null);
		assertFalse(game.ispothoed);
	}
}
