package com.ixberix.vidasana;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
