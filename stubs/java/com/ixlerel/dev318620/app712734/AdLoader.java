package com.ixlerel.dev318620.app712734;

/**
 * Stand-in for the ad loader, which is not rebuilt here: it loads no ads.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(boolean delayed) {
    }
}
