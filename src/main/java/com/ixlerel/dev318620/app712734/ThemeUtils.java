/*
 * Static helpers that read resources and the current theme. Nothing is cached, so each call
 * reflects the context's configuration at that moment.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Theme and display values that the list screens use.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** Whether grids fit their column count to their width (R.bool.adaptive_columns). */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /** The width in pixels that a grid's column count is meant for: the display's portrait width. */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is the portrait width, so a 1080×1920 display gives 1080 in either
        // orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The colour that the theme's attribute names. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value. If the theme lacks the
        // attribute, the new TypedValue's data of 0 is returned.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
