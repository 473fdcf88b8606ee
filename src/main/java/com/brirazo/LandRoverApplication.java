/*
 * When the application starts, a background thread reads the car and hotspot plist assets, parses
 * each with PlistParser and stores the results in a shared map under the keys cars and hotspots.
 * Callers read that map through getMap. Until the thread finishes, neither key is present, and a
 * failed open or parse leaves the matching value null.
 */
package com.brirazo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brirazo.xml.data.CarData;
import com.brirazo.xml.data.HotSpots;
import com.brirazo.xml.parser.PlistParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class LandRoverApplication extends Application {
	
	/**
	 * A raw map holding a CarData[] under cars and a List of HotSpots under hotspots.
	 */
	private HashMap map = new HashMap();
	
	public HashMap getMap(){
		return map;
	}
	@Override
	public void onCreate() {
	    super.onCreate();
		loadData(this);
	}
	public void loadData(final Context context) {
		new Thread() {
			public void run() {
				InputStream stream = null;
				CarData[] cars = null;
				try {
					stream = context.getAssets().open(Constants.PLIST);
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG,
							"Error opening Cars PLIST stream", e);
				}

				// A failed open skips parsing, so cars stays null.
				if (stream != null) {
					try {
						cars = PlistParser.parse(stream);
					} catch (Exception e) {
						Log.e(Constants.LOG_TAG,
								"Error parsing Cars PLIST stream", e);
					}
				}

				InputStream hotspotFile = null;
				List<HotSpots> hotspots = null;
				try {
					hotspotFile = context.getAssets().open(
							Constants.HOTSPOTS);
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG,
							"Error opening Cars Hostpots stream", e);
				}
				if (hotspotFile != null) {
					try {
						hotspots = PlistParser.parseHotSpots(hotspotFile);
					} catch (Exception e) {
						Log.e(Constants.LOG_TAG,
								"Error parsing Hostpots PLIST stream", e);
					}
				} else {
					Log.d(Constants.LOG_TAG,
							"Hotspot stream is null.");
				}

				// Both keys are put even after a failure, so a null value means loading failed,
				// while a missing key means the thread has not finished.
				map.put("cars", cars);
				map.put("hotspots", hotspots);
			}
		}.start();

	}
}
