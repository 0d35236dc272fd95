/*
 * Stand-in for the outside feed parser library com.feed.xml (no registry serves it): a small
 * working replacement written from the app's calls, on the XML pull parser.
 */
package com.feed.xml;

import com.feed.xml.handler.ElementHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Streams a document and hands each element to the handlers whose path it has. Clearing
 * running stops the parse at the next event.
 */
public class XmlFeedParser<T> {
    public volatile boolean running = true;
    private final ElementHandler<T>[] handlers;

    public XmlFeedParser(ElementHandler<T>[] handlers) {
        this.handlers = handlers;
    }

    private static String step(String namespace, String name) {
        return namespace == null || namespace.isEmpty() ? name : "{" + namespace + "}" + name;
    }

    public void parse(InputStream input, T target) throws ParseException, IOException {
        List<String> path = new ArrayList<String>();
        // Per open element: the handlers it matched and the text read inside it (null when none).
        List<List<ElementHandler<T>>> matched = new ArrayList<List<ElementHandler<T>>>();
        List<StringBuilder> texts = new ArrayList<StringBuilder>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);
            for (int event = parser.next(); running && event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    path.add(step(parser.getNamespace(), parser.getName()));
                    List<ElementHandler<T>> found = new ArrayList<ElementHandler<T>>();
                    Map<String, String> attributes = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(step(parser.getAttributeNamespace(i), parser.getAttributeName(i)),
                                parser.getAttributeValue(i));
                    }
                    for (ElementHandler<T> handler : handlers) {
                        if (handler.matches(path)) {
                            found.add(handler);
                            handler.start(attributes, target);
                        }
                    }
                    matched.add(found);
                    texts.add(found.isEmpty() ? null : new StringBuilder());
                } else if (event == XmlPullParser.TEXT) {
                    for (StringBuilder text : texts) {
                        if (text != null) {
                            text.append(parser.getText());
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    int last = path.size() - 1;
                    StringBuilder text = texts.remove(last);
                    for (ElementHandler<T> handler : matched.remove(last)) {
                        handler.end(text.toString(), target);
                    }
                    path.remove(last);
                }
            }
            // The pull parser ends a cut document quietly.
            if (running && !path.isEmpty()) {
                throw new ParseException("Unexpected end of document in " + path, null);
            }
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }
}
