/*
 * Stand-in for the outside feed parser library com.feed.xml (no registry serves it): a small
 * working replacement written from the app's calls.
 */
package com.feed.xml;

/**
 * The document is not well-formed XML.
 */
public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
