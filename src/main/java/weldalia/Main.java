/*
 * Runs a batch of report jobs described in the XML file named by the first argument. It reads
 * compile and cache paths from a properties file beside the jar, then registers a handler that the
 * XML reader calls for each jrDefinition element. The handler gathers parameters, runs the report
 * and prints a "count|message" line. The static counter, last report name and generator persist
 * between calls, so consecutive jobs on one report share a generator. Failures print a "KO|" line
 * and exit with code 1, 2 or 3.
 */
package weldalia;

import com.jallerex.open.xml.NodeHandler;
import com.jallerex.open.xml.StructuredNode;
import com.jallerex.open.xml.XMLReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import net.sf.jasperreports.engine.JREmptyDataSource;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Main {

    /**
     * Numbers each printed line; reset to 0 just before parsing.
     */
    public static Integer conta;
    public static Properties props;
    public static String compilePath;
    public static String cachePath;
    public static String jarPath;
    /**
     * Report file used to build mainJrgenerator; empty until the first JREmptyDataSource job.
     */
    public static String lastReport = "";
    public static ItaReportGenerator mainJrgenerator;

    /**
     * Returns the first child's text, taking character data such as text or CDATA directly; the
     * element must have at least one child node.
     */
    public static String getDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return child.getNodeValue();
    }

    /**
     * Requires the node to carry the named attribute.
     */
    public static String getAttrFromElement(Node n, String attrName) {
        NamedNodeMap attributes = n.getAttributes();
        return attributes.getNamedItem(attrName).getNodeValue();
    }

    /**
     * Reads the first Driver and Dsn children, loads the driver class by name and opens a
     * connection from the DSN; on any failure it prints the stack trace and returns null.
     */
    public static Connection getConnectionFromNode(Node dataSourceNode) {
        String connectionDriver;
        String connectionDsn;
        Connection retConn = null;
        NodeList driverList = ((Element) dataSourceNode).getElementsByTagName("Driver");
        connectionDriver = getDataFromElement((Element) driverList.item(0));

        NodeList dsnList = ((Element) dataSourceNode).getElementsByTagName("Dsn");
        connectionDsn = getDataFromElement((Element) dsnList.item(0));
        try {
            Class.forName(connectionDriver).newInstance();
            retConn = DriverManager.getConnection(connectionDsn);
        }
        catch (Exception err) {
            err.printStackTrace();
        }
        return retConn;

    }

    /**
     * The main-method.
     * 
     * @param args The command line parameters.
     */
    public static void main(String[] args) throws Exception {
        ReportDefinition.test = "fffffffff";
        String jrDefinitionFile = args[0];
        props = new Properties();
        compilePath = "./jrCompile";
        cachePath = "./jrCache";
        // Climbs from the class file past the package directory. From a jar path such as
        // "file:/opt/app/gen.jar!/weldalia/Main.class" this yields "file:/opt/app".
        jarPath = new File(Main.class.getResource("Main.class").getPath()).getParentFile().getParentFile().getParent();
        System.out.println("jar path = " + jarPath);
        // Drops the 5-character "file:" prefix and decodes escapes, so "file:/opt/my%20app" becomes "/opt/my app".
        jarPath = new URI(jarPath.substring(5)).getPath();
        System.out.println("jar path = " + jarPath);
        // A missing or unreadable properties file ends the run with exit code 1; keys absent from
        // it keep the ./jrCompile and ./jrCache defaults.
        try (FileInputStream in = new FileInputStream(jarPath + "/ItaReportGenerator.properties")) {
            props.load(in);
            compilePath = props.getProperty("compilePath", compilePath);
            cachePath = props.getProperty("cachePath", cachePath);
        }
        catch (IOException e) {
            System.out.println("KO|" + e.getMessage());
            System.exit(1);
        }

        XMLReader r = new XMLReader();

        r.addHandler("jrDefinition", new NodeHandler() {

            @Override
            public void process(StructuredNode node) {
                try {
                    conta++;
                    Map parameters = new HashMap();
                    String reportFile = node.queryString("ReportFile");
                    String outputFile = node.queryString("OutputFile");
                    String outputMsg = node.queryString("OutputMsg");
                    String reportType = "pdf";
                    String dataSourceClass = node.queryString("DataSource/@class");
                    // Each Parameter element adds its name attribute as key and its text as value;
                    // a repeated name keeps the last value.
                    List<StructuredNode> nodeLst = node.queryNodeList("Parameter");
                    for (StructuredNode paramNode : nodeLst) {
                        String parameterName = paramNode.queryString("./@name");
                        String parameterValue = paramNode.queryString(".");
                        parameters.put(parameterName, parameterValue);
                    }
                    // Only this data source class runs a report; a definition with any other class
                    // still gets its counter line printed.
                    if (dataSourceClass.equals("JREmptyDataSource")) {
                        int emptyCount = Integer.parseInt(node.queryString("DataSource/@count"));
                        // A generator is built only when the report file differs from the previous
                        // one, so for files A, A, B, A three generators are created.
                        if (lastReport.equals("") || !lastReport.equals(reportFile)) {
                            mainJrgenerator = new ItaReportGenerator(reportFile, compilePath, "", cachePath);
                            lastReport = reportFile;
                            ReportDefinition.jrResources = mainJrgenerator.getJrResources();
                        }
                        mainJrgenerator.runReport(outputFile, parameters, new JREmptyDataSource(emptyCount), reportType);
                    }
                    // When OutputMsg yields null, the counter is printed twice, so the third
                    // definition prints "3|3".
                    if (outputMsg == null) {
                        outputMsg = String.valueOf(conta);
                    }
                    System.out.println(conta + "|" + outputMsg);
                }
                catch (XPathExpressionException e) {
                    System.out.println("KO|" + e.getMessage());
                    System.exit(2);
                }
                catch (Exception e) {
                    System.out.println("KO|" + e.getMessage());
                    System.exit(3);
                }
            }
        });
        // Must be set before parsing, since the handler increments this Integer for each
        // definition.
        conta = 0;
        r.parse(new FileInputStream(jrDefinitionFile));

    }
}
