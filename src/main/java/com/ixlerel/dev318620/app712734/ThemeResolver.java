/*
 * Static lookups: the manifest theme id from PackageManager, and a title with the app name as
 * fallback.
 */
package com.ixlerel.dev318620.app712734;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Reads an activity's theme and title from the manifest.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The theme that the manifest gives the activity, else the application's; 0 when unknown. */
    public static int getThemeResId(Activity activity) {
        try {
            // Flags 0 are enough for the theme. An activity that is not in the manifest throws
            // NameNotFoundException, which becomes 0.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The title that the activity shows; themeResId is the theme it was resolved with. */
    public static String getActivityTitle(Context context, int themeResId) {
        // Only an Activity has its own title. Any other context, or an activity whose title is
        // null, gets R.string.app_name.
        if (context instanceof Activity && ((Activity) context).getTitle() != null) {
            return ((Activity) context).getTitle().toString();
        }
        return context.getString(R.string.app_name);
    }
}
