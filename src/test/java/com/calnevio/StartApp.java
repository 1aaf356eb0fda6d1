/*
 * Opens the launcher screen under Robolectric, runs its delayed work until the main screen
 * appears, waits for the hot gallery to receive items, then prints every text on screen and saves
 * the drawn decor view as a PNG.
 */
package com.calnevio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calnevio.activity.LaunchActivity;
import com.calnevio.activity.MainActivity613;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the launcher screen through its splash to the main screen, whose
 * texts are printed and whose picture is saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Three seconds of main-looper time let work the launcher posted with a delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final MainActivity613 main = next(launch, MainActivity613.class);
		final LinearLayout hot = (LinearLayout) main.findViewById(R.id.hot_gallery);
		waitFor(() -> hot.getChildCount() > 0);
		View root = main.getWindow().getDecorView();
		System.out.println("Screen texts: " + texts(root));
		// NATIVE graphics mode makes draw produce real pixels at the size the qualifiers fix.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist, or this throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
