package com.lanraria.shop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
