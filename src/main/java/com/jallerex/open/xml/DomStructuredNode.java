/*
 * Answers XPath queries against one DOM node and wraps each matched node in a new instance, so
 * results can be queried again. Every query passes the held node as the context, so relative paths
 * such as "p" or "@n" resolve from it. The string, value and emptiness queries all build on the
 * single-node lookup and read that node's text content.
 */
package com.jallerex.open.xml;

import com.jallerex.open.commons.Value;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A {@link StructuredNode} over a DOM node; each query is an XPath evaluated against that node.
 */
public class DomStructuredNode implements StructuredNode {

    private final Node node;

    public DomStructuredNode(Node node) {
        this.node = node;
    }

    private Object evaluate(String xpathExpression, QName type) throws XPathExpressionException {
        // A new factory and evaluator are made on every call, so nothing is kept between queries.
        return XPathFactory.newInstance().newXPath().evaluate(xpathExpression, node, type);
    }

    @Override
    public StructuredNode queryNode(String xpathExpression) throws XPathExpressionException {
        Node found = (Node) evaluate(xpathExpression, XPathConstants.NODE);
        return found == null ? null : new DomStructuredNode(found);
    }

    @Override
    public List<StructuredNode> queryNodeList(String xpathExpression) throws XPathExpressionException {
        NodeList found = (NodeList) evaluate(xpathExpression, XPathConstants.NODESET);
        List<StructuredNode> nodes = new ArrayList<StructuredNode>();
        // No match gives an empty NodeList, so the list comes back empty rather than null.
        for (int i = 0; i < found.getLength(); i++) {
            nodes.add(new DomStructuredNode(found.item(i)));
        }
        return nodes;
    }

    @Override
    public StructuredNode[] queryNodes(String xpathExpression) throws XPathExpressionException {
        // Zero matches give an empty array, not null, because the list is always non-null.
        return queryNodeList(xpathExpression).toArray(new StructuredNode[0]);
    }

    @Override
    public String queryString(String xpathExpression) throws XPathExpressionException {
        Node found = (Node) evaluate(xpathExpression, XPathConstants.NODE);
        // Only the first match is read; for an element, getTextContent joins the text of all its
        // descendants, and for an attribute it is the attribute's value.
        return found == null ? null : found.getTextContent();
    }

    @Override
    public Value queryValue(String xpathExpression) throws XPathExpressionException {
        return Value.of(queryString(xpathExpression));
    }

    @Override
    public boolean isEmpty(String xpathExpression) throws XPathExpressionException {
        String value = queryString(xpathExpression);
        // A missing node (null) and a node with no text both count as empty; for example "<e/>"
        // gives "" and is empty.
        return value == null || value.isEmpty();
    }

    @Override
    public String getNodeName() {
        return node.getNodeName();
    }
}
