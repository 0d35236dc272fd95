/*
 * Static helpers that build and start intents for links, store listings and the app's own
 * sections. The store field selects which store checks hold, and alternativeStoreUrl feeds
 * getAlternativeStoreLink. openUrl and openStore let ActivityNotFoundException escape from their
 * last attempt. openSection and openAppLink catch every exception and report success as a boolean.
 */
package com.ixlerel.dev318620.app712734;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links, app sections and store listings in other apps.
 */
public final class IntentLauncher {
    public static final String GOOGLE_PLAY = "google";
    public static final String AMAZON = "amazon";
    public static final String SAMSUNG = "samsung";
    public static final String ALTERNATIVE = "alternative";

    /** The store this build is for. */
    public static String store = GOOGLE_PLAY;
    /** The alternative store's listing URL, followed by the package name; null when there is none. */
    public static String alternativeStoreUrl = null;

    private IntentLauncher() {
    }

    public static boolean isAmazonStore() {
        return AMAZON.equals(store);
    }

    public static boolean isSamsungStore() {
        return SAMSUNG.equals(store);
    }

    public static boolean isAlternativeStore() {
        return ALTERNATIVE.equals(store);
    }

    public static String getSamsungAppsUri(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /** The id parameter of a store sub-link such as "details?id=pkg", or "" when it has none. */
    public static String extractPackageName(String subLink) {
        String packageName = Uri.parse("market://" + subLink).getQueryParameter("id");
        return packageName == null ? "" : packageName;
    }

    public static String getAlternativeStoreLink(Context context, String subLink) {
        String packageName = extractPackageName(subLink);
        // Both a configured base URL and a non-empty package name are needed. For details?id=pkg,
        // the result is the base URL with pkg appended.
        if (alternativeStoreUrl == null || packageName.length() == 0) {
            return null;
        }
        return alternativeStoreUrl + packageName;
    }

    /** Opens the store app's URI, or the web URL when no app takes the first. */
    public static void openStore(Context context, String storeUri, String webUrl) {
        try {
            // Only this first attempt is guarded; if no app views webUrl either,
            // ActivityNotFoundException reaches the caller.
            openUrl(context, storeUri);
        } catch (ActivityNotFoundException e) {
            openUrl(context, webUrl);
        }
    }

    /** @throws ActivityNotFoundException when no app views the URL */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context such as an application or service context has no task to join, so
        // starting an activity from it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** An sms or smsto link is sent to a messaging app; any other link is viewed. */
    public static Intent createIntent(Uri uri, String scheme) {
        // The scheme is compared exactly as given, so a null or differently cased scheme falls
        // through to ACTION_VIEW.
        boolean sms = "sms".equals(scheme) || "smsto".equals(scheme);
        return new Intent(sms ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /** An app link (andromo://ClassName) opens that section of this app. */
    public static boolean openAppLink(Context context, Uri uri) {
        String section = uri.getHost();
        return section != null && openSection(context, context.getPackageName() + "." + section);
    }

    /**
     * Starts the section's activity, or calls runIntent(Context) of a section that is no activity.
     * Returns false when the class is missing or fails to open.
     */
    public static boolean openSection(Context context, String className) {
        try {
            Class<?> section = Class.forName(className);
            if (Activity.class.isAssignableFrom(section)) {
                context.startActivity(new Intent(context, section));
            } else {
                // Any other class needs a public no-argument constructor and a public
                // runIntent(Context), and a new instance is made on each call.
                section.getMethod("runIntent", Context.class).invoke(section.newInstance(), context);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
