/*
 * Copies a PDF asset, whose name comes from a string resource, into private app storage and opens
 * it. runIntent drives the path: it ensures a folder exists, copies the asset, builds a
 * FileProvider content URI for the copy, and queries the package manager for a default PDF
 * handler. If one is found, openUsingGenericViewer starts it and, on failure, hands over to
 * openUsingAdobe. Without a handler, openUsingAdobe is called at once, and if its fixed package is
 * absent it shows a dialog whose confirm button calls IntentLauncher.openStore.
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

public class Pdf_1588268620_329eb2b9ff {
    
    private Intent getBasePDFIntent(Uri pdf) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(pdf, "application/pdf");
        target.addCategory(Intent.CATEGORY_DEFAULT);
        return target;
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION gives the started app read access to the content URI; the
     * query intent omits it since resolution ignores flags.
     */
    private Intent getDataAndTypePDFIntent(Uri pdf) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(pdf, "application/pdf");
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.addCategory(Intent.CATEGORY_DEFAULT);
        return target;
    }

    boolean isPDFReaderInstalled(Context context, Uri pdf) {
        if(context != null) {
            Intent intent = getBasePDFIntent(pdf);

            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY returns only activities with CATEGORY_DEFAULT, the ones an
            // implicit start can reach; a null or empty list means false.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        }

        return false;
    }

    void openUsingAdobe(Context context, Uri pdf) {
        if(context == null && pdf == null) return;
        Intent target = getDataAndTypePDFIntent(pdf);
        // Setting the package means startActivity throws ActivityNotFoundException when that app
        // is missing, which triggers the store dialog.
        target.setPackage("com.adobe.reader");
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            // Only failures in building and showing the dialog land in this catch and its toast;
            // the store launches run later, from the button listener.
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, 
                                                        int which) {
                                // The store is picked by IntentLauncher's checks in order, and
                                // openStore always gets an app-scheme URI first and a web URL
                                // second.
                                if (IntentLauncher.isAmazonStore()) {
                                    IntentLauncher.openStore(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (IntentLauncher.isSamsungStore()) {
                                    String samsungAppLink = IntentLauncher.getSamsungAppsUri("com.adobe.reader");
                                    IntentLauncher.openStore(context, samsungAppLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    IntentLauncher.openStore(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog,
                                                    int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void openUsingGenericViewer(Context context, Uri pdf) {
        if(context == null && pdf == null) return;
        Intent target = getDataAndTypePDFIntent(pdf);
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            // No activity could handle the generic intent, so the fixed-package path and its store
            // dialog come next.
            openUsingAdobe(context, pdf);
        }
    }

    /**
     * Returns true when the asset has been copied in full, or false after printing an IOException
     * from opening, reading or writing.
     */
    private boolean createProviderFile(Context context, String assetFileName, File targetFile) {
        if (targetFile.exists()) {
            targetFile.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetFileName);
            outputStream = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int length;
            // read yields the count filled or -1 at the end; a 2,500-byte asset becomes writes of
            // 1,024, 1,024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams close on either outcome; close skips null, which covers an asset that
            // failed to open before the output stream existed.
            close(inputStream);
            close(outputStream);
        }

        return false;
    }

    /**
     * Swallowing the IOException means one failed close neither blocks the other nor replaces the
     * method's result.
     */
    private void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the folder named after the class exists or mkdirs creates it together with any
     * missing parents.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf_1588268620_329eb2b9ff");
        return folder.exists() || folder.mkdirs();
    }

    public void runIntent(Context context) {
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf_1588268620_329eb2b9ff_pdf);
        if (!fileName.isEmpty()) {
            if (!createActivityFolder(context)) return;

            File file = new File(context.getFilesDir(), fileName);
            if (createProviderFile(context, fileName, file)) {
                // getUriForFile throws unless the authority matches a FileProvider declared for
                // this app whose paths cover the files directory.
                Uri pdf = FileProvider.getUriForFile(context, "com.ixlerel.dev318620.app712734", file);
                if (isPDFReaderInstalled(context, pdf)) {
                    openUsingGenericViewer( context, pdf );
                } else {
                    openUsingAdobe(context, pdf);
                }
            }
        }
    }
}
