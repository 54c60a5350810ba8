package com.peldatro.fulado;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.peldatro.fulado.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ServiceStandIn;

/**
 * The README's start command, not a test: it does the host's part of starting the app. The
 * service stand-in runs and the proxy settings point at it; the launcher activity is created, the
 * main looper runs through the welcome delays, and each page the app starts is created in turn.
 * It prints the page showing at the end and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		// a stand-in already running is used when the proxy settings name it; else one of our own
		ServiceStandIn server = null;
		if (System.getProperty("https.proxyPort") == null) {
			server = ServiceStandIn.start(0, Paths.get("stubs/server/seed.txt"));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.port()));
		}
		try {
			Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			for (int step = 0; step < 100; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					current = Robolectric.buildActivity(page, next).setup().get();
				}
			}
			System.out.println("Showing: " + current.getClass().getName());
			View window = current.getWindow().getDecorView();
			Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screenshot));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screenshot.png");
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}
}
