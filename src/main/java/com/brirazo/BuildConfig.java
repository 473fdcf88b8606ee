package com.brirazo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
