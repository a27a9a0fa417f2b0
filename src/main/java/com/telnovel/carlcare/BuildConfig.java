package com.telnovel.carlcare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
