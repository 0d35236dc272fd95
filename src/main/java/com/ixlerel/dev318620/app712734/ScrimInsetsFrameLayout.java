/*
 * Saves the window insets handed to fitSystemWindows and paints the insetForeground drawable over
 * the four inset bands, on top of the children. readAttributes starts the view with drawing off,
 * and fitSystemWindows turns it on only when a drawable is set. The drawable's callback is tied to
 * this view while it is attached to a window.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Transforms the given (window) insets into a background drawable.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Comes from the insetForeground attribute. It is painted over the inset bands.
     */
    private Drawable insetDrawable;
    /**
     * Null until the first fitSystemWindows call; draw paints no bands until then.
     */
    private Rect insets;
    private Rect drawRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, with no default style resource.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (typedArray == null) return;
        insetDrawable = typedArray.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        // The TypedArray is recycled once the drawable has been read.
        typedArray.recycle();
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first so that the bands cover them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetDrawable != null) {
            int restoreCount = canvas.save();
            // Shifts by the scroll offset so that the bands stay at the view's edges while the
            // content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            drawRect.set(0, 0, width, insets.top);
            insetDrawable.setBounds(drawRect);
            insetDrawable.draw(canvas);

            // Bottom
            drawRect.set(0, height - insets.bottom, width, height);
            insetDrawable.setBounds(drawRect);
            insetDrawable.draw(canvas);

            // Left
            drawRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetDrawable.setBounds(drawRect);
            insetDrawable.draw(canvas);

            // Right
            drawRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetDrawable.setBounds(drawRect);
            insetDrawable.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied so that later changes to the Rect passed in do not alter the stored insets.
        this.insets = new Rect(insets);

        setWillNotDraw(insetDrawable == null);

        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);

        // Returning true marks the insets as consumed, so they are not handed on to the children.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetDrawable != null) {
            // Lets the drawable's invalidations redraw this view; the link is removed again on
            // detach.
            insetDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetDrawable != null) {
            insetDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }

    /**
     * Simple callback used by the ScrimInsetsFrameLayout.
     */
    public interface OnInsetsCallback {
    }
}
