package com.bridaza;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
