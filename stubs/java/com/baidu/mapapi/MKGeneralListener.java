// Stand-in for the Baidu map SDK's MKGeneralListener (not served by Maven Central).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
