package com.telvatra.lovephotoframes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
