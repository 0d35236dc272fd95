/*
 * Starts a screen from whatever context it is given, passing the intent to Context.startActivity
 * unchanged and adding no flags.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    /** @throws android.content.ActivityNotFoundException when no activity takes the intent */
    public static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
