package com.ixlerel.dev318620.app712734;

/**
 * The app's resources that its custom views read.
 */
public final class ModuleResources {
    private ModuleResources() {
    }

    public static final class Styleable {
        /** Index 0: insetForeground, the drawable painted over the window insets. */
        public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;

        private Styleable() {
        }
    }
}
