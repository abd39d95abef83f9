/*
 * Drives recognition end to end under Robolectric with native graphics. Reference leaves are
 * copied out of assets into external storage and handed over through the Gallery provider. The
 * tests then check the screen's title, its pictures and its detail link. The first test starts
 * from the home screen's browse button and also covers the cancelled and pathless picks. The
 * second picks a new leaf from the recognition screen itself.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import implement.PlantClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseActivityTest {

	/**
	 * Copies assets/<plant>/leaf.png to external storage as leaf<plant>.png and returns that path.
	 * Files.copy throws if the target already exists, so a test copies each plant at most once.
	 */
	static String galleryCopy(int plant) throws Exception {
		File copy = new File(Environment.getExternalStorageDirectory(), "leaf" + plant + ".png");
		Files.copy(Paths.get("assets/" + plant + "/leaf.png"), copy.toPath());
		return copy.getPath();
	}

	/**
	 * The bitmap behind an ImageView's drawable, which is a BitmapDrawable when the picture was
	 * set with setImageBitmap.
	 */
	static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedLeafIsShownProcessedAndRecognised() throws Exception {
		IPlant_MainActivity home = HomeScreenTest.startHome();
		home.findViewById(R.id.browse_Button).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		// a picture the gallery gives no file path for is not picked either
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(null));
		assertNull(shadowOf(home).getNextStartedActivity());

		String path = galleryCopy(7);
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(path));
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(path, browse.getStringExtra("picturePath"));
		BrowseActivity screen = Robolectric.buildActivity(BrowseActivity.class, browse).setup().get();

		// The folder number is one more than the plant id, so assets/7 is expected as class 6.
		assertEquals(PlantClass.getPlantClass()[6], screen.getTitle().toString());
		// The original is shown as decoded, so a width of 100 means the reference leaf is already
		// SIZE wide.
		assertEquals(100, shown(screen, R.id.originalImageView).getWidth());
		Bitmap bw = shown(screen, R.id.postImageView);
		// the white background and the leaf come out in the two opposite colours
		assertEquals(~bw.getPixel(0, 0) | 0xff000000, bw.getPixel(50, 50));

		screen.findViewById(R.id.postImageView).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(6, detail.getIntExtra("Item", -1));
	}

	@Test
	public void browseButtonShowsAnotherPickedLeaf() throws Exception {
		Intent start = new Intent().putExtra("picturePath", galleryCopy(3));
		BrowseActivity screen = Robolectric.buildActivity(BrowseActivity.class, start).setup().get();
		screen.findViewById(R.id.browse_Button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(galleryCopy(41)));
		assertEquals(PlantClass.getPlantClass()[40], screen.getTitle().toString());
		assertTrue(screen.picturePath.endsWith("leaf41.png"));
	}
}
