package com.ixlerel.dev318620.app712734;

import android.app.Application;

/**
 * Stand-in for the push service's application base (AirBop), which is not rebuilt here: a plain
 * Application.
 */
public class AirBopApplication extends Application {
}
