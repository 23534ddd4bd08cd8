/*
 * Registers the media provider so that MediaStore queries resolve, sets up MainActivity, and walks
 * its decor view depth first to print every TextView's text. It then renders the same view into an
 * ARGB bitmap written out as a PNG. NATIVE graphics mode is what makes drawing produce real
 * pixels.
 */
package com.dalbenix.videocrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import media.MediaStoreProvider;

/**
 * The app's start in its host here, run by the README's start command and left out of the
 * tests: boots MainActivity under Robolectric, prints the words on its screen and saves a
 * picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Activity main = Robolectric.setupActivity(MainActivity.class);
		View screen = main.getWindow().getDecorView();
		printWords(screen);
		// The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printWords(View view) {
		// The TextView check comes first, so a Button, itself a TextView, prints its label; other
		// leaf views print nothing.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printWords(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
