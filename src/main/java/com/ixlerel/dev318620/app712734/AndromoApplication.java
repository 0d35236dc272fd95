/*
 * Application subclass that installs MultiDex before anything else runs, keeps the application
 * context and resources in static fields, and counts started activities to tell when the app
 * enters or leaves the foreground. onActivityStarted and onActivityStopped move the count up and
 * down. Only the change from zero to one started activity, or from one to zero, is reported to the
 * static foregroundListener, if one is set. getAppContext returns null until onCreate has stored
 * the context.
 */
package com.ixlerel.dev318620.app712734;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;

/**
 * AndromoApplication is the application class of the app; it tracks whether the app is in the foreground.
 */
public class AndromoApplication extends AirBopApplication {
    private static Context appContext;             // helps to get an Application context from anywhere
    private static Resources resources;

    public static ForegroundListener foregroundListener;

    /**
     * Counts activities that are started and not yet stopped. When one activity replaces another,
     * the new one starts before the old one stops, so the count stays at one or more and no
     * background event fires.
     */
    public int activityCount = 0;

    public static Context getAppContext() {
        return appContext;
    }

    static void dispatchForegroundChange(boolean isForeground) {
        if (isForeground) {
            AppLifecycleTracker.onAppForeground();
        } else {
            AppLifecycleTracker.onAppBackground(appContext);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that classes from secondary dex files can be loaded by the
        // time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                // Fires only on the change from zero to one started activity, so later starts
                // while the app is already visible are ignored.
                if (activityCount == 1 && foregroundListener != null) {
                    foregroundListener.onForegroundChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0 && foregroundListener != null) {
                    foregroundListener.onForegroundChanged(false);
                }
            }
        });

        // Both statics are assigned before the initializers are called, so anything those calls
        // reach through getAppContext gets the context rather than null.
        resources = getResources();
        appContext = getApplicationContext();
        StartupInitializer.initialize();
        AdHelper.init();
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean isForeground);
    }
}
