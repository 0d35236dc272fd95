/*
 * Stateless Uri checks and formatting helpers. The scheme tests compare only the Uri's scheme, so
 * a Uri without a scheme is neither an app link nor a web link.
 */
package com.ixlerel.dev318620.app712734;

import android.net.Uri;

/**
 * Sorts the website's links and turns them into text for its messages.
 */
public final class UriUtils {
    /** The scheme of links to the app's own sections (andromo://ClassName). */
    public static final String APP_LINK_SCHEME = "andromo";
    /** Longest text that shorten() keeps. */
    static final int MAX_DISPLAY_LENGTH = 50;

    private UriUtils() {
    }

    public static boolean isAppLink(Uri uri) {
        // Case-sensitive, unlike isWebLink, so a scheme of "Andromo" is not an app link.
        return APP_LINK_SCHEME.equals(uri.getScheme());
    }

    public static boolean isWebLink(Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme gives false rather than an exception, because equalsIgnoreCase accepts
        // null.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The tel: URI of the link's number alone, without a fragment. */
    public static Uri getDialUri(Uri uri) {
        // The scheme-specific part drops the scheme and the fragment, so "tel:555-0100#x" becomes
        // a tel URI for "555-0100".
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    /** The link as readable text, percent-escapes decoded. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The text cut to MAX_DISPLAY_LENGTH characters, ending in "..." when it was cut. */
    public static String shorten(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Keeps 47 characters and adds "...", so a cut result is exactly 50 long; a 60-character
        // text becomes its first 47 characters plus the dots.
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
