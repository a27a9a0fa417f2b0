/*
 * Launches the home screen against the StubServer through AppTest's setup and waits until at least
 * one shop point is cached. It then walks the window's view tree and prints every shown, non-empty
 * text in depth-first order.
 */
package com.telnovel.carlcare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.carlcare.cache.PointsCache;

import org.junit.Test;

/**
 * The start command (README): the server stand-in on a loopback port, the app in Robolectric
 * pointed at it. Prints the texts that the home screen shows; the server logs each request it
 * answers.
 */
public class AppStart extends AppTest {

	@Test
	public void start() {
		MainActivity main = startMain();
		// Printing waits for the cached points, so the output shows the home screen after the
		// points reply has been handled.
		idleUntil(() -> PointsCache.getInstance(main).getAllPointList().size() > 0);
		System.out.println("Home screen:");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Parents print before their children. isShown also checks every ancestor, so a view
		// inside a hidden group is skipped even though the group's children are still walked.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
