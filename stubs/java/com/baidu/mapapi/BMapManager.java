// Stand-in for the Baidu map SDK's BMapManager (not served by Maven Central): no key is made,
// so the key check always refuses.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** Reports the refused key (a non-zero state) to the listener and returns false. */
	public boolean init(MKGeneralListener listener) {
		listener.onGetPermissionState(-300);
		return false;
	}
}
