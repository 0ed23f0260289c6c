/*
 * Checks that the reader hands handled elements to their handlers in document order, and that the
 * wrapped nodes answer XPath queries.
 */
package com.jallerex.open.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class XMLReaderTest {

    @Test
    void handsHandledElementsInDocumentOrder() throws Exception {
        List<StructuredNode> seen = new ArrayList<StructuredNode>();
        XMLReader reader = new XMLReader();
        reader.addHandler("a", seen::add);
        reader.addHandler("b", seen::add);
        // The r and c elements have no handler and are skipped. The nested a (n=2) falls between
        // the two b elements because order follows document position, not handler.
        reader.parse(new ByteArrayInputStream("<r><b n='1'/><c><a n='2'/></c><b n='3'/></r>".getBytes()));
        assertEquals(3, seen.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), seen.get(i).queryString("@n"));
        }
        assertEquals("a", seen.get(1).getNodeName());
    }

    @Test
    void answersQueriesWithXPath() throws Exception {
        List<StructuredNode> seen = new ArrayList<StructuredNode>();
        XMLReader reader = new XMLReader();
        reader.addHandler("r", seen::add);
        reader.parse(new ByteArrayInputStream("<r><p name='x'>1</p><p>2</p><e/></r>".getBytes()));
        StructuredNode node = seen.get(0);
        assertEquals("p", node.queryNode("p").getNodeName());
        assertNull(node.queryNode("q"));
        assertEquals(2, node.queryNodeList("p").size());
        // Index 1 is the second p, whose text is "2"; "." reads the node's own text.
        assertEquals("2", node.queryNodes("p")[1].queryString("."));
        assertEquals(0, node.queryNodes("q").length);
        assertEquals("x", node.queryNodeList("p").get(0).queryString("./@name"));
        // For the missing q, queryString gives null, and queryValue still returns a Value whose
        // string is null.
        assertNull(node.queryString("q"));
        assertEquals("1", node.queryValue("p").getString());
        assertNull(node.queryValue("q").getString());
        // The empty element e and the missing q both count as empty, while p holds "1".
        assertTrue(node.isEmpty("e"));
        assertTrue(node.isEmpty("q"));
        assertFalse(node.isEmpty("p"));
    }
}
