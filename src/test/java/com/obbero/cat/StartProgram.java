package com.obbero.cat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.cat.fragment.Main1Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs Main1Activity against the shop server stand-in, saves what
 * the screen shows as target/main-screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartProgram extends ShopTestCase {

	@Test
	public void start() throws Exception {
		final Main1Activity main = Robolectric.buildActivity(Main1Activity.class).setup().get();
		final View screen = main.getWindow().getDecorView();
		// The home cells fill in after a short delay and the countdown ticks each second, so the
		// clock moves on while the server's replies come in.
		for (int i = 0; i < 200 && texts(screen, new StringBuilder()).indexOf("￥") < 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Rows that come into view are filled a moment after they are laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// At mdpi one dp is one pixel, so the bitmap is about 480 by 800.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// Creates target when it does not exist.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
		System.out.println("Texts on the screen:\n" + texts(screen, new StringBuilder()));
	}

	private static StringBuilder texts(View view, StringBuilder into) {
		// Hidden views are skipped with all their children, whether GONE or INVISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return into;
		}
		// Empty texts add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}
}
