package com.fennotra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennotra.ui.GamelistActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the market stand-in on this machine with the shipped catalogue, or the
 * one -Dfennotra.catalogue names, and the app on it under Robolectric, opened from FirstActivity
 * as a phone opens it. Once the hot grid shows, the screen is saved to target/start-screen.png and
 * the texts shown are printed. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		GamelistActivity list = Phone.start();
		View screen = list.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels; the bitmap takes the view's
		// laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("market stand-in: " + Phone.server().url());
		System.out.println("screen saved to target/start-screen.png; texts shown:");
		for (String text : Phone.texts(screen)) {
			System.out.println("  " + text);
		}
		Phone.exit(list);
	}
}
