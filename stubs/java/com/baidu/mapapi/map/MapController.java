// Stand-in for the Baidu map SDK's MapController (not served by Maven Central): centring writes
// the centre on the placeholder view.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.setText("Map centre: " + point.getLatitudeE6() + ", " + point.getLongitudeE6());
	}
}
