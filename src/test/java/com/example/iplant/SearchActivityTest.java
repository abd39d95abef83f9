/*
 * Exercises the plant search. The search helper opens SearchActivity as the collection screen
 * does, then feeds it an ACTION_SEARCH intent through newIntent, as a second search would arrive.
 * Names load off the test thread, so the helper polls until the shared PlantForSearch instance
 * answers. The tests check the result rows, a cold start by search intent and the collection
 * button's restart. They also follow the path from a row through the plant's pictures to its text.
 */
package com.example.iplant;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import Implements.PlantForSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** Opens the search screen as the collection screen does and types the query once the names are loaded. */
	static SearchActivity search(String query) throws InterruptedException {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("flag", false)).setup();
		// Polls up to 100 times, 50 ms apart (5 s at most), until a search for a gives a match,
		// the sign that the names are loaded.
		for (int i = 0; i < 100 && PlantForSearch.getInstance().getMatches("a").isEmpty(); i++) {
			Thread.sleep(50);
		}
		// newIntent delivers the query to the screen that is already running.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		return controller.get();
	}

	@Test
	public void searchListsThePlantsWhoseNameHoldsTheQuery() throws Exception {
		SearchActivity screen = search("Acer");
		// The heading quotes the query in lower case, so Acer becomes acer.
		assertEquals("Search results for \"acer\"",
				((TextView) screen.findViewById(R.id.textField)).getText().toString());
		ListView list = screen.getListView();
		assertEquals(7, list.getAdapter().getCount());
		// Each row is a map: title is the plant name, info its number and img its thumbnail. The
		// third Acer row is number 3, with img_003.
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(2);
		assertEquals("Acer,negundo", row.get("title"));
		assertEquals(3, row.get("info"));
		assertEquals(R.drawable.img_003, row.get("img"));

		assertEquals(0, search("zzz").getListView().getAdapter().getCount());
	}

	@Test
	public void aSearchThatStartsTheAppFindsThePlants() {
		// a fresh start: no names are loaded yet
		PlantForSearch names = PlantForSearch.getInstance();
		((Map<?, ?>) ReflectionHelpers.getField(names, "myPlants")).clear();
		ReflectionHelpers.setField(names, "mLoader", false);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Acer")).setup().get();
		assertEquals(7, screen.getListView().getAdapter().getCount());
	}

	@Test
	public void collectionStartsANewSearch() throws Exception {
		SearchActivity screen = search("acer");
		screen.findViewById(R.id.collection_Button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("flag", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowOpensThePlantsPicturesAndTheLargeOneItsText() throws Exception {
		SearchActivity screen = search("betula");
		shadowOf(screen.getListView()).performItemClick(2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		// Item is zero-based: plant 15 shows the pictures of assets/16.
		assertEquals(15, detail.getIntExtra("Item", -1));

		ShowDetailActivity pictures = Robolectric.buildActivity(ShowDetailActivity.class, detail).setup().get();
		ImageView large = (ImageView) pictures.findViewById(R.id.showdetail_imageview_id);
		Gallery gallery = (Gallery) pictures.findViewById(R.id.showdetail_gallery_id);
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(((BitmapDrawable) large.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeFile("assets/16/leaf.png")));
		// Picking the second gallery entry shows a toast naming it as 2 and swaps the large
		// picture for leaf_turned.png.
		gallery.performItemClick(null, 1, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("2"));
		assertTrue(((BitmapDrawable) large.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeFile("assets/16/leaf_turned.png")));

		large.performClick();
		Intent text = shadowOf(pictures).getNextStartedActivity();
		ShowTextDetailActivity details = Robolectric.buildActivity(ShowTextDetailActivity.class, text).setup().get();
		assertEquals("Betula utilis var. jacquemontii",
				((TextView) details.findViewById(R.id.plantName)).getText().toString());
		assertEquals("", ((TextView) details.findViewById(R.id.extra)).getText().toString());
	}
}
