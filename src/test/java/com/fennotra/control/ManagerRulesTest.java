/*
 * Checks Manager timing rules kept in PreferenceUitl: the self-upgrade period, the twelve-hour
 * refresh of a game list, the size cap on the usage log that getXml hands out, and that
 * preferences made from the application context still save. Each test writes the stored times
 * directly to put Manager on one side of a limit.
 */
package com.fennotra.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennotra.Phone;
import com.fennotra.data.DataBuffered;
import com.fennotra.data.PreferenceUitl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {
	private Activity activity;
	private Manager manager;
	private PreferenceUitl preferences;

	@Before
	public void setUp() throws Exception {
		activity = Phone.managed();
		manager = Manager.getInstance();
		preferences = PreferenceUitl.getInstance(activity);
	}

	@After
	public void tearDown() {
		manager.destroy();
	}

	@Test
	public void upgradeIsLookedForOncePerPeriodAndNeverWhenTurnedOff() {
		// The first check records the time, so an immediate second one is refused.
		assertTrue(manager.isUpgradSelfTime(null));
		assertFalse(manager.isUpgradSelfTime(null));
		long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
		preferences.saveLong("KEY_TIME_TRY_UPDATE", eightDaysAgo);
		// Eight days back passes the default period; with a period of 30 it does not; -1 refuses
		// even with a stored time of 1.
		assertTrue(manager.isUpgradSelfTime(null));
		preferences.saveLong("KEY_TIME_TRY_UPDATE", eightDaysAgo);
		preferences.saveInt("KEY_INT_TIME_UPDATE", 30);
		assertFalse(manager.isUpgradSelfTime(null));
		preferences.saveLong("KEY_TIME_TRY_UPDATE", 1);
		preferences.saveInt("KEY_INT_TIME_UPDATE", -1);
		assertFalse(manager.isUpgradSelfTime(null));
	}

	@Test
	public void aListIsAskedOfTheServerOnlyWhenTwelveHoursOld() {
		String key = DataBuffered.getGameListKey(1, 2);
		// At one hour old only the SQLite read starts; at 13 hours old the server is asked too.
		preferences.saveLong("KEY_XML_DATE_1_2", System.currentTimeMillis() - 3600 * 1000L);
		manager.initFirst(activity, 1, 2);
		assertEquals(0, manager.dataBuffered.getStateGamelistFromHttp(key));
		assertNotEquals(0, manager.dataBuffered.getStateGamelistFromSqlite(key));
		preferences.saveLong("KEY_XML_DATE_1_2", System.currentTimeMillis() - 13 * 3600 * 1000L);
		manager.initFirst(activity, 1, 2);
		assertNotEquals(0, manager.dataBuffered.getStateGamelistFromHttp(key));
	}

	@Test
	public void theUsageLogStopsGrowingPastAThousandCharactersUntilSent() {
		// Empties the log first.
		manager.getXml();
		for (int i = 0; i < 40; i++) {
			manager.addXml(1, 1, i, "entry " + i);
		}
		String sent = manager.getXml();
		// Adding stops once the log passes 1000 characters, so entry 39 is left out; after getXml
		// empties the log, the same entry goes in.
		assertTrue(sent.length() > 1000 && sent.length() < 1200);
		assertFalse(sent.contains("entry 39"));
		manager.addXml(1, 1, 39, "entry 39");
		assertTrue(manager.getXml().contains("entry 39"));
	}

	@Test
	public void preferencesMadeFromTheApplicationKeepWhatIsSaved() {
		preferences.destroy();
		PreferenceUitl fromApplication = PreferenceUitl.getInstance(activity.getApplicationContext());
		fromApplication.saveInt("KEY_INT_TIME_UPDATE", 3);
		assertEquals(3, fromApplication.getInt("KEY_INT_TIME_UPDATE", 7));
	}
}
