/*
 * Robolectric tests of the app's self-upgrade download, once from the upgrade question shown at
 * start and once by driving DownLoadDigua against a local HTTP server. The field first holds each
 * test's activity so that exit can close it. Exit also passes Phone.serve the default catalogue
 * again, because the first test serves a changed copy.
 */
package com.fennotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennotra.Phone;
import com.fennotra.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {
	private Activity first;

	@After
	public void exit() throws Exception {
		Phone.exit(first);
		Phone.serve(new File("stubs/catalogue.txt"));
	}

	@Test
	public void aNewerVersionAtStartIsDownloadedWithANotificationAndOpened() throws Exception {
		File newer = File.createTempFile("catalogue", ".txt");
		String catalogue = new String(Files.readAllBytes(Paths.get("stubs/catalogue.txt")), "UTF-8");
		// String.replace needs this exact config text; if the catalogue's line differs, the copy
		// is written unchanged and carries no newer version.
		Files.write(newer.toPath(), catalogue.replace("config|2.41|20110225", "config|2.42|20110520").getBytes("UTF-8"));
		Phone.serve(newer);
		Phone.device();
		first = Phone.open(FirstActivity.class, null);
		Phone.waitUntil("the upgrade question", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is checked right after the click and one idle pass, while the download is still
		// under way; the same list must be empty again at the end.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		List<Intent> started = new ArrayList<Intent>();
		Phone.waitUntil("the package opened and the game list", () -> {
			// getNextStartedActivity removes each intent it returns, so every poll moves all new
			// ones into started and the count builds up across polls.
			for (Intent next; (next = shadowOf(first).getNextStartedActivity()) != null;) {
				started.add(next);
			}
			return started.size() == 2;
		});
		// The two activities may start in either order, so the package view is picked out by its
		// ACTION_VIEW action.
		Intent opened = Intent.ACTION_VIEW.equals(started.get(0).getAction()) ? started.get(0) : started.get(1);
		assertEquals("/sdcard/digua/" + first.getString(R.string.app_name) + "2.42.apk", opened.getData().getPath());
		assertEquals("2.42", first.getPackageManager().getPackageArchiveInfo(opened.getData().getPath(), 0).versionName);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void aPackageSentWithoutALengthIsOpenedAndAFailedOneEndsItsNotification() throws Exception {
		HttpServer packages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		packages.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/nolength.apk");
			// Any other path gets 404 and, with -1, no body, which is the failure the second
			// download meets.
			ex.sendResponseHeaders(found ? 200 : 404, found ? 0 : -1); // 0: chunked, no Content-Length
			if (found) {
				ex.getResponseBody().write(new byte[5000]);
			}
			ex.close();
		});
		packages.start();
		String base = "http://127.0.0.1:" + packages.getAddress().getPort() + "/";
		first = Phone.managed();
		new File("/sdcard/digua").mkdirs();
		NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);

		DownLoadDigua upgrade = new DownLoadDigua(first, "nolength");
		upgrade.setDownLoadUrl(base + "nolength.apk");
		upgrade.setDownLoadDiguaName("nolength");
		upgrade.startDownLoad();
		Phone.waitUntil("the package opened", () -> shadowOf(first).peekNextStartedActivity() != null);
		// All 5000 bytes must be kept even though the response never gave their number.
		assertEquals(5000, new File("/sdcard/digua/nolength.apk").length());

		DownLoadDigua failed = new DownLoadDigua(first, "missing");
		failed.setDownLoadUrl(base + "missing.apk");
		failed.setDownLoadDiguaName("missing");
		failed.startDownLoad();
		// The empty list shows that the 404 ends the notification its download started; a partial
		// file left behind would fail the next assertion.
		Phone.waitUntil("the notification gone", () -> shadowOf(notifications).getAllNotifications().isEmpty());
		assertFalse(new File("/sdcard/digua/missing.apk").exists());
		packages.stop(0);
	}
}
