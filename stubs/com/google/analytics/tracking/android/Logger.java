/*
 * Stand-in for the analytics SDK's logger, which no package registry serves. The level it holds
 * is the Android log priority that trackers write their hits at.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Logger {
    public enum LogLevel {
        VERBOSE(Log.VERBOSE);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    private LogLevel logLevel = LogLevel.VERBOSE;

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    void log(String message) {
        Log.println(logLevel.priority, "GAV3", message);
    }
}
