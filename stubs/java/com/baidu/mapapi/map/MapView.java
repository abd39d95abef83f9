// Stand-in for the Baidu map SDK's MapView (not served by Maven Central): no map is drawn, only
// a plain placeholder with the centre it was given written on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MapView extends TextView {
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xcf, 0xe8, 0xd0));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	public MapController getController() {
		return controller;
	}
}
