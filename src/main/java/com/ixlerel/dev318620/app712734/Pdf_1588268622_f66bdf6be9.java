/*
 * Copies a PDF asset into the app's files directory and hands it to a PDF viewer through a
 * FileProvider content URI. runIntent drives the flow. It reads the asset name from a string
 * resource, ensures a folder exists, copies the asset and builds the URI. It then asks the package
 * manager whether any activity can view a PDF. If one can, the generic viewer intent is started,
 * falling back to a viewer pinned to one package. If that package is missing, a yes/no dialog
 * offers to open its listing in the device's app store.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf_1588268622_f66bdf6be9 {

    /**
     * Ignores null and prints rather than rethrows an IOException, so in a finally block a failure
     * closing one stream cannot stop the next one from being closed.
     */
    private void close(Closeable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the folder under getFilesDir() already exists or mkdirs creates it;
     * runIntent goes on only on true, though the copy itself is written directly under
     * getFilesDir().
     */
    private boolean createActivityFolder(Context parent) {
        File file = new File(parent.getFilesDir() + File.separator + "Pdf_1588268622_f66bdf6be9");
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes any existing copy, then streams the asset into file in 1024-byte chunks. Returns
     * true only when the loop reaches end of stream without an IOException; on failure, whatever
     * was written so far stays on disk.
     */
    private boolean createProviderFile(Context parent, String assetPath, File file) {
        boolean success = false;
        if (file.exists()) {
            file.delete();
        }
        OutputStream output = null;
        InputStream input = null;
        try {
            input = parent.getAssets().open(assetPath);
            output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int size;
            // Each pass writes only the size bytes just read, so a 1300-byte asset is written as
            // 1024 bytes and then 276 bytes, with no padding.
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both closes run even when open failed, because close skips the null left by a stream
            // that was never created.
            close(input);
            close(output);
        }
        return success;
    }

    /**
     * Used only for the package query, so it carries no URI-grant flag.
     */
    private Intent getBasePDFIntent(Uri data) {
        final Intent result = new Intent(Intent.ACTION_VIEW);
        result.setDataAndType(data, "application/pdf");
        result.addCategory(Intent.CATEGORY_DEFAULT);
        return result;
    }

    /**
     * This intent is the one actually started; FLAG_GRANT_READ_URI_PERMISSION lets the receiving
     * app read the FileProvider URI. setFlags replaces any earlier flags.
     */
    private Intent getDataAndTypePDFIntent(Uri data) {
        final Intent result = new Intent(Intent.ACTION_VIEW);
        result.setDataAndType(data, "application/pdf");
        result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        return result;
    }

    /**
     * Returns true when at least one activity resolves a PDF ACTION_VIEW; a null context gives
     * false.
     */
    boolean isPDFReaderInstalled(Context parent, Uri data) {
        boolean result = false;
        if (parent != null) {
            final Intent intent = getBasePDFIntent(data);
            final PackageManager pm = parent.getPackageManager();
            // MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, which an
            // implicit startActivity needs.
            final List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            result = info != null && !info.isEmpty();
        }
        return result;
    }

    void openUsingAdobe(final Context parent, Uri data) {
        if (parent != null || data != null) {
            final Intent adobeIntent = getDataAndTypePDFIntent(data);
            // setPackage makes the intent explicit, so startActivity throws
            // ActivityNotFoundException when that package is not installed, and the dialog is
            // shown instead.
            adobeIntent.setPackage("com.adobe.reader");
            try {
                parent.startActivity(adobeIntent);
            } catch (ActivityNotFoundException anfe) {
                try {
                    final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(parent);
                    alertDialog.setTitle("Adobe Reader")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    // Picks a store by device type. Each openStore call gets an
                                    // app-store URI and a web URL.
                                    if (IntentLauncher.isAmazonStore()) {
                                        final String amazonMarketUrl = "amzn://apps/android?p=com.adobe.reader";
                                        final String amazonBrowserUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                        IntentLauncher.openStore(parent, amazonMarketUrl, amazonBrowserUrl);
                                    } else if (IntentLauncher.isSamsungStore()) {
                                        // This branch's store URI is built by IntentLauncher from
                                        // the package id, while its web fallback is a search page,
                                        // not the package's own page.
                                        final String galaxyAppId = IntentLauncher.getSamsungAppsUri("com.adobe.reader");
                                        final String galaxyAppsUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                                        IntentLauncher.openStore(parent, galaxyAppId, galaxyAppsUrl);
                                    } else {
                                        final String playStoreAppId = "market://details?id=com.adobe.reader";
                                        final String playStoreWebUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                        IntentLauncher.openStore(parent, playStoreAppId, playStoreWebUrl);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only dismisses the dialog; the PDF is not opened.
                                    dialog.cancel();
                                }
                            });
                    alertDialog.create().show();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(parent, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts the implicit viewer intent; if no activity accepts it, for example because the viewer
     * found earlier was removed, it falls through to the pinned package.
     */
    void openUsingGenericViewer(Context parent, Uri data) {
        if (parent != null || data != null) {
            final Intent openPDF = getDataAndTypePDFIntent(data);
            try {
                parent.startActivity(openPDF);
            } catch (ActivityNotFoundException x) {
                openUsingAdobe(parent, data);
            }
        }
    }

    /**
     * Does nothing when the configured asset name is empty, when the folder can't be made or when
     * the copy fails; otherwise it opens the fresh copy.
     */
    public void runIntent(Context parent) {
        final Context context = parent.getApplicationContext();
        final String assetName = context.getResources().getString(R.string.Pdf_1588268622_f66bdf6be9_pdf);
        if (!assetName.equals("") && createActivityFolder(parent)) {
            final File providerFile = new File(parent.getFilesDir(), assetName);
            if (createProviderFile(parent, assetName, providerFile)) {
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the paths configured for this authority.
                final Uri uri = FileProvider.getUriForFile(parent, "com.ixlerel.dev318620.app712734", providerFile);
                if (isPDFReaderInstalled(parent, uri)) {
                    openUsingGenericViewer(parent, uri);
                } else {
                    openUsingAdobe(parent, uri);
                }
            }
        }
    }

}
