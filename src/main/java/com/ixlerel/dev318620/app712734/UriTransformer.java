/*
 * Two pass-through hooks that return the given Uri object as it came in, so routing links through
 * them changes nothing.
 */
package com.ixlerel.dev318620.app712734;

import android.net.Uri;

/**
 * Prepares the website's links before another app opens them. The callers' int codes carry no
 * known meaning, so each link is handed on as it is.
 */
public final class UriTransformer {
    private UriTransformer() {
    }

    /**
     * code is not read, and the same Uri instance is returned.
     */
    public static Uri transform(Uri uri, int code) {
        return uri;
    }

    /** The link that another app is asked to open. */
    public static Uri resolve(Uri uri) {
        return uri;
    }
}
