/*
 * Checks that Main.getConnectionFromNode opens a live connection from a DataSource element that
 * names a driver and a URL. It gives null for a driver class that does not exist.
 */
package weldalia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

class GetConnectionFromNodeTest {

    static Node dataSource(String driver) throws Exception {
        // The in-memory H2 URL needs no server, and only the Driver text differs between the two
        // cases.
        String xml = "<DataSource><Driver>" + driver + "</Driver><Dsn>jdbc:h2:mem:test</Dsn></DataSource>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
    }

    @Test
    void opensTheConnectionOrGivesNull() throws Exception {
        // try-with-resources closes the opened connection after the check.
        try (Connection connection = Main.getConnectionFromNode(dataSource("org.h2.Driver"))) {
            assertFalse(connection.isClosed());
        }
        assertNull(Main.getConnectionFromNode(dataSource("no.such.Driver")));
    }
}
