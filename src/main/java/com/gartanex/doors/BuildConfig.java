package com.gartanex.doors;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
