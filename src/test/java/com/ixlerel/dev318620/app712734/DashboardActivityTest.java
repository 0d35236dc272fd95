/*
 * Robolectric tests of the launcher screen and of foreground tracking across activities. The first
 * checks that the section classes in resources come in the expected order and that the ListView
 * has one row per class. It also checks that tapping the last row starts the store details intent
 * for this package. The second drives two activity lifecycles and checks AppLifecycleTracker after
 * each step.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * Package prefix of the section class names in R.array.dashboard_classes.
     */
    private static final String P = "com.ixlerel.dev318620.app712734.";

    @Test
    public void launcherListsEverySectionAndOpensTheTappedOne() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.sections);
        String[] classes = activity.getResources().getStringArray(R.array.dashboard_classes);
        List<String> expected = new ArrayList<String>();
        expected.add(P + "Facebook_1588268622_19c4adc5d7");
        expected.add(P + "Rss_1588268622_a8598e258e");
        // The PDF sections sit between the RSS section and the last section, in PdfTest.PDFS
        // order.
        for (String pdf : PdfTest.PDFS) {
            expected.add(P + pdf);
        }
        expected.add(P + "Googleplay_1588268622_05cec12291");
        assertArrayEquals(expected.toArray(), classes);
        assertEquals(classes.length, list.getAdapter().getCount());
        assertEquals("Google Play", list.getAdapter().getItem(classes.length - 1));

        // A null view and id 0 are enough, because the click is chosen by position.
        list.performItemClick(null, classes.length - 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The store link carries the app's package id, so a package rename changes the expected
        // string.
        assertEquals("market://details?id=com.ixlerel.dev318620.app712734", started.getDataString());
    }

    @Test
    public void foregroundEdgesReachTheTracker() {
        ActivityController<DashboardActivity> first = Robolectric.buildActivity(DashboardActivity.class).setup();
        // setup runs create, start and resume, after which the app counts as in the foreground.
        assertTrue(AppLifecycleTracker.isAppInForeground());
        // A second screen starts before the first stops: no edge in between.
        ActivityController<DashboardActivity> second = Robolectric.buildActivity(DashboardActivity.class).setup();
        first.pause().stop();
        assertTrue(AppLifecycleTracker.isAppInForeground());
        // Only when the last visible screen stops does the app leave the foreground.
        second.pause().stop();
        assertFalse(AppLifecycleTracker.isAppInForeground());
        second.start();
        // Restarting one stopped screen brings the app back to the foreground.
        assertTrue(AppLifecycleTracker.isAppInForeground());
    }
}
