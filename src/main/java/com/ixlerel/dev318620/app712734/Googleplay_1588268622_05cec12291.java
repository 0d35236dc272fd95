/*
 * Opens a store page for the configured sublink, choosing the target from which store build is
 * active. The first branch needs a package name taken from the sublink and shows a toast if none
 * is found. The second asks IntentLauncher for a link and does nothing if it returns null or
 * empty. Otherwise a market: link and a web link are passed to openStore.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1588268622_05cec12291 {

    public void runIntent(Context context) {
        String subLink = context.getApplicationContext().getResources().getString(R.string.Googleplay_1588268622_05cec12291_sublink);
        if (IntentLauncher.isAmazonStore()) {
            String packageName = IntentLauncher.extractPackageName(subLink);
            if (packageName.length() > 0) {
                IntentLauncher.openStore(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
                return;
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (IntentLauncher.isAlternativeStore()) {
            String storeLink = IntentLauncher.getAlternativeStoreLink(context, subLink);
            if (storeLink != null && !storeLink.equals("")) {
                IntentLauncher.openStore(context, storeLink, storeLink);
                return;
            }
            return;
        } else {
            IntentLauncher.openStore(context, "market://" + subLink, (subLink.startsWith("details?") || subLink.startsWith("developer?")) ? "http://play.google.com/store/apps/" + subLink : subLink.startsWith("dev?") ? "https://play.google.com/store/apps/" + subLink : "http://play.google.com/store/" + subLink);
            return;
        }
    }
}
