/*
 * Sets up a RecyclerView screen on top of AndromoActivity's creation steps. After the base
 * onCreate has set the content view, onCreate finds R.id.recycler_view and installs the grid
 * layout manager and an even spacing decoration. It then creates the adapter and gives it the
 * screen's ItemBindingUtils before attaching it. Data arrives later through swapCursor, which
 * needs onCreate to have run first.
 */
package com.ixlerel.dev318620.app712734;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A screen showing a cursor's rows in a RecyclerView grid (ColumnGridLayoutManager, R.id.recycler_view
 * in the subclass's layout): the subclass gives the adapter, the row binding and its style's
 * layout settings.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    protected RecyclerView recyclerView;
    protected BaseCursorAdapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    /*
     * The style's layout settings. The grid starts with getLayoutColumns() columns and spaces its
     * rows getDecorationSize() dp apart.
     */
    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the subclass's setContentView must already have placed a
        // view with this id, or the calls on it below fail.
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
        // Each side of every item gets half the gap, so two neighbours together are
        // getDecorationSize() dp apart. For example, 8 dp at density 2 gives each side round(8 * 2
        // / 2) = 8 px.
        final int space = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density / 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
        // The cast requires createAdapter to return a BaseCursorAdapter. itemBindingUtils is set
        // before setAdapter so that the first bind already has it.
        adapter = (BaseCursorAdapter) createAdapter();
        adapter.itemBindingUtils = getItemBindingUtils();
        recyclerView.setAdapter(adapter);
    }

    /** Shows the rows of cursor (null: none). */
    public void swapCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
    }
}
