package com.jallerex.open.xml;

import com.jallerex.open.commons.Value;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

public interface StructuredNode {

    /**
     * Returns the {@link StructuredNode} given by the XPATH-Expression
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return The node designated by the XPATH or <tt>null</tt> if no such node
     *         exists.
     */
    public StructuredNode queryNode(String xpathExpression) throws XPathExpressionException;

    /**
     * Resolves the given query as node list
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return a list of all nodes resolved by the xpath-expression
     */
    public List<StructuredNode> queryNodeList(String xpathExpression) throws XPathExpressionException;

    /**
     * Resolves the given query as node array
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return an array of all nodes resolved by the xpath-expression
     */
    public StructuredNode[] queryNodes(String xpathExpression) throws XPathExpressionException;
    
    /**
     * Returns the string representation of the node given by the XPATH-Expression
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return The string representation of the node
     */
    public String queryString(String xpathExpression) throws XPathExpressionException;
    
 
    /**
     * Returns the value of the node given by the XPATH-Expression
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return The value of the node
     */
    public Value queryValue(String xpathExpression) throws XPathExpressionException;

    /**
     * Returns if the string value of the node is empty
     * 
     * @param xpathExpression the XPATH to evaluate
     * @return if the string value is empty
     */
    public boolean isEmpty(String xpathExpression) throws XPathExpressionException;
    
    /**
     * Returns the name of the node itself.
     * 
     * @return the name of the node
     */
    public String getNodeName();
}
