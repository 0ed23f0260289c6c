/*
 * Parses a whole stream into a DOM, then walks every element and passes each one whose tag name
 * has a registered handler to that handler. Handlers must be added before parse is called.
 */
package com.jallerex.open.xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Reads an XML document and hands each element that has a handler, in document order, to that
 * handler.
 */
public class XMLReader {

    private final Map<String, NodeHandler> handlers = new HashMap<String, NodeHandler>();

    public void addHandler(String name, NodeHandler handler) {
        // Names match tag names exactly, and adding the same name again replaces the earlier
        // handler.
        handlers.put(name, handler);
    }

    public void parse(InputStream in) throws Exception {
        // The "*" list holds every element, root included, in document order.
        NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            NodeHandler handler = handlers.get(elements.item(i).getNodeName());
            if (handler != null) {
                handler.process(new DomStructuredNode(elements.item(i)));
            }
        }
    }
}
