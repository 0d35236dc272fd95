/*
 * Holds build-wide defaults as mutable static fields that other code reads; nothing here checks or
 * resets them.
 */
package com.ixlerel.dev318620.app712734;

/**
 * The app's build settings.
 */
public final class ConfigHolder {
    private ConfigHolder() {
    }

    public static final class Defaults {
        /** 0: the theme's colorPrimary is used. */
        public static int accentColor = 0;

        private Defaults() {
        }
    }
}
