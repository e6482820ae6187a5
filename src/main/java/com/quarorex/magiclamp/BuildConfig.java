package com.quarorex.magiclamp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
