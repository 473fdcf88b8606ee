/*
 * Polls the application map every 20 ms for up to ten seconds, so tests can wait for the start-up
 * load without a callback.
 */
package com.brirazo;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

/**
 * Waits for the loader thread that LandRoverApplication.onCreate starts; it puts "hotspots" last.
 */
public final class LoadedData {
    private LoadedData() {
    }

    public static LandRoverApplication await() throws InterruptedException {
        LandRoverApplication app = (LandRoverApplication) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (!app.getMap().containsKey("hotspots") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The key is checked again after the loop, so a timeout fails with this message instead of
        // returning a half-filled map.
        assertTrue("plists loaded", app.getMap().containsKey("hotspots"));
        return app;
    }
}
