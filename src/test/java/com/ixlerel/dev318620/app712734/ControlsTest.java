/*
 * Robolectric tests of drawing views and helpers: the scrim around the test activity's WebView,
 * MaxTextureSizeLinearLayout's one-time texture probe, the audio receiver's pending-pause
 * handling, and the manifest Glide module. The tests set the shared static state in TextureSize
 * and InterstitialHelperBase directly before checking it.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The website layout's custom views, the audio receiver and the Glide module. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrimCoversOnlyTheInsetBands() {
        // setup runs the activity through create, start and resume. The cast holds only if the
        // WebView's parent is the ScrimInsetsFrameLayout.
        Facebook_1588268622_19c4adc5d7 activity = Robolectric.buildActivity(Facebook_1588268622_19c4adc5d7.class).setup().get();
        ScrimInsetsFrameLayout scrim = (ScrimInsetsFrameLayout) activity.webView.getParent();
        // An exact 100×100 measure and layout match the 100×100 bitmap that drawn() creates.
        scrim.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrim.layout(0, 0, 100, 100);
        // Before any insets, the scrim draws nothing over the white background.
        assertEquals(Color.WHITE, drawn(scrim).getPixel(50, 5));

        // Insets of left 4, top 10, right 6 and bottom 20 on a 100×100 view give the bands x 0–3,
        // x 94–99, y 0–9 and y 80–99.
        assertTrue(scrim.fitSystemWindows(new Rect(4, 10, 6, 20)));
        // Receiving insets turns drawing on; otherwise draw() would skip the scrim.
        assertFalse(scrim.willNotDraw());
        Bitmap bitmap = drawn(scrim);
        // One point at the inner edge of each band: top (50,9), bottom (50,80), left (3,50), right
        // (94,50).
        int[][] bands = {{50, 9}, {50, 80}, {3, 50}, {94, 50}};
        for (int[] p : bands) {
            assertTrue(p[0] + "," + p[1], bitmap.getPixel(p[0], p[1]) != Color.WHITE);
        }
        // The first pixel past each band stays white, so the scrim stops exactly at the inset.
        int[][] content = {{50, 10}, {50, 79}, {4, 50}, {93, 50}};
        for (int[] p : content) {
            assertEquals(p[0] + "," + p[1], Color.WHITE, bitmap.getPixel(p[0], p[1]));
        }
    }

    private static Bitmap drawn(View view) {
        // A fresh white bitmap for each call, so earlier draws do not carry over.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void firstHardwareDrawRecordsTheTextureSize() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
        assertFalse(layout.willNotDraw());
        // A Canvas subclass that reports hardware acceleration with fixed limits, so the recorded
        // values can be checked; onDraw is called directly.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureSize.maxWidth);
        assertEquals(2048, TextureSize.maxHeight);
        // After the first hardware draw, the layout sets willNotDraw, so View skips onDraw from
        // then on.
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void receiverRecordsThePausedItemOnceWhilePending() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // The receiver is registered on the app's LocalBroadcastManager. sendBroadcastSync
        // delivers on this thread before returning, so each assert sees the result.
        broadcasts.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
        // An item read from an empty Parcel, used only to compare identity.
        AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // The broadcast's action and extra names are the first commit's; it carries no item.
        Intent paused = new Intent("").putExtra("", "Paused");

        // Without pausedPending, a Paused broadcast leaves currentAudio as it was.
        InterstitialHelperBase.currentAudio = earlier;
        broadcasts.sendBroadcastSync(paused);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        // With pausedPending set, one Paused broadcast clears both currentAudio and the flag.
        InterstitialHelperBase.pausedPending = true;
        broadcasts.sendBroadcastSync(paused);
        assertEquals(null, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.pausedPending);

        // The flag is used up, so the third broadcast again leaves the item in place.
        InterstitialHelperBase.currentAudio = earlier;
        broadcasts.sendBroadcastSync(paused);
        assertSame(earlier, InterstitialHelperBase.currentAudio);
    }

    @Test
    public void manifestGlideModuleAsksForArgb8888() {
        Context context = RuntimeEnvironment.getApplication();
        // ManifestParser reads the GlideModule entries from the manifest's meta-data, and the
        // first must be GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(GlideConfiguration.class, modules.get(0).getClass());
        GlideBuilder builder = new GlideBuilder(context);
        modules.get(0).applyOptions(context, builder);
        // decodeFormat is a private field of GlideBuilder, so it is read by reflection after
        // applyOptions.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }
}
