/*
 * Stand-in for the analytics SDK's tracker, which no package registry serves. A sent hit is
 * written to the log instead of the network.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final Logger logger;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    public void send(Map<String, String> hit) {
        logger.log("hit " + trackingId + " " + hit);
    }
}
