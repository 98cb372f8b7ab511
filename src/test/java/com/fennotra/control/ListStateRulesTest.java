/*
 * Checks Manager.getGamelistState for list type 1, id 2 and page pn. The state follows what
 * DataBuffered records under that list's key (the SQLite and server read states, the list's origin
 * and its ids) and the server page count saved in preferences. It also checks that reading the
 * cache twice keeps its state, that a cache read leads on to server pages, and that a failed
 * server fetch leaves the saved page count and time alone.
 */
package com.fennotra.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fennotra.Phone;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.organization.Game;

import java.io.File;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListStateRulesTest {
	private Activity activity;
	private Manager manager;
	private DataBuffered buffered;
	/**
	 * The preference keys below end in _1_2 for the same list.
	 */
	private final String key = DataBuffered.getGameListKey(1, 2);

	@Before
	public void setUp() throws Exception {
		activity = Phone.managed();
		manager = Manager.getInstance();
		buffered = manager.dataBuffered;
	}

	@After
	public void tearDown() {
		manager.destroy();
	}

	@Test
	public void stateFollowsTheListsOriginAndWhatIsLeftToShow() throws Exception {

		// cached in SQLite: an empty cache reads as loading while the server is asked
		buffered.putStateGamelistFromSqlite(key, 2);
		assertEquals(1, manager.getGamelistState(1, 2, 1));
		// a complete cache still has more to show while the server has pages beyond pn's
		buffered.putStateGamelistFromSqlite(key, 4);
		PreferenceUitl.getInstance(activity).saveInt("KEY_GAMELIST_COUNT_PAGE_1_2", 2);
		// A page count of 2 with pn 1 gives 3, more to show; pn 6 is past it and gives 4.
		assertEquals(3, manager.getGamelistState(1, 2, 1));
		assertEquals(4, manager.getGamelistState(1, 2, 6));

		// from the server: fetched whole, with more held than pn pages show
		buffered.putGameListOrigin(key, 1);
		buffered.putStateGamelistFromHttp(key, 4);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= 12; i++) {
			ids.add(i);
		}
		buffered.putGameIdListFromHttp(key, ids);
		// Twelve ids are more than pn 1 shows but not more than pn 2 shows, giving 3 and then 4.
		assertEquals(3, manager.getGamelistState(1, 2, 1));
		assertEquals(4, manager.getGamelistState(1, 2, 2));
	}

	@Test
	public void aCachedListReadAgainKeepsItsStateAndLeadsToItsOwnServerPages() throws Exception {
		ArrayList<Game> cached = new ArrayList<Game>();
		for (int i = 1; i <= 10; i++) {
			Game game = new Game();
			game.setId(i);
			cached.add(game);
		}
		SqlUtil.getInstance(activity).saveGameList(cached, 0, 9, 2);
		manager.setType(1); // the popular list is shown while the new list is read from the cache
		manager.setId(4);
		for (int read = 1; read <= 2; read++) {
			manager.loadGamelistFromSqlite(activity, 1, 2, 1);
			// Polls until the read leaves state 1, then requires 4 after both reads.
			Phone.waitUntil("the cache read", () -> buffered.getStateGamelistFromSqlite(key) != 1);
			assertEquals(4, buffered.getStateGamelistFromSqlite(key));
		}

		PreferenceUitl.getInstance(activity).saveInt("KEY_GAMELIST_COUNT_PAGE_1_2", 2);
		// With a server page count saved, the cache read must start a server fetch for this list,
		// seen as its server state leaving 0.
		manager.loadGamelistFromSqlite(activity, 1, 2, 1);
		Phone.waitUntil("the new list's server pages", () -> buffered.getStateGamelistFromHttp(key) != 0);
	}

	@Test
	public void aFailedServerFetchKeepsTheListsPageCountAndTime() throws Exception {
		PreferenceUitl preferences = PreferenceUitl.getInstance(activity);
		preferences.saveInt("KEY_GAMELIST_COUNT_PAGE_1_2", 3);
		Phone.server().stop();
		try {
			manager.loadGamelistFromHttp(activity, 1, 2, 1);
			// Server state 2 marks the failed fetch; the extra 200 ms gives any late write time to
			// land.
			Phone.waitUntil("the fetch to fail", () -> buffered.getStateGamelistFromHttp(key) == 2);
			Thread.sleep(200);
			assertEquals(3, preferences.getInt("KEY_GAMELIST_COUNT_PAGE_1_2", 0));
			assertEquals(0, preferences.getLong("KEY_XML_DATE_1_2", 0));
		} finally {
			Phone.serve(new File("stubs/catalogue.txt"));
		}
	}
}
