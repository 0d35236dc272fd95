/*
 * Starts the app under Robolectric as a device would and reports what the first screen shows. The
 * manifest's launch intent is built into an activity. If the "screen" property is set, that
 * activity opens the named section, and the intent it records is either built into the next
 * activity or printed. Any services the app started are then run while the main looper is idled.
 * Finally printTexts walks the decor view for visible text, and the same view is drawn into a PNG.
 */
package com.ixlerel.dev318620.app712734;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric (README): launches the launcher activity that the manifest
 * names, prints the texts on its screen and saves a PNG of it as target/screen.png.
 * -Dscreen=CLASS starts that section's activity from the launcher instead; for a section that
 * opens another app, it prints that intent and stays on the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent of the activity the manifest marks as the launcher; the run assumes
        // the manifest declares one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be laid out; asSubclass fails at once if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        String screen = System.getProperty("screen");
        if (screen != null && !screen.isEmpty()) {
            // The section's class name is the package plus the property: -Dscreen=Foo gives
            // "com.ixlerel.dev318620.app712734.Foo".
            IntentLauncher.openSection(activity, context.getPackageName() + "." + screen);
            // Under Robolectric the start is only recorded on the activity's shadow, and reading
            // it here also removes it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only an explicit component in this app's own package becomes the new screen; an
            // intent with no component or another package falls to the print below.
            if (next != null && next.getComponent() != null
                    && context.getPackageName().equals(next.getComponent().getPackageName())) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } else if (next != null) {
                // The tap went to another app: stay on the launcher and say where it went.
                System.out.println("Opens another app: action=" + next.getAction() + " data=" + next.getData()
                        + " type=" + next.getType() + " package=" + next.getPackage());
            }
        }
        // As the host, run the services that the app started (the RSS screen's feed refresh) and
        // give their results a moment to reach the screen.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Each service is created and given one start command with flags 0 and start id 1.
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
            // 60 rounds of 50 ms give each service about three seconds, idling the main looper
            // every round so work it posts back reaches the views.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        // This last idle also covers the case where no service was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // A view that was never laid out has size 0, and createBitmap rejects zero dimensions, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Depth-first, in child order, prints every non-empty TextView whose whole ancestor chain is
     * visible; buttons count because they are TextViews.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
