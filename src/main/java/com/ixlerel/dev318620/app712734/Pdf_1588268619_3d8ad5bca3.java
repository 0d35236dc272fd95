/*
 * Copies a bundled PDF asset, named by a string resource, into the app's internal files directory
 * and opens it in an external viewer. runIntent drives the sequence: it checks the name, makes
 * sure a per-class folder exists, copies the asset, wraps the copy in a FileProvider content URI,
 * then asks the PackageManager whether any PDF viewer resolves. If one does, an implicit view
 * intent is sent; otherwise, or if that launch fails, an intent pinned to a fixed reader package
 * is tried, and after that a dialog offers to open a store page. No state is kept between calls,
 * and each step receives the Context and URI as arguments.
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

public class Pdf_1588268619_3d8ad5bca3 {
    /**
     * Each step returns early on failure, so a viewer is launched only once the name is non-empty,
     * the folder exists and the copy succeeded.
     */
    public void runIntent(final Context context) {
        Context applicationContext = context.getApplicationContext();
        // The same string is both the asset path read in createProviderFile and the name of the
        // output file.
        String pdfFileName = applicationContext.getResources().getString(R.string.Pdf_1588268619_3d8ad5bca3_pdf);
        // An empty resource string turns the whole action into a no-op before any storage is
        // touched.
        if (pdfFileName.isEmpty()) return;
        // Only do the rest below, if the file name is not ""
        if (!createActivityFolder(context)) return;
        // The copy goes directly into getFilesDir(), with the asset name as the file name.
        File pdfFile = new File(context.getFilesDir(), pdfFileName);
        if (!createProviderFile(context, pdfFileName, pdfFile)) return;
        // Only do the rest below, if provider file created successfully
        // Content URI for the copied file
        Uri pdfPath = FileProvider.getUriForFile(context, "com.ixlerel.dev318620.app712734", pdfFile);
        // The probe only decides which launcher runs first, because openUsingGenericViewer still
        // falls back to the pinned package if startActivity throws.
        if (isPDFReaderInstalled(context, pdfPath)) {
            openUsingGenericViewer(context, pdfPath);
        } else {
            openUsingAdobe(context, pdfPath);
        }
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it. It returns false only when
     * the folder was missing and could not be created, which stops runIntent.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(
                context.getFilesDir() +
                File.separator +
                "Pdf_1588268619_3d8ad5bca3");
        if (!folder.exists()) {
            boolean created = folder.mkdirs();
            if (created) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Copy an asset into a provider accessible file
     * @return Return true if created successfully
     */
    private boolean createProviderFile(Context context, String sourcePdfFileName, File destinationFile) {
        // Any earlier copy is removed first, so the asset is written fresh on every run.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        boolean successful = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(sourcePdfFileName);
            out = new FileOutputStream(destinationFile);

            // Copies in 1024-byte chunks. For example, a 2500-byte asset might arrive as reads of
            // 1024, 1024 and 452 bytes, after which read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = in.read(buffer)) > 0) {
                // Only the bytes just read are written, since the last chunk usually fills part of
                // the buffer.
                out.write(buffer, 0, read);
            }
            // Reached only when every read and write has finished without an IOException.
            successful = true; // Created successfully
        } catch (IOException e) {
            // A missing asset or a write error is logged and reported as false rather than thrown,
            // so runIntent simply stops.
            e.printStackTrace();
            successful = false; // Could not create file
        } finally {
            // Runs on both outcomes. close ignores null, which covers a failed open where a stream
            // was never assigned.
            close(in);
            close(out);
        }
        return successful;
    }

    /**
     * A null argument is ignored, and an IOException from close is logged rather than rethrown, so
     * the second close in the finally block still runs.
     */
    private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch the activity using an implicit intent
     */
    void openUsingGenericViewer(Context context, Uri pdfPath) {
        if (context == null && pdfPath == null) return;

        // Uses the variant carrying FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read
        // the content URI for this launch.
        final Intent dataAndTypePDFIntent = getDataAndTypePDFIntent(pdfPath);
        try {
            context.startActivity(dataAndTypePDFIntent);
        } catch (ActivityNotFoundException er) {
            // A viewer that the probe found but that cannot be started leads to the pinned-package
            // path instead of an error.
            openUsingAdobe(context, pdfPath);
        }
    }

    /**
     * Launch the activity using explicit intent
     */
    void openUsingAdobe(final Context context, Uri pdfPath) {
        if (context == null && pdfPath == null) return;
        final Intent intentAdobe = getDataAndTypePDFIntent(pdfPath);
        // Setting the package limits resolution to that one app, so startActivity throws
        // ActivityNotFoundException when the app is not installed.
        intentAdobe.setPackage("com.adobe.reader");
        try
        {
            context.startActivity(intentAdobe);
        }
        catch (ActivityNotFoundException e)
        {
            final String packageName = "com.adobe.reader";
            try {
                // Builds a yes/no dialog. The yes listener picks one of three store branches from
                // IntentLauncher checks and passes openStore an app-scheme URI and a web URI.
                final android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
                        new android.support.v7.app.AlertDialog.Builder(context);
                alertDialogBuilder
                        .setTitle("Adobe Reader")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (IntentLauncher.isAmazonStore()) {
                                            IntentLauncher.openStore(context,
                                                    "amzn://apps/android?p="
                                                            + packageName,
                                                    "http://www.amazon.com/gp/mas/dl/android?p="
                                                            + packageName);
                                        } else if (IntentLauncher.isSamsungStore()) {
                                            String samsungAppLink = IntentLauncher.getSamsungAppsUri(packageName);
                                            // In this branch the web URI is a fixed search rather
                                            // than one built from packageName.
                                            IntentLauncher.openStore(
                                                    context,
                                                    samsungAppLink,
                                                    "http://www.samsungapps.com/topApps/search.as?q=PDF");

                                        } else {
                                            IntentLauncher.openStore(
                                                    context,
                                                    "market://details?id="
                                                            + packageName,
                                                    "https://play.google.com/store/apps/details?id="
                                                            + packageName);
                                        }
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Declining only dismisses the dialog, and nothing else
                                        // happens.
                                        dialog.cancel();
                                    }
                                });

                final android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            } catch (final ActivityNotFoundException e2) {
                // Shown when ActivityNotFoundException is thrown while the dialog is being built
                // or shown.
                Toast.makeText(context, R.string.market_not_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * View intent that grants read access to the PDF URI
     */
    private Intent getDataAndTypePDFIntent(Uri pdfPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfPath, "application/pdf");
        // setFlags replaces any existing flags, leaving only the read grant before the category is
        // added.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Basic view intent for a PDF URI
     */
    private Intent getBasePDFIntent(Uri pdfPath) {
        // Same as getDataAndTypePDFIntent but without the read grant. It is used only for
        // querying, never for launching.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfPath, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Checks if any activity can view PDF files
     */
    boolean isPDFReaderInstalled(Context context, Uri pdfPath) {
        boolean isPdfReaderInstalled = false;
        // A null context yields false, which sends runIntent to the pinned-package path.
        if (context != null) {
            final Intent intent = getBasePDFIntent(pdfPath);
            final PackageManager packageManager = context
                    .getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
            // ones an implicit startActivity could choose.
            final List<ResolveInfo> infos = packageManager
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);

            // One or more matches counts as installed, and a null or empty list means none.
            if (infos != null && (!infos.isEmpty())) {
                isPdfReaderInstalled = true;
            }
        }
        return isPdfReaderInstalled;
    }
}
