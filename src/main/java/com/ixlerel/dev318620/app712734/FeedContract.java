/*
 * Holds the content URIs for the RSS feed provider's channels and entries, each nested class
 * inheriting _ID and _COUNT column names from BaseColumns.
 */
package com.ixlerel.dev318620.app712734;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {
    public static final class Channels implements BaseColumns {
        public static final Uri channelsUri = Uri
                .parse("content://com.ixlerel.dev318620.app712734.provider.RSSFeed/channels");
    }

    public static final class Entries implements BaseColumns {
        public static final Uri entriesUri = Uri
                .parse("content://com.ixlerel.dev318620.app712734.provider.RSSFeed/entries");
        /**
         * Same authority as entriesUri but a distinct path, so the provider can route it
         * separately.
         */
        public static final Uri entriesListUri = Uri
                .parse("content://com.ixlerel.dev318620.app712734.provider.RSSFeed/entrieslist");
    }
}
