/*
 * Checks the home screen and the screens it leads to, each started from the manifest's launcher
 * intent under Robolectric. Every test follows one user path: a button or menu click, then the
 * intent it starts, then the started screen built from that intent and inspected. The camera test
 * uses native graphics because it works with a real image file.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.map.Map_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Fails early if the manifest's launcher is no longer IPlant_MainActivity. setup runs the
	 * activity through create, start and resume.
	 */
	static ActivityController<IPlant_MainActivity> launchHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.iplant");
		assertEquals(IPlant_MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(IPlant_MainActivity.class, launch).setup();
	}

	static IPlant_MainActivity startHome() {
		return launchHome().get();
	}

	static int shownResource(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensHomeWithOneOfItsPictures() {
		ActivityController<IPlant_MainActivity> screen = launchHome();
		IPlant_MainActivity home = screen.get();
		int picture = shownResource(home, R.id.home_imgView);
		// The home pictures are taken to be 24 drawables whose ids follow R.drawable.home one
		// after another, so any id in that range passes.
		assertTrue(picture >= R.drawable.home && picture < R.drawable.home + 24);
		assertTrue(home.findViewById(R.id.home_imgView).getAnimation() != null);
		// the picture stops changing once the screen is gone
		screen.pause().stop().destroy();
		// After destroy, updateRunnable must no longer be queued on homeHandler.
		assertFalse(home.homeHandler.hasCallbacks(home.updateRunnable));
	}

	@Test
	public void homeButtonSelectsHomeAndShowsHomePicture() {
		IPlant_MainActivity home = startHome();
		home.findViewById(R.id.home_Button).performClick();
		assertEquals(R.drawable.home_button_b, shownResource(home, R.id.home_Button));
		assertEquals(R.drawable.browse_button_d, shownResource(home, R.id.browse_Button));
		assertEquals(R.drawable.home, shownResource(home, R.id.home_imgView));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void snapInsertsThePhotoTheCameraTook() throws Exception {
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		// the photo of an earlier snap
		Files.copy(Paths.get("assets/1/leaf.png"), temp.toPath());
		IPlant_MainActivity home = startHome();
		home.findViewById(R.id.snap_Button).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(temp), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled camera inserts nothing into the media store.
		assertEquals(0, shadowOf(home.getContentResolver()).getInsertStatements().size());
		// With RESULT_OK the null data intent is not read; the temp.jpg copied above is inserted
		// once.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(home.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void collectionOpensThePlantSearch() {
		IPlant_MainActivity home = startHome();
		home.findViewById(R.id.collection_Button).performClick();
		Intent collection = shadowOf(home).getNextStartedActivity();
		assertEquals(CollectionActivity.class.getName(), collection.getComponent().getClassName());
		// Home finishes when it opens the collection, and the collection screen finishes after
		// opening the search.
		assertTrue(home.isFinishing());
		CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class, collection).setup().get();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertFalse(search.getBooleanExtra("flag", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void menuItemOpensTheMapCentredOnHome() {
		IPlant_MainActivity home = startHome();
		shadowOf(home).clickMenuItem(0);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());
		Map_Activity screen = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		String shown = ((TextView) screen.findViewById(R.id.bmapView)).getText().toString();
		// The centre shows as the two microdegree values the home screen sends, 31800000 and
		// 117300000.
		assertTrue(shown, shown.contains("31800000, 117300000"));
	}

	@Test
	public void homePictureLeadsToKnowledgeReadAloud() throws Exception {
		IPlant_MainActivity home = startHome();
		home.findViewById(R.id.home_imgView).performClick();
		Intent knowledge = shadowOf(home).getNextStartedActivity();
		KnowledgeActivity questions = Robolectric.buildActivity(KnowledgeActivity.class, knowledge).setup().get();
		assertEquals(20, questions.getListView().getAdapter().getCount());
		assertEquals("为什么甘蔗只有一头甜", questions.getListView().getAdapter().getItem(3));
		shadowOf(questions.getListView()).performItemClick(3);
		Intent answer = shadowOf(questions).getNextStartedActivity();
		// The extra is the list position, 3. PlantActivity adds one and shows
		// assets/KnowledgeTXT/4.txt as its title.
		assertEquals(3, answer.getIntExtra("knowledgeItem", -1));

		PlantActivity plant = Robolectric.buildActivity(PlantActivity.class, answer).setup().get();
		assertEquals(new String(Files.readAllBytes(Paths.get("assets/KnowledgeTXT/4.txt")), "UTF-8").trim(),
				((TextView) plant.findViewById(R.id.knowledge_title)).getText().toString());
		// the stand-in synthesizer has no licence: speaking fails, and the screen says so
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("语音阅读失败", ShadowToast.getTextOfLatestToast());
	}
}
