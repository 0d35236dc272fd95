/*
 * LinearLayout that records the canvas's maximum bitmap width and height into TextureSize on its
 * first hardware-accelerated draw. Drawing is turned on in the constructors so onDraw runs at all.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureSize.maxWidth = canvas.getMaximumBitmapWidth();
            TextureSize.maxHeight = canvas.getMaximumBitmapHeight();
        }
        // Switching drawing off after the first frame, accelerated or not, means the limits are
        // read at most once.
        setWillNotDraw(true);
    }
}
