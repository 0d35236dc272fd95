/*
 * Installs a ForegroundListener on AndromoApplication that passes each foreground change to
 * AndromoApplication.dispatchForegroundChange.
 */
package com.ixlerel.dev318620.app712734;

/**
 * Runs once from AndromoApplication.onCreate.
 */
final class StartupInitializer {
    private StartupInitializer() {
    }

    static void initialize() {
        // Replaces any earlier listener, so calling this again still leaves exactly one.
        AndromoApplication.foregroundListener = new AndromoApplication.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                AndromoApplication.dispatchForegroundChange(isForeground);
            }
        };
    }
}
