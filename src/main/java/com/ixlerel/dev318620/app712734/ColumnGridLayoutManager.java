/*
 * GridLayoutManager that, when adaptive columns are enabled in the theme, picks a column count for
 * the attached RecyclerView's width. The count is chosen so each column is closest to a reference
 * column width. The count given through setSpanCount is kept as the base, and the computed count
 * goes only to the superclass. The count is recomputed on attach, or after the first layout if the
 * view has no width yet.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Adjusts the number of columns to the width of the attached RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Base count from the last setSpanCount call. The count actually in use may be larger.
     */
    protected int spanCount;

    // Set while attached to a window, cleared on detach.
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(final int spanCount) {
        final RecyclerView mRecyclerView = recyclerView.get();
        if (mRecyclerView == null) {
            return spanCount;
        }

        // A width of 0 means the view has not been laid out yet. A one-shot layout listener
        // recomputes later, and the base count is used meanwhile.
        if (mRecyclerView.getWidth() == 0) {
            final ViewTreeObserver viewTreeObserver = mRecyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new RecyclerLayoutListener(mRecyclerView));
            return spanCount;
        }

        final Context context = mRecyclerView.getContext();

        if (ThemeUtils.useAdaptiveColumns(context)) {
            int mWidth = mRecyclerView.getWidth();
            int mSpanCount, referenceWidth;

            int referenceColumnWidth, difference, minimumDifference;
            referenceWidth = ThemeUtils.getReferenceWidth(context);
            // Integer division sets the target width of one column. For example, a reference width
            // of 600 with a base of 2 gives 300.
            referenceColumnWidth = referenceWidth / spanCount;
            minimumDifference = Integer.MAX_VALUE;
            difference = Integer.MAX_VALUE;
            mSpanCount = spanCount;
            // try up to 9 more columns and stop once the column width moves away from the reference
            for (int i = 0; i < 9; i++) {
                int iSpanCount = spanCount + i;
                int widthToSpanRatio = mWidth / iSpanCount;
                difference = Math.abs(widthToSpanRatio - referenceColumnWidth);
                // Only counts at or above the base are tried. Ties neither update nor stop the
                // search. For example, a base of 2, a target of 300, and a width of 1000 give
                // differences of 200, 33, and 50, so the search stops and returns 3.
                if (difference < minimumDifference) {
                    mSpanCount = iSpanCount;
                    minimumDifference = difference;
                } else if (difference > minimumDifference) {
                    break;
                }
            }
            return mSpanCount;
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // Recomputed on every attach, since the width may differ. The computed count is applied
        // through super, so spanCount keeps the caller's count as the starting point.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        // Stores the base in addition to applying it, so later recomputations start from the
        // caller's count.
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class RecyclerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public RecyclerLayoutListener(RecyclerView rView) {
            recyclerView = rView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView rView = this.recyclerView;
            // The listener removes itself before recomputing, so it runs once. If the width is
            // still 0, computeSpanCount registers a new listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                rView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Calls the superclass setter directly so that the base spanCount is not overwritten
            // by the computed value.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
