package com.obvemex.freeeye;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
