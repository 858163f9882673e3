package com.synelin.csr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
