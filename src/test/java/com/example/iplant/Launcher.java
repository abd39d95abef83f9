/*
 * Acts as the app's start command inside a test run. It resolves the launcher activity from the
 * package's launch intent instead of naming a class, and builds it through create, start, resume
 * and visible. It then lets the main looper run 1.9 s of fade-in. Finally it renders the decor
 * view into an ARGB_8888 bitmap of the screen's size and writes it out as a full-quality PNG.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the manifest's launcher activity under Robolectric, as a
 * phone's launcher would, and saves its screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.iplant");
		// Class.forName with asSubclass leaves the choice of launcher to the manifest; a launcher
		// class that is not an Activity fails here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
		// The home picture fades in over 2 s: let it show before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		View screen = activity.getWindow().getDecorView();
		// Draw the frame at the present time, as the phone's next frame would be.
		ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create it.
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getName() + "; screen saved as target/home.png");
	}
}
