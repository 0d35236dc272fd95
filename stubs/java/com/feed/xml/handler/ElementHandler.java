/*
 * Stand-in for the outside feed parser library com.feed.xml (no registry serves it): a small
 * working replacement written from the app's calls.
 */
package com.feed.xml.handler;

import java.util.List;
import java.util.Map;

/**
 * Reads one element of a document into a target. The element is named by its absolute path,
 * one step per element from the root: "name" for an element without namespace, or
 * "{namespace}name".
 */
public abstract class ElementHandler<T> {
    private final String[] path;

    protected ElementHandler(String... path) {
        this.path = path;
    }

    public final boolean matches(List<String> openElements) {
        if (openElements.size() != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!path[i].equals(openElements.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The element starts; attributes are keyed like path steps. */
    public void start(Map<String, String> attributes, T target) {
    }

    /** The element ends; text is all the text inside it, markup left out. */
    public void end(String text, T target) {
    }
}
