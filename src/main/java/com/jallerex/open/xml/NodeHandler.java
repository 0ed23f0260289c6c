/*
 * Callback that receives each handled element, wrapped so it can be queried by XPath.
 */
package com.jallerex.open.xml;

/**
 * Callback for the elements that an {@link XMLReader} is asked to handle.
 */
public interface NodeHandler {

    public void process(StructuredNode node);
}
