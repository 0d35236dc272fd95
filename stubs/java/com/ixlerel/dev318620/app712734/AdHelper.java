package com.ixlerel.dev318620.app712734;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ads.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void init() {
    }

    public static void loadAds() {
    }
}
