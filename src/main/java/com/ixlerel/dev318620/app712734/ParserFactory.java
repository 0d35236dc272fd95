/*
 * Registers ElementHandlers, each matched by element path, that turn a feed document into entry
 * rows in a FeedStore. addParsers first adds a handler on the format's entry element, whose start
 * and end call beginEntry and endEntry. It then lets the Format add one handler per field. Each
 * field handler's path is the entry path plus the steps below it, so every store.set it makes
 * falls between that entry's start and end. Several handlers may write the same column, in
 * document order.
 */
package com.ixlerel.dev318620.app712734;

import android.text.Html;

import com.feed.xml.handler.ElementHandler;

import java.util.List;
import java.util.Map;

/**
 * Builds the element handlers that read a feed format's entries into a FeedStore: RSS 2.0, Atom,
 * and RDF in its RSS 1.0 (primary) and RSS 0.90 (secondary) namespaces.
 */
public class ParserFactory {
    /**
     * Element names use the {namespace}localName form; RDF is the root element of RSS 1.0 and 0.90
     * documents.
     */
    private static final String RDF = "{http://www.w3.org/1999/02/22-rdf-syntax-ns#}RDF";
    private static final String DC_DATE = "{http://purl.org/dc/elements/1.1/}date";
    private static final String CONTENT = "{http://purl.org/rss/1.0/modules/content/}encoded";
    /**
     * MEDIA and ATOM are only namespace prefixes, and callers append the local name, as in MEDIA +
     * "thumbnail".
     */
    private static final String MEDIA = "{http://search.yahoo.com/mrss/}";
    private static final String ATOM = "{http://www.w3.org/2005/Atom}";

    /**
     * Adds the handlers of a format: its entries and their fields, media links and thumbnails
     * only with media support, and the description's text as the summary when asked.
     */
    public void addParsers(List<ElementHandler<FeedStore>> parsers, Format format, boolean mediaSupport,
                           boolean summaryFromDescription) {
        // Each call gets one Fields bound to this format's entry path, so every field path is
        // built below the entry element.
        Fields fields = new Fields(parsers, format.entryPath);
        // Added before any field handler. start opens an entry in the store, and end closes it
        // when the entry element ends.
        parsers.add(new ElementHandler<FeedStore>(format.entryPath) {
            @Override
            public void start(Map<String, String> attributes, FeedStore store) {
                store.beginEntry();
            }

            @Override
            public void end(String text, FeedStore store) {
                store.endEntry();
            }
        });
        // summaryFromDescription is passed through. Only the RSS and RDF formats read it; Atom
        // always fills summary from its own summary element.
        format.addFields(fields, summaryFromDescription);
        // Without media support there are no media_link or thumb handlers, so this parser never
        // sets those columns.
        if (mediaSupport) {
            format.addMedia(fields);
        }
    }

    /** Adds handlers for the elements inside an entry, by their steps below the entry. */
    static final class Fields {
        /**
         * The caller's list; handlers are appended to it directly.
         */
        private final List<ElementHandler<FeedStore>> parsers;
        /**
         * Element names from the document root to the entry element, for example {"rss",
         * "channel", "item"}.
         */
        private final String[] entryPath;

        Fields(List<ElementHandler<FeedStore>> parsers, String[] entryPath) {
            this.parsers = parsers;
            this.entryPath = entryPath;
        }

        /**
         * Joins entryPath and steps into a new array. With entryPath {"rss","channel","item"} and
         * steps {"title"}, the result is {"rss","channel","item","title"}. entryPath itself is
         * never changed.
         */
        private String[] path(String[] steps) {
            String[] path = new String[entryPath.length + steps.length];
            System.arraycopy(entryPath, 0, path, 0, entryPath.length);
            System.arraycopy(steps, 0, path, entryPath.length, steps.length);
            return path;
        }

        /** The element's text; a summary is kept as plain text. */
        void text(final String column, String... steps) {
            // Uses end because that is when the element's text arrives. Every column except
            // summary is stored exactly as read, HTML included.
            parsers.add(new ElementHandler<FeedStore>(path(steps)) {
                @Override
                public void end(String text, FeedStore store) {
                    // Images in a summary's HTML leave object characters in its text.
                    store.set(column, column.equals("summary")
                            ? Html.fromHtml(text).toString().replace("\uFFFC", "") : text);
                }
            });
        }

        /**
         * Reads one attribute when the element starts. If the attribute is absent, the column gets
         * whatever attributes.get returns for a missing key.
         */
        void attribute(final String column, final String attribute, String... steps) {
            parsers.add(new ElementHandler<FeedStore>(path(steps)) {
                @Override
                public void start(Map<String, String> attributes, FeedStore store) {
                    store.set(column, attributes.get(attribute));
                }
            });
        }

        /** An Atom link: the page without rel or with rel alternate, the media with rel enclosure. */
        void atomLink(final String rel, final String column) {
            // Always matches the link element directly below the entry. Several such handlers can
            // coexist, each keeping only the links whose rel equals its own.
            parsers.add(new ElementHandler<FeedStore>(path(new String[]{ATOM + "link"})) {
                @Override
                public void start(Map<String, String> attributes, FeedStore store) {
                    String linkRel = attributes.get("rel");
                    // A link without rel counts as "alternate". So atomLink("alternate", ...)
                    // takes both bare and alternate links, while atomLink("enclosure", ...)
                    // ignores bare links. The comparison is case-sensitive.
                    if (rel.equals(linkRel == null ? "alternate" : linkRel)) {
                        store.set(column, attributes.get("href"));
                    }
                }
            });
        }
    }

