/*
 * Renders the app's first screen without asserting anything. It launches LoginActivity, lets its
 * start-up work settle, prints every non-empty visible text in view-tree order, and draws the
 * decor view into a PNG. NATIVE graphics mode gives real pixels and text sizes.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): LoginActivity from the launcher intent, with the shop server
 * replacement running; prints the texts the first screen shows and saves it as target/start.png.
 * Not part of the test run: `mvn test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {
	@Test
	public void start() throws Exception {
		Activity screen = launch();
		settle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		View root = screen.getWindow().getDecorView();
		// The size comes from the decor view after setup() and settle() have laid it out. A zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/start.png");
	}

	private static void print(View view) {
		// isShown() is false if this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Only TextViews with text are printed. Buttons and edit fields extend TextView, so their
		// texts and typed values are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
