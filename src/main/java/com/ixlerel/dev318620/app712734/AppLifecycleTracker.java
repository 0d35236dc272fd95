/*
 * Holds one static flag that the package-private callbacks set and isAppInForeground reads. It
 * starts false, so the app reads as in the background until onAppForeground is first called.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;

/**
 * Keeps whether the app is in the foreground.
 */
public final class AppLifecycleTracker {
    private static boolean foreground;

    private AppLifecycleTracker() {
    }

    public static boolean isAppInForeground() {
        return foreground;
    }

    static void onAppForeground() {
        foreground = true;
    }

    static void onAppBackground(Context context) {
        foreground = false;
    }
}
