/*
 * Fetches one feed per incoming intent and stores its entries through a FeedStore, opened with
 * beginUpdate and closed with endUpdate around the download. onHandleIntent reads the channel id,
 * URL and flags from the extras, broadcasts a start notice and records the refresh date in shared
 * preferences. It then downloads the URL with Apache HttpClient, unwraps gzip, and parses the body
 * with an XmlFeedParser built from ParserFactory formats. It can afterwards delete the channel's
 * entries older than this refresh, and it broadcasts a done notice when the static activeFeeds
 * count is back at zero. Errors become toasts posted through a Handler made in onCreate, and
 * onDestroy reaches the running parser through the static activeParser.
 */
package com.ixlerel.dev318620.app712734;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.feed.xml.ParseException;
import com.feed.xml.XmlFeedParser;
import com.feed.xml.handler.ElementHandler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

    /**
     * Static, so it is shared by every instance of the service. It rises when a fetch starts and
     * falls after endUpdate, and the done broadcast is sent only when it is back at 0.
     */
    private static int activeFeeds = 0;
    /**
     * Stays at -1 until an intent with extras is handled. It is then the preference key for the
     * refresh date and the channel filter of the delete step.
     */
    private long channelId = -1;
    private String url = "";

    /**
     * Read only by showToast; once the referent is gone, toasts are dropped without notice.
     */
    private WeakReference<Handler> handlerRef = null;
    /** Holds the Handler that handlerRef names, so that it is not collected before a toast. */
    private Handler handler;

    public RssService() {
        super("RssService");
    }

    /**
     * Replaced for each handled intent, and used only inside that call of onHandleIntent.
     */
    private FeedStore feedStore = null;

    /**
     * onHandleIntent runs on a worker thread, so the toast is posted to the Handler made in
     * onCreate and shown on that Handler's thread.
     */
    private void showToast(String message) {
        Handler handler;
        if (handlerRef != null && (handler = handlerRef.get()) != null) {
            handler.post(new ToastRunnable(message));
        }
    }

    private ParserFactory parserFactory = new ParserFactory();

    /**
     * Static so that onDestroy can reach the parser that onHandleIntent is running. It is set just
     * before each parse and cleared at the end of each handled intent.
     */
    private static XmlFeedParser<FeedStore> activeParser;

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler made with no looper binds to the calling thread's looper, and a service's
        // onCreate runs on the main thread.
        handlerRef = new WeakReference<Handler>(handler = new Handler());
    }

    @Override
    public void onDestroy() {
        if (activeParser != null) {
            // Sets the running flag of the parser still in use to false and drops the shared
            // reference before the service goes away.
            activeParser.running = false;
            activeParser = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent)  {

        final Bundle extras = intent.getExtras();
        // Reset for each intent so that a URL left from an earlier intent is not reused. With null
        // extras nothing else happens, so no broadcast is sent.
        url = "";
        if (extras != null) {

            // Bundle.getLong gives 0 when the extra is absent.
            channelId = extras.getLong("CHANNEL_ID");
            url = extras.getString("URL");
            final boolean mediaSupportEnabled = extras.getBoolean("MEDIA_SUPPORT");
            final boolean isFlickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);

            final Intent startIntent = new Intent();
            startIntent.setAction("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING");
            startIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startIntent.putExtra("URL", url);
            startIntent.putExtra("STARTING", true);
            // Paired with the FEED_PROCESSED broadcast near the end, which carries STARTING false.
            sendBroadcast(startIntent);

            activeFeeds++;

            // Taken before the download starts. The delete step removes this channel's rows whose
            // last_update sorts below this value.
            final String lastUpdated = DateUtils.getCurrentDate();

            SharedPreferences preferences = getSharedPreferences("com.ixlerel.dev318620.app712734.RssRefreshDates", MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    // The key is the channel id as text, so channel 42 is stored under "42".
                    // commit writes synchronously on this worker thread.
                    editor.putString(String.valueOf(channelId), lastUpdated);
                    editor.commit();
                }
            }

            // Set once a feed from a successful response has been parsed to its end. Only then are
            // the entries that it no longer holds removed below.
            boolean feedRead = false;
            // The Flickr path forces media support on and the Pinterest flag off. It follows no
            // redirects, uses a shorter user agent, skips format sniffing and builds only the RSS
            // format.
            if (!isFlickrActivity)
            {
                feedStore = new FeedStore(getContentResolver(), channelId, mediaSupportEnabled, (url != null && !url.equals("") && url.contains("www.pinterest.com")));
                // Closed by endUpdate further down. That line is reached after a normal fetch and
                // after each exception that this method catches.
                feedStore.beginUpdate();

                System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.ixlerel.dev318620.app712734)");
                final HttpClient httpClient = new DefaultHttpClient();
                final HttpParams httpParameters = httpClient.getParams();
                try {
                    final HttpGet method = new HttpGet(url);
                    // Socket read timeout in milliseconds: 10000 ms is 10 seconds.
                    httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
                    httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.ixlerel.dev318620.app712734)");
                    HttpClientParams.setRedirecting(httpParameters, true);
                    final HttpResponse response = httpClient.execute(method);

                    InputStream inputStream = response.getEntity().getContent();
                    Header header = response.getFirstHeader("Content-Encoding");
                    if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                        // The encoding name is compared without regard to case, so "GZIP" is
                        // unwrapped too.
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    SkippingInputStream skippingInputStream = null;
                    PushbackInputStream pushbackInputStream = null;
                    try {
                        // The pushback capacity of 1024 matches the peek buffer, so a full buffer
                        // can always be unread.
                        skippingInputStream = new SkippingInputStream(inputStream);
                        pushbackInputStream = new PushbackInputStream(skippingInputStream, 1024);
                        byte[] buffer = new byte[1024];
                        // Peek at the start of the document to detect the feed format.
                        int bytesRead = pushbackInputStream.read(buffer);
                        // The body may arrive in pieces, so reading goes on until the buffer is
                        // full or the body ends.
                        for (int n; bytesRead > 0 && bytesRead < buffer.length
                                && (n = pushbackInputStream.read(buffer, bytesRead, buffer.length - bytesRead)) > 0; ) {
                            bytesRead += n;
                        }
                        // The whole 1024-byte buffer is decoded with the default charset, unread
                        // tail included. A root tag that starts after byte 1024 is not seen.
                        String beginning = new String(buffer);
                        boolean isRdf = beginning.contains("<rdf:RDF");
                        boolean isAtom = beginning.contains("<feed");
                        boolean isRss = beginning.contains("<rss");
                        if (bytesRead > 0) {
                            // Puts the peeked bytes back so that the parser reads the document
                            // from its first byte.
                            pushbackInputStream.unread(buffer, 0, bytesRead);
                        }
                        if (!isRdf && !isAtom && !isRss) {
                            // With none of the three tags found, for example a body with no
                            // recognised root in its first 1024 bytes, both RSS and Atom formats
                            // are tried.
                            isAtom = isRss = true;
                        }
                        final ArrayList<ElementHandler<FeedStore>> parsers = new ArrayList<ElementHandler<FeedStore>>();
                        // If we know it's RDF try the RDF formats
                        if (isRdf) {
                            parserFactory.addParsers(parsers, new ParserFactory.PrimaryRdfFormat(), mediaSupportEnabled, true);
                            parserFactory.addParsers(parsers, new ParserFactory.SecondaryRdfFormat(), mediaSupportEnabled, true);
                        }
                        // If we know it's RSS try RSS
                        if (isRss) {
                            parserFactory.addParsers(parsers, new ParserFactory.RssFormat(mediaSupportEnabled), mediaSupportEnabled, true);
                        }
                        // If we know it's Atom try Atom
                        if (isAtom) {
                            parserFactory.addParsers(parsers, new ParserFactory.AtomFormat(), mediaSupportEnabled, true);
                        }
                        ElementHandler<FeedStore>[] parserArray = new ElementHandler[parsers.size()];
                        parserArray = parsers.toArray(parserArray);
                        activeParser = new XmlFeedParser<FeedStore>(parserArray);
                        activeParser.parse(pushbackInputStream, feedStore);
                        // The status is checked only after a parse with no exception: 200 gives 2
                        // and counts as read, while 404 gives 4 and does not.
                        feedRead = response.getStatusLine().getStatusCode() / 100 == 2;
                    } catch (ParseException e) {
                        // feedRead stays false here and in the catch below, so a failed parse
                        // never triggers the delete.
                        showToast(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        // Other errors while reading the feed are ignored.
                    }
                    finally {
                        if (pushbackInputStream != null)
                        {
                            pushbackInputStream.close();
                        }
                    }
                    inputStream.close();
                } catch (UnknownHostException e) {
                    // UnknownHostException is a subclass of IOException, so it has to be caught
                    // before the IOException handler.
                    showToast(getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    // The toast shows the exception's own message text.
                    showToast(e.getMessage());
                } catch (IllegalArgumentException e) {
                    showToast(e.getMessage());
                } catch (IllegalStateException e) {
                    showToast(getString(R.string.invalid_url_unable_to_process_data));
                }
            }
            else
            {

                // The Flickr path always enables media support and passes false for the Pinterest
                // flag.
                feedStore = new FeedStore(getContentResolver(), channelId, true, false);
                feedStore.beginUpdate();

                System.setProperty("httpclient.useragent", "com.ixlerel.dev318620.app712734");
                final HttpClient httpClient = new DefaultHttpClient();
                final HttpParams httpParameters = httpClient.getParams();
                try {
                    final HttpGet method = new HttpGet(url);
                    httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
                    // Redirects are not followed here, unlike the general path.
                    HttpClientParams.setRedirecting(httpParameters, false);
                    final HttpResponse response = httpClient.execute(method);

                    InputStream inputStream = response.getEntity().getContent();
                    Header header = response.getFirstHeader("Content-Encoding");
                    if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    PushbackInputStream pushbackInputStream = null;
                    try {
                        pushbackInputStream = new PushbackInputStream(inputStream, 1024);
                        final ArrayList<ElementHandler<FeedStore>> parsers = new ArrayList<ElementHandler<FeedStore>>();
                        // Only the RSS format is built, and no format sniffing takes place on this
                        // path.
                        parserFactory.addParsers(parsers, new ParserFactory.RssFormat(true), true, false);
                        ElementHandler<FeedStore>[] parserArray = new ElementHandler[parsers.size()];
                        parserArray = parsers.toArray(parserArray);
                        activeParser = new XmlFeedParser<FeedStore>(parserArray);
                        activeParser.parse(pushbackInputStream, feedStore);
                        feedRead = response.getStatusLine().getStatusCode() / 100 == 2;
                    } catch (ParseException e) {
                        showToast(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        // Other errors while reading the feed are ignored.
                    } finally {
                        if (pushbackInputStream != null) pushbackInputStream.close();
                    }
                    inputStream.close();
                } catch (UnknownHostException e) {
                    showToast(getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    showToast(e.getMessage());
                } catch (IllegalArgumentException e) {
                    showToast(e.getMessage());
                } catch (IllegalStateException e) {
                    showToast(getString(R.string.invalid_url_unable_to_process_data));
                }
            }


            // Runs after both paths, including those that ended in a caught exception.
            feedStore.endUpdate();
            activeFeeds--;
            // The REMOVE_ITEMS_NOT_IN_FEED extra defaults to false, so no entries are deleted
            // unless the intent asks for it.
            boolean removeItemsNotInLatestFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
            if (removeItemsNotInLatestFeed && feedRead) {

                // The cutoff is the date taken before the download. For channel 7 the delete drops
                // rows with channel_id 7 whose last_update is below that value.
                getContentResolver().delete(
                        FeedContract.Entries.entriesUri,
                        "channel_id= ? AND last_update < ?",
                        new String[]{ String.valueOf(channelId), lastUpdated }
                );


            }
            // The done broadcast goes out only when no other fetch is counted as running.
            if (activeFeeds == 0) {
                Intent doneIntent = new Intent();
                doneIntent.setAction("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED");
                doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                doneIntent.putExtra("URL", url);
                doneIntent.putExtra("STARTING", false);
                sendBroadcast(doneIntent);
            }
            if (activeParser != null) {
                // Drops the shared reference so that onDestroy does not act on a parser that has
                // finished.
                activeParser = null;
            }
        }
    }

    /**
     * Runs on the Handler's thread and shows mText briefly, using the service as the Context.
     */
    final class ToastRunnable implements Runnable {
        String mText;

        public ToastRunnable(String text) {
            mText = text;
        }

        @Override
        public final void run() {
            Toast.makeText(RssService.this, mText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back to reading a single byte when the wrapped stream skips nothing.
     */
    static final class SkippingInputStream extends FilterInputStream {
        public SkippingInputStream(InputStream in) {
            super(in);
        }

        /**
         * Loops until numBytes are skipped. When the wrapped skip returns 0, one byte is read
         * instead, to tell end of stream from a stall. For example, skip(10) with wrapped skips of
         * 4 and then 0 followed by 6 gives 4, then 5, then 11, which exits the loop. Fewer than
         * numBytes come back only at end of stream.
         */
        @Override
        public final long skip(long numBytes) throws IOException {
            long skipped = 0;
            while (skipped < numBytes) {
                final long count = in.skip(numBytes - skipped);
                if (count == 0) {
                    if (read() < 0) { // EOF
                        break;
                    }
                    skipped++;
                } else {
                    skipped += count;
                }
            }
            return skipped;
        }
    }
}
