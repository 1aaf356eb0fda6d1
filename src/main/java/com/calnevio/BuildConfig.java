package com.calnevio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
