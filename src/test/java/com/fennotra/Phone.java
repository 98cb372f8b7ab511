package com.fennotra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fennotra.common.Helper;
import com.fennotra.control.Manager;
import com.fennotra.data.PreferenceUitl;
import com.fennotra.data.SqlUtil;
import com.fennotra.ui.FirstActivity;
import com.fennotra.ui.GamelistActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import marketstub.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays the phone for the tests and the start: the device's stand-ins (an SD card at /sdcard with
 * room, a numeric serial), the market stand-in on a loopback port, the launch from FirstActivity,
 * waiting while results reach the screen, touches, and the app's own exit at the end.
 */
public class Phone {
	/** Package downloads are slowed to this rate, so that a download can be paused midway. */
	public static final int BYTES_PER_SECOND = 64 * 1024;

	private static MarketServer server;
	/**
	 * Controllers of the activities opened with open, keyed by activity, so hide and back can move
	 * their lifecycles; exit empties it.
	 */
	private static final Map<Activity, ActivityController<?>> shown = new HashMap<Activity, ActivityController<?>>();

	public static MarketServer server() throws Exception {
		if (server == null) {
			String catalogue = System.getProperty("fennotra.catalogue", "stubs/catalogue.txt");
			// Port 0 lets the system pick a free port; the chosen address is published in the
			// fennotra.server system property for the app under test.
			server = new MarketServer(0, new File(catalogue), BYTES_PER_SECOND);
			System.setProperty("fennotra.server", server.url());
		}
		return server;
	}

	/** From now on the market stand-in serves catalogue, at the same address. */
	public static void serve(File catalogue) throws Exception {
		// The old port is read first so the new server binds the same one and fennotra.server
		// stays valid; the old server must stop to free that port.
		int port = new URL(server().url()).getPort();
		server.stop();
		server = new MarketServer(port, catalogue, BYTES_PER_SECOND);
	}

	public static void device() throws Exception {
		server();
		// A thread of an earlier test, still running after that test's exit, may have made these anew.
		SqlUtil.getInstance(null).destroy();
		PreferenceUitl.getInstance(null).destroy();
		// Robolectric's external storage is pointed at this directory, so it has to exist before
		// files are written under it.
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 blocks with 1 << 19 free and available, so space checks on /sdcard
		// find room.
		ShadowStatFs.registerStats("/sdcard", 1 << 20, 1 << 19, 1 << 19);
		Helper.IMEI = "860000000000001";
		network(true);
	}

	/** Connects or disconnects the phone's network. */
	public static void network(boolean connected) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(connected);
	}

	/** A blank activity with the Manager set up on it as the app sets it up, for tests of its rules. */
	public static Activity managed() throws Exception {
		device();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// init runs as it does at app start; the returned activity serves tests as the Context for
		// SqlUtil and PreferenceUitl.
		Manager.getInstance(activity, null).init();
		return activity;
	}

	/** Opens the app as a user does and returns the game list once the hot grid shows. */
	public static GamelistActivity start() throws Exception {
		device();
		FirstActivity first = open(FirstActivity.class, null);
		// FirstActivity starts the list on its own, possibly after background work, so the test
		// polls for the started intent.
		waitUntil("the game list to be started", () -> shadowOf(first).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, and the list is built from it with the
		// extras FirstActivity set.
		GamelistActivity list = open(GamelistActivity.class, shadowOf(first).getNextStartedActivity());
		waitUntil("the hot grid", () -> find(list.getWindow().getDecorView(), GridView.class).getChildCount() == 8);
		return list;
	}

	/**
	 * The package installer, asked with intent (ACTION_VIEW on a package file): installs the
	 * package with a launcher entry and sends PACKAGE_ADDED, as the system does.
	 */
	public static String install(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// The file the intent points at must exist, parse as a package and hold at least one
		// activity, because the first activity becomes the launcher entry.
		PackageInfo info = pm.getPackageArchiveInfo(intent.getData().getPath(), PackageManager.GET_ACTIVITIES);
		shadowOf(pm).installPackage(info);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
		ResolveInfo entry = new ResolveInfo();
		entry.activityInfo = info.activities[0];
		shadowOf(pm).addResolveInfoForIntent(launch, entry);
		// The broadcast reaches the app's package receivers; idle then delivers it on the main
		// looper.
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", info.packageName, null)));
		idle();
		return info.packageName;
	}

	/** Creates and shows the activity that intent starts. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start and resume, leaving the activity shown.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shown.put(controller.get(), controller);
		return controller.get();
	}

	/** below goes behind the activity it started. */
	public static void hide(Activity below) {
		// Pause, then stop, as Android does when another activity covers this one; below must have
		// come from open.
		shown.get(below).pause().stop();
	}

	/** top has finished: below shows again and receives top's result, and top goes. */
	public static void back(Activity top, Activity below) {
		ActivityController<?> gone = shown.remove(top);
		// The order follows Android's: the finishing activity pauses, the one below restarts,
		// receives the result matched by top's starting intent and resumes, and only then does top
		// stop and get destroyed.
		gone.pause();
		shown.get(below).restart();
		shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		shown.get(below).resume();
		gone.stop().destroy();
		idle();
	}

	/** Leaves through the app's own exit path and clears what it wrote to the SD card. */
	public static void exit(Activity activity) {
		if (Manager.getInstance() != null) {
			Manager.getInstance().onExit();
		}
		activity.finish();
		// Runs what finish and onExit posted before the map and the files go.
		idle();
		shown.clear();
		delete(new File("/sdcard/digua"));
	}

	public static void idle() {
		// Advances the shadowed main looper by 20 ms, running every task due by then; it does not
		// wait for other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		// The limit is in real time, since background threads need wall-clock time to do their
		// work.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Sleeping lets worker threads progress; idle then runs the results they posted to the
			// main looper, which is where most conditions become true.
			Thread.sleep(50);
			idle();
		}
	}

	/** A tap at (x, y) within the view, as the touch screen delivers it. */
	public static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The same point for down and up, 50 ms apart, is treated as a tap rather than a move.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The first view of that class under root, in drawing order, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The views of that class under root, in drawing order. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order: the root comes before its children, so find returns the outermost match.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The texts of the visible text views under root, in drawing order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is invisible or gone hides its whole subtree, so none of its children are
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// delete's result is ignored, so a missing file raises no error.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
