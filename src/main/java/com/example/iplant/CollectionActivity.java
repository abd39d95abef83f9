/*
 * Forwards to the plant search: it starts SearchActivity with flag false and finishes at once, so
 * back from the search does not stop on this screen.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the plant search the way SearchActivity's own collection button does, then finishes.
 */
public class CollectionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		Intent intent = new Intent();
		// With flag false, SearchActivity opens its search box at once.
		intent.putExtra("flag", false);
		intent.setClass(CollectionActivity.this, SearchActivity.class);
		startActivity(intent);
		finish();
	}
}
