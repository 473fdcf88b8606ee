/*
 * Stand-in for the older analytics SDK's tracker, which no package registry serves. Tracked
 * events and page views are queued while a session runs and written to the log on dispatch.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    private final List<String> pending = new ArrayList<String>();
    private String accountId;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        pending.add("event " + category + " / " + action + " / " + label + " / " + value);
    }

    public synchronized void trackPageView(String page) {
        pending.add("pageview " + page);
    }

    public synchronized boolean dispatch() {
        for (String hit : pending) {
            Log.v("GoogleAnalyticsTracker", accountId + " " + hit);
        }
        boolean sent = !pending.isEmpty();
        pending.clear();
        return sent;
    }

    public synchronized void stop() {
        dispatch();
        accountId = null;
    }
}
