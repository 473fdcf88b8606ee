/*
 * Holds the string constants shared across the app; LandRoverApplication uses PLIST and HOTSPOTS
 * as asset file names and LOG_TAG as the tag for its log messages.
 */
package com.brirazo;

public interface Constants {
	public static final String VIDEO = "splash2.mp4";

	public static final String VIDEO_URL = "http://cdn.vehicle-media.example/";
	
	public static final String LANDROVER_4S_URL = "http://www.retailers-cn.example/Mobile_retailers.aspx";
	
	public static final String GOOGLE_ANALYTICS_ID = "UA-XXXXXXXX-X";
	
	public static final String LANDROVER_MOBILESITE_URL = "http://mobile-site.example/";
	
	public static final String BLUETOOTH_URL = "http://www.vehicle-owners.example/us/en/lr/owners/bluetooth/overview/";
	
	/**
	 * Both plist names are opened from the app's assets, not fetched from a URL.
	 */
	public static final String PLIST = "Cars.plist";
	
	public static final String HOTSPOTS = "HotSpots.plist";

	
	public static final String LOG_TAG = "CARGUIDE";

    
}
