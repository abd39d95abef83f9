/*
 * Declares one permission name constant for the map SDK's location service.
 */
package com.example.iplant;

public final class Manifest {
    public static final class permission {
        //百度地图
    	public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
