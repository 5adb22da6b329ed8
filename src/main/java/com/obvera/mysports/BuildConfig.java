package com.obvera.mysports;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
