package com.game.dragon.wuyou;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
