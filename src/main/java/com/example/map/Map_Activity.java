/*
 * Reads the point once in onCreate and sets it as the map controller's centre; nothing here moves
 * the map afterwards.
 */
package com.example.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.example.iplant.R;

/**
 * Map screen, centred on the extras x and y: latitude and longitude in microdegrees, as the home
 * screen sends them.
 */
public class Map_Activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Intent intent = getIntent();
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		// A missing extra falls back to 0, so an intent without x and y centres the map on
		// latitude 0, longitude 0.
		mapView.getController().setCenter(
				new GeoPoint(intent.getIntExtra("x", 0), intent.getIntExtra("y", 0)));
	}
}