    /** Where a format keeps its entries and their fields. */
    public abstract static class Format {
        /**
         * Element names from the root down to one entry element; the begin and end handlers match
         * exactly this path.
         */
        final String[] entryPath;

        Format(String... entryPath) {
            this.entryPath = entryPath;
        }

        /**
         * Adds the format's text and attribute handlers; addParsers calls it once per call.
         */
        abstract void addFields(Fields fields, boolean summaryFromDescription);

        /**
         * Adds nothing by default, so a format without media elements ignores mediaSupport.
         */
        void addMedia(Fields fields) {
        }
    }

    /** RSS 1.0: items beside the channel in an rdf:RDF document. */
    public static class PrimaryRdfFormat extends Format {
        /**
         * Namespace prefix of the item and its fields; the subclass changes only this.
         */
        private final String ns;

        public PrimaryRdfFormat() {
            this("{http://purl.org/rss/1.0/}");
        }

        PrimaryRdfFormat(String ns) {
            // Items sit directly under rdf:RDF, not inside the channel, so the entry path is {RDF,
            // ns + "item"}.
            super(RDF, ns + "item");
            this.ns = ns;
        }

        @Override
        void addFields(Fields fields, boolean summaryFromDescription) {
            fields.text("title", ns + "title");
            fields.text("link", ns + "link");
            fields.text("description", ns + "description");
            if (summaryFromDescription) {
                // Reads the same element as description a second time, stored as plain text in
                // summary.
                fields.text("summary", ns + "description");
            }
            // content:encoded and dc:date keep their own namespaces whatever ns is.
            fields.text("content", CONTENT);
            fields.text("pubdate", DC_DATE);
        }
    }

    /** RSS 0.90: the RDF layout in the older namespace. */
    public static class SecondaryRdfFormat extends PrimaryRdfFormat {
        /**
         * Keeps every field of PrimaryRdfFormat; only the namespace passed up differs.
         */
        public SecondaryRdfFormat() {
            super("{http://my.netscape.com/rdf/simple/0.9/}");
        }
    }

    /** RSS 2.0 (and 0.9x); mediaRss adds the Media RSS elements to the enclosure. */
    public static class RssFormat extends Format {
        /**
         * When true, Media RSS content and thumbnail elements also fill media_link and thumb.
         */
        private final boolean mediaRss;

        public RssFormat(boolean mediaRss) {
            // Unqualified names, because RSS 2.0 elements have no namespace.
            super("rss", "channel", "item");
            this.mediaRss = mediaRss;
        }

        @Override
        void addFields(Fields fields, boolean summaryFromDescription) {
            fields.text("title", "title");
            fields.text("link", "link");
            fields.text("description", "description");
            if (summaryFromDescription) {
                fields.text("summary", "description");
            }
            fields.text("content", CONTENT);
            // pubDate and dc:date both set pubdate in document order, so which value stays depends
            // on how FeedStore.set treats a second value.
            fields.text("pubdate", "pubDate");
            fields.text("pubdate", DC_DATE);
        }

        @Override
        void addMedia(Fields fields) {
            // The plain enclosure's url is read whether or not mediaRss is set.
            fields.attribute("media_link", "url", "enclosure");
            if (mediaRss) {
                fields.attribute("media_link", "url", MEDIA + "content");
                fields.attribute("thumb", "url", MEDIA + "thumbnail");
                // media:content and media:thumbnail are registered both directly under the item
                // and inside media:group, because each handler names one full path.
                fields.attribute("media_link", "url", MEDIA + "group", MEDIA + "content");
                fields.attribute("thumb", "url", MEDIA + "group", MEDIA + "thumbnail");
            }
        }
    }

    /** Atom 1.0: entries in a feed document. */
    public static class AtomFormat extends Format {
        public AtomFormat() {
            // Entries are entry elements directly under feed, both in the Atom namespace.
            super(ATOM + "feed", ATOM + "entry");
        }

        @Override
        void addFields(Fields fields, boolean summaryFromDescription) {
            fields.text("title", ATOM + "title");
            fields.atomLink("alternate", "link");
            // Atom's summary fills two columns: summary as plain text and description as raw text.
            // summaryFromDescription has no effect here.
            fields.text("summary", ATOM + "summary");
            fields.text("description", ATOM + "summary");
            fields.text("content", ATOM + "content");
            // published and updated both set pubdate, in document order.
            fields.text("pubdate", ATOM + "published");
            fields.text("pubdate", ATOM + "updated");
        }

        @Override
        void addMedia(Fields fields) {
            // Enclosure links become media_link. Thumbnails come from the Media RSS namespace,
            // either directly under the entry or inside media:group.
            fields.atomLink("enclosure", "media_link");
            fields.attribute("thumb", "url", MEDIA + "thumbnail");
            fields.attribute("thumb", "url", MEDIA + "group", MEDIA + "thumbnail");
        }
    }
}
