/*
 * Stand-in for the analytics SDK's activity tracker, which no package registry serves. Each
 * activity start and stop is sent as a screen hit through the logging tracker.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final Tracker tracker;

    private EasyTracker(Context context) {
        tracker = GoogleAnalytics.getInstance(context).getTracker("EasyTracker");
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context);
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        tracker.send(screenHit(activity, "start"));
    }

    public void activityStop(Activity activity) {
        tracker.send(screenHit(activity, "stop"));
    }

    private static Map<String, String> screenHit(Activity activity, String session) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        hit.put("&sc", session);
        return hit;
    }
}
