package com.zf.hj.main.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
