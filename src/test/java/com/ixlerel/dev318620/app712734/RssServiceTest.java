/*
 * Robolectric tests that call RssService.onHandleIntent directly on feeds served by a JDK
 * HttpServer on a free localhost port, then read the stored entries back through FeedProvider.
 * setUp registers the provider, loads the sample RSS file from the stubs folder, and serves any
 * path from the bodies map, adding a gzip Content-Encoding header for paths ending in .gz. Tests
 * add bodies with serve before calling run. run inserts a channel, passes its id and flags in the
 * intent, and idles the main looper so broadcasts and toasts arrive before the assertions.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * RssService run through its intent on feeds that a local HTTP server serves; the entries are
 * read back through the feed provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * One Atom entry with an enclosure link, a plain link, escaped HTML summary and content, and a
     * media thumbnail, so each column the service fills is checked.
     */
    private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\""
            + " xmlns:media=\"http://search.yahoo.com/mrss/\"><title>Atom</title><entry><title>Atom one</title>"
            + "<link rel=\"enclosure\" href=\"http://localhost/a.mp4\"/><link href=\"http://localhost/a1\"/>"
            + "<summary type=\"html\">&lt;b&gt;Bold&lt;/b&gt; summary</summary>"
            + "<content type=\"html\">&lt;p&gt;Body&lt;/p&gt;</content><updated>2024-05-02T10:00:00Z</updated>"
            + "<media:thumbnail url=\"http://localhost/a.png\"/></entry></feed>";
    /**
     * An RSS 1.0 item dated with a +02:00 offset, which the test expects stored in UTC, two hours
     * earlier.
     */
    private static final String RDF = "<?xml version=\"1.0\"?><rdf:RDF"
            + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel rdf:about=\"http://localhost/\">"
            + "<title>Channel</title><link>http://localhost/</link></channel><item rdf:about=\"http://localhost/r1\">"
            + "<title>RDF one</title><link>http://localhost/r1</link><description>Desc</description>"
            + "<dc:date>2024-05-03T08:00:00+02:00</dc:date></item></rdf:RDF>";

    /**
     * Request path to response body; the handler reads this map on every request, so a test can
     * change a body between runs.
     */
    private final Map<String, byte[]> bodies = new HashMap<>();
    private HttpServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FeedProvider.class, FeedContract.Channels.channelsUri.getAuthority());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        bodies.put("/rss.xml", Files.readAllBytes(Paths.get("stubs/feed/rss.xml")));
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path that was never served gives a null body, and body.length then throws, so
            // every requested path must be put in the map first.
            byte[] body = bodies.get(path);
            // The stored body is already gzipped, so only the header is added to make the client
            // decompress it.
            if (path.endsWith(".gz")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the port is freed before the next test.
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private void serve(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the service on the URL as loadFeed starts it, and returns the channel's id. */
    private long run(String url, boolean media, boolean removeOld) {
        ContentValues channel = new ContentValues();
        channel.put("title", url);
        channel.put("link", url);
        // The inserted URI's last path segment is the new channel's id.
        long channelId = Long.parseLong(resolver.insert(FeedContract.Channels.channelsUri, channel).getLastPathSegment());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", media);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeOld);
        // onHandleIntent runs on the created service directly, so the fetch and store finish on
        // this thread before run returns.
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return channelId;
    }

    /** The channel's entries, newest first, each as "column=value" texts of the given columns. */
    private List<String> entries(long channelId, String... columns) {
        // No sort order is given; the expected lists are newest first, so the provider's default
        // order is relied on.
        Cursor cursor = resolver.query(FeedContract.Entries.entriesUri, columns, "channel_id = ?",
                new String[]{String.valueOf(channelId)}, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                // Pairs after the first get a leading space, e.g. "title=A link=B".
                row.append(i == 0 ? "" : " ").append(columns[i]).append('=').append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    @Test
    public void storesTheServedFeedAndBroadcastsStartAndEnd() {
        String url = url("/rss.xml");
        long channelId = run(url, true, false);

        // The sample file's three items, newest first; only the first item has an enclosure, so
        // media_link is null for the other two.
        assertEquals(List.of(
                "title=Third entry summary=The third entry. pubdate=2024-05-08 18:15:00.000"
                        + " media_link=null thumb=http://localhost:8000/third.png",
                "title=Second entry summary=The second entry, with a plain description."
                        + " pubdate=2024-05-07 12:00:00.000 media_link=null thumb=http://localhost:8000/second.png",
                "title=First entry summary=The first entry of the sample feed. pubdate=2024-05-06 09:30:00.000"
                        + " media_link=http://localhost:8000/first.mp3 thumb=http://localhost:8000/first.png"),
                entries(channelId, "title", "summary", "pubdate", "media_link", "thumb"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The start broadcast comes before the processed one, which carries the feed URL.
        assertEquals("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING", broadcasts.get(0).getAction());
        assertEquals("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED", broadcasts.get(1).getAction());
        assertEquals(url, broadcasts.get(1).getStringExtra("URL"));
    }

    @Test
    public void readsAtomAndGzippedRdf() throws Exception {
        serve("/atom.xml", ATOM);
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(RDF.getBytes(StandardCharsets.UTF_8));
        }
        bodies.put("/rdf.gz", gzipped.toByteArray());

        // summary holds the HTML with its tags stripped, while description keeps the unescaped
        // HTML.
        assertEquals(List.of("title=Atom one link=http://localhost/a1 summary=Bold summary"
                        + " description=<b>Bold</b> summary content=<p>Body</p> pubdate=2024-05-02 10:00:00.000"
                        + " media_link=http://localhost/a.mp4 thumb=http://localhost/a.png"),
                entries(run(url("/atom.xml"), true, false), "title", "link", "summary", "description",
                        "content", "pubdate", "media_link", "thumb"));
        assertEquals(List.of("title=RDF one link=http://localhost/r1 summary=Desc pubdate=2024-05-03 06:00:00.000"),
                entries(run(url("/rdf.gz"), true, false), "title", "link", "summary", "pubdate"));
    }

    @Test
    public void updatesEntriesByLinkAndRemovesThoseNoLongerInTheFeed() {
        String item = "<item><title>%s</title><link>http://localhost/%s</link>"
                + "<enclosure url=\"http://localhost/%s.mp3\"/></item>";
        String feed = "<rss><channel>%s%s</channel></rss>";
        // Items X and Y. The second serving renames X to X2 on the same link and replaces Y with
        // Z.
        serve("/feed.xml", String.format(feed, String.format(item, "X", "x", "x"), String.format(item, "Y", "y", "y")));
        // Media support off, so enclosures are not stored and media_link stays null.
        long channelId = run(url("/feed.xml"), false, false);
        serve("/feed.xml", String.format(feed, String.format(item, "X2", "x", "x"), String.format(item, "Z", "z", "z")));
        run(url("/feed.xml"), false, false);
        // X is updated in place through its link, Y stays because removal is off, and Z is added.
        assertEquals(List.of("link=http://localhost/x title=X2 media_link=null",
                        "link=http://localhost/y title=Y media_link=null", "link=http://localhost/z title=Z media_link=null"),
                entries(channelId, "link", "title", "media_link"));

        // The same feed with removal on: Y, no longer served, is deleted.
        run(url("/feed.xml"), false, true);
        assertEquals(List.of("link=http://localhost/x", "link=http://localhost/z"), entries(channelId, "link"));
        // A feed that does not parse removes nothing.
        serve("/feed.xml", "<rss><channel><item><title>cut");
        run(url("/feed.xml"), false, true);
        assertEquals(List.of("link=http://localhost/x", "link=http://localhost/z"), entries(channelId, "link"));
    }

    @Test
    public void toastsUnknownHostBadXmlAndInvalidUrl() {
        // The reserved .invalid domain never resolves, which yields the unknown-host toast.
        run("http://feed.invalid/rss.xml", true, false);
        assertEquals("Unable to resolve host", ShadowToast.getTextOfLatestToast());
        serve("/bad.xml", "<rss><channel><item><title>cut");
        run(url("/bad.xml"), true, false);
        assertEquals("Error parsing the feed", ShadowToast.getTextOfLatestToast());
        // A bare file name with no scheme or host yields the invalid-URL toast.
        run("rss.xml", true, false);
        assertEquals("Invalid URL, unable to process data", ShadowToast.getTextOfLatestToast());
    }
}
