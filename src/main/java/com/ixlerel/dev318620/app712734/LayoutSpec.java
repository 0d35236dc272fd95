/*
 * Wraps a single layout resource id so that a list screen can say which row layout to inflate.
 */
package com.ixlerel.dev318620.app712734;

/**
 * The layout of a list's rows.
 */
public final class LayoutSpec {
    /** The row's layout resource. */
    public final int layout;

    public LayoutSpec(int layout) {
        this.layout = layout;
    }
}
