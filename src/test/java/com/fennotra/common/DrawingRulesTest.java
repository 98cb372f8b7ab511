/*
 * Draws custom views into bitmaps and checks pixel alpha. A fresh ARGB bitmap is fully
 * transparent, so alpha 0 at a point means nothing was drawn there and nonzero alpha means
 * something was.
 */
package com.fennotra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingRulesTest {
	/**
	 * Each test gets a fresh, shown activity to serve as the views' context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Lays view out at width x height, as its row does, before drawing starts. */
	private static void laidOut(View view, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static Bitmap drawn(View view, int width, int height) {
		Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	@Test
	public void aDownloadsBarFillsAsItsLengthGrows() {
		DGProgressBar bar = new DGProgressBar(activity);
		laidOut(bar, 100, 6);
		// Two calls, so the bar must redraw at the later length. At 50 of 100 over 100 pixels, x
		// 40 falls inside the filled part and x 60 outside it.
		bar.setPosition(10, 100);
		bar.setPosition(50, 100);
		Bitmap shown = drawn(bar, 100, 6);
		assertNotEquals(0, Color.alpha(shown.getPixel(40, 3)));
		assertEquals(0, Color.alpha(shown.getPixel(60, 3)));
	}

	@Test
	public void screenshotDotsStillDrawAfterAnotherRowOfDotsIsFreed() {
		DGDot freed = new DGDot(activity, 100, 3);
		DGDot shown = new DGDot(activity, 100, 3);
		laidOut(shown, 100, 10);
		// The freed row's recyle must leave the other row's drawing intact; the check samples x 35
		// at the vertical middle.
		freed.recyle();
		assertNotEquals(0, Color.alpha(drawn(shown, 100, 10).getPixel(35, 5)));
	}
}
