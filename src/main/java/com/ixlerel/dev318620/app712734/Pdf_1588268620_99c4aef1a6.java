/*
 * Copies one bundled PDF asset, named by a string resource, into internal storage and opens it
 * through a FileProvider content URI. runIntent runs the steps in order: ensure a folder, copy the
 * asset, build the URI, then choose a viewer. If a default PDF viewer matches, it is launched
 * directly. Otherwise, or if that launch fails, openUsingAdobe targets Adobe Reader, and when
 * Reader is missing it offers an app store link chosen through IntentLauncher.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Pdf_1588268620_99c4aef1a6 {
    public Pdf_1588268620_99c4aef1a6() {
        // default constructor
    }

    /**
     * Closes quietly: a null stream is skipped and an IOException is only printed, so one failed
     * close in a finally block does not stop the next.
     */
    private void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the folder named after this class exists or was just made; runIntent stops on
     * false, though the asset copy is written directly under getFilesDir().
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf_1588268620_99c4aef1a6");
        return folder.exists() || folder.mkdirs();
    }


    /**
     * Returns true only after the whole asset is copied; any IOException from opening or copying
     * is printed and gives false.
     */
    private boolean createProviderFile(Context context, String filename, File targetFile) {
        if (targetFile.exists()) {
            targetFile.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(filename);
            out = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent baseIntent = new Intent(Intent.ACTION_VIEW);
        baseIntent.setDataAndType(uri, "application/pdf");
        baseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return baseIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Lets the receiving app read the content URI, which points into this app's private
        // storage.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one activity matches the PDF view intent under the default-only flag; a
     * null context or null result list gives false.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent testIntent = getBasePDFIntent(uri);

            // PackageManager.MATCH_DEFAULT_ONLY
            int flags = 0x00010000;
            List<ResolveInfo> availablePdfReaders = context.getPackageManager()
                    .queryIntentActivities(testIntent, flags);
            if (availablePdfReaders != null) {
                return !availablePdfReaders.isEmpty();
            }
        }
        return false;
    }

    /**
     * Pins the intent to the Adobe Reader package; if that app is absent, startActivity throws
     * ActivityNotFoundException and a yes/no install dialog is shown. Returns early only when both
     * arguments are null.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent baseIntent = getDataAndTypePDFIntent(uri);
        baseIntent.setPackage("com.adobe.reader");
        try {
            context.startActivity(baseIntent);
        } catch (ActivityNotFoundException e) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder
                        .setTitle("Adobe Reader")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Store choice goes Amazon, then Samsung, then Google Play; each
                                // openStore call gets an app-scheme link and a web link.
                                if (IntentLauncher.isAmazonStore()) {
                                    IntentLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (IntentLauncher.isSamsungStore()) {
                                    String samsungAppLink = IntentLauncher.getSamsungAppsUri("com.adobe.reader");
                                    IntentLauncher.openStore(context, samsungAppLink,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    IntentLauncher.openStore(context, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException anfe) {
                // Shown in place of the dialog when an ActivityNotFoundException escapes the block
                // above.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries any app that accepts the PDF view intent, falling back to openUsingAdobe when none
     * does.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent dataAndTypePDFIntent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(dataAndTypePDFIntent);
        } catch (ActivityNotFoundException anfe) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context) {
        // An empty resource value makes the whole call do nothing.
        String filename = context.getApplicationContext().getResources().getString(R.string.Pdf_1588268620_99c4aef1a6_pdf);
        if (!filename.isEmpty()) {
            if (createActivityFolder(context)) {
                File fileProviderFile = new File(context.getFilesDir(), filename);
                if (createProviderFile(context, filename, fileProviderFile)) {
                    // The authority must match a FileProvider declared in the manifest;
                    // getUriForFile throws IllegalArgumentException for a file outside its
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(context, "com.ixlerel.dev318620.app712734", fileProviderFile);
                    if (isPDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }
    }
}
