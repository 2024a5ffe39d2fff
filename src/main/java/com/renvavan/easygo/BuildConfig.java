package com.renvavan.easygo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
