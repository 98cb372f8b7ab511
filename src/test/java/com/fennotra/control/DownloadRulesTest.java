/*
 * Exercises Manager's download bookkeeping against games stored through SqlUtil and package files
 * under /sdcard/digua/apk: putStateDownload, putPauseGame, the downloaded and install lists, and
 * onDownloadFinish. Each game is stored with a length of 1000 bytes and a download state. The
 * tests check the state Manager settles on from the file size, the installed packages and the
 * network, and which of pauseMap, downloadMap and downloadingList2 then hold the game. Phone.exit
 * deletes /sdcard/digua after each test, so setUp makes the folder again.
 */
package com.fennotra.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fennotra.Phone;
import com.fennotra.data.SqlUtil;
import com.fennotra.organization.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
	private Activity activity;
	private Manager manager;
	private SqlUtil sql;

	@Before
	public void setUp() throws Exception {
		new File("/sdcard/digua/apk").mkdirs();
		activity = Phone.managed();
		manager = Manager.getInstance();
		sql = SqlUtil.getInstance(activity);
	}

	@After
	public void tearDown() {
		Phone.exit(activity);
	}

	/** A game of 1000 bytes, stored with state, whose package file holds fileBytes (-1: none). */
	private Game game(int id, int state, int fileBytes) throws Exception {
		Game game = new Game();
		game.setId(id);
		game.setLength(1000);
		sql.insertGame(game);
		// The state goes both to the table and to the object, so Manager finds it whichever one it
		// reads.
		sql.saveStateOfdownlaod(id, state);
		game.setStateOfDownload(state);
		if (fileBytes >= 0) {
			try (FileOutputStream out = new FileOutputStream("/sdcard/digua/apk/" + id + ".apk")) {
				out.write(new byte[fileBytes]);
			}
		}
		return game;
	}

	private static boolean fileOf(int id) {
		return new File("/sdcard/digua/apk/" + id + ".apk").exists();
	}

	@Test
	public void stateOnAPageFollowsThePackageFileAndTheInstalledPackages() throws Exception {
		Game installed = game(1, 3, 1000);
		sql.savaPath(1, "org.example.game1");
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.game1";
		info.versionName = "1.0";
		shadowOf(activity.getPackageManager()).installPackage(info);
		Game whole = game(2, 0, 1000);
		Game part = game(3, 0, 400);
		Game longer = game(4, 3, 1500);
		Game none = game(5, 3, -1);
		for (Game game : new Game[] { installed, whole, part, longer, none }) {
			// Each game is buffered as if it came from a list fetch before its state is worked
			// out.
			manager.dataBuffered.putGameFromHttp(game);
			manager.putStateDownload(game);
		}
		// Traces: a whole file plus a recorded package that is installed gives 4; a whole file
		// alone gives 3; 400 of 1000 bytes gives 2, with 400 counted and the game held as paused;
		// 1500 bytes, more than the length, gives 0, marks an update and deletes the file; no file
		// gives 0.
		assertEquals(4, installed.getStateOfDownload());
		assertEquals(3, whole.getStateOfDownload());
		assertEquals(2, part.getStateOfDownload());
		assertEquals(400, part.getDownloadSofar());
		assertTrue(manager.pauseMap.containsKey(3) && manager.downloadingList2.contains(3));
		assertEquals(0, longer.getStateOfDownload());
		assertTrue(longer.isHaveUpdata);
		assertFalse(fileOf(4));
		assertEquals(0, none.getStateOfDownload());

		Game running = game(6, 1, 10);
		manager.downloadMap.put(6, running);
		// A game that is downloading (state 1, in downloadMap) when the network goes off moves to
		// pauseMap with state 2.
		Phone.network(false);
		manager.putStateDownload(running);
		assertEquals(2, running.getStateOfDownload());
		assertTrue(manager.pauseMap.containsKey(6));
		assertFalse(manager.downloadMap.containsKey(6));
	}

	@Test
	public void atStartStoredDownloadsResumeAsPausedOrDownloadedOrAreDropped() throws Exception {
		game(1, 1, 1000);
		game(2, 2, 300);
		game(3, 1, 1200);
		// A stored 1 with a whole file becomes 3; a stored 2 with 300 bytes stays 2 with 300
		// counted; a stored 1 with 1200 bytes, past the length, becomes 0 and loses its file.
		manager.putPauseGame();
		List<Integer> states = new ArrayList<Integer>();
		for (int id = 1; id <= 3; id++) {
			states.add(manager.dataBuffered.getGame(id).getStateOfDownload());
		}
		assertEquals("[3, 2, 0]", states.toString());
		assertEquals(300, manager.dataBuffered.getGame(2).getDownloadSofar());
		assertTrue(manager.pauseMap.containsKey(2));
		assertFalse(fileOf(3));

		manager.putDownloadedGamelist();
		assertEquals("[1]", manager.downloadedList.toString());
		// The game is stored as 4, but no package is installed, so the install list stays empty
		// and the game returns to 3.
		sql.saveStateOfdownlaod(1, 4);
		manager.putInstallGamelist();
		assertEquals("[]", manager.installList.toString());
		assertEquals(3, manager.dataBuffered.getGame(1).getStateOfDownload());
	}

	@Test
	public void aFinishedDownloadKeepsAPauseAndDropsACancel() throws Exception {
		Game paused = game(1, 2, 500);
		// A game in state 2 stays paused and keeps its file.
		manager.onDownloadFinish(paused);
		assertTrue(manager.pauseMap.containsKey(1));
		assertTrue(fileOf(1));

		Game cancelled = game(2, 0, 500);
		cancelled.setDownloadSofar(500);
		// State 0 with a pause entry: finishing deletes the file, zeroes the count and drops the
		// entry.
		manager.pauseMap.put(2, cancelled);
		manager.onDownloadFinish(cancelled);
		assertFalse(fileOf(2));
		assertEquals(0, cancelled.getDownloadSofar());
		assertFalse(manager.pauseMap.containsKey(2));

		Game done = game(3, 3, 1000);
		manager.dataBuffered.putGameFromHttp(done);
		// Reset first, so the check proves onDownloadFinish set it. Only game 3 is stored with
		// state 3, hence one loaded game.
		manager.isResetDownloaded = false;
		manager.onDownloadFinish(done);
		assertTrue(manager.isResetDownloaded);
		assertEquals(1, sql.getLoadedGameList().size());
	}
}
