/*
 * Converts between dates and text for the feed database. Writing always uses the stored pattern in
 * UTC through a fresh strict formatter. Reading tries a list of patterns in order and takes the
 * first that consumes the whole trimmed text. formatDate is for display and uses the device's
 * default time zone and locale.
 */
package com.ixlerel.dev318620.app712734;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the feed database stores them (one sortable text format, in UTC) and as feeds give
 * them (RFC 822 and ISO 8601).
 */
public final class DateUtils {
    /** The stored format: text order is time order. */
    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Patterns are tried in this order, and the whole-text check in parseDate means only one that
     * fits the full text is used. Z takes numeric offsets such as +0000, z takes zone names such
     * as GMT, and XXX takes ISO offsets such as +02:00 or Z.
     */
    private static final String[] FORMATS = {
            STORED_FORMAT,
            "yyyy-MM-dd HH:mm:ss",
            "EEE, d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm Z",
            "EEE, d MMM yyyy HH:mm z",
            "d MMM yyyy HH:mm:ss Z",
            "d MMM yyyy HH:mm:ss z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
    };

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        // A new formatter is made per call rather than shared, since SimpleDateFormat keeps
        // mutable state. Locale.US reads English day and month names whatever the device language,
        // and strict mode rejects out-of-range fields such as month 13.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public static String getCurrentDateTime() {
        return toStoredFormat(new Date());
    }

    /** The date in the stored format. */
    static String toStoredFormat(Date date) {
        return format(STORED_FORMAT).format(date);
    }

    public static String getCurrentDate() {
        // Returns the full stored date and time, not only the day, so last_update also records the
        // time.
        return getCurrentDateTime();
    }

    /** The date in the stored format or a feed's format; null when none reads the whole text. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String pattern : FORMATS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(trimmed, position);
            // A pattern can stop before the end and still return a date, for example a date-only
            // pattern reading text that has a trailing time. Requiring the index to reach the end
            // rejects that partial match and lets a later pattern claim the text.
            if (date != null && position.getIndex() == trimmed.length()) {
                return date;
            }
        }
        return null;
    }

    /** The time alone for a date on the same day as now, else the date alone. */
    public static String formatDate(Date date, Date now) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        boolean sameDay = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        DateFormat format = sameDay ? DateFormat.getTimeInstance(DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.MEDIUM);
        return format.format(date);
    }
}
