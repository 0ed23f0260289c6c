/*
 * Runs the built jar in a child process, as a user would, and checks its output, exit code and
 * produced files. run starts java -jar with one definitions file in a chosen working folder. It
 * reads all output until the stream ends, then asserts the exit code and shows the output on
 * failure. The jar must already be built under target.
 */
package weldalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the built jar as a user does. */
class MainIT {

    static final File JAR = new File("target/ItaReportGenerator.jar").getAbsoluteFile();
    static final File EXAMPLE = new File("example").getAbsoluteFile();

    static String run(File jar, File dir, String definitions, int exitCode) throws Exception {
        // Merging stderr into stdout lets one read capture everything, so the child cannot stall
        // on an unread error pipe.
        Process p = new ProcessBuilder("java", "-jar", jar.getPath(), definitions).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(exitCode, p.waitFor(), out);
        return out;
    }

    @Test
    void runsTheExampleDefinitions() throws Exception {
        File ada = new File(EXAMPLE, "hello-ada.pdf");
        File linus = new File(EXAMPLE, "hello-linus.pdf");
        // Deleting old PDFs first makes the checks below see only files written by this run.
        ada.delete();
        linus.delete();
        String out = run(JAR, EXAMPLE, "definitions.xml", 0);
        // The output must end with one line per definition, numbered from 1.
        assertTrue(out.endsWith("1|Ada done\n2|2\n3|only counted\n"), out);
        assertTrue(new PdfTextExtractor(new PdfReader(ada.getPath())).getTextFromPage(1).contains("Hello Ada"));
        assertTrue(new PdfTextExtractor(new PdfReader(linus.getPath())).getTextFromPage(1).contains("Hello Linus"));
    }

    @Test
    void failuresPrintKoAndExit(@TempDir Path dir) throws Exception {
        String report = new File(EXAMPLE, "hello.jrxml").getPath();
        String definition = "<jrDefinition><ReportFile>%s</ReportFile><OutputFile>o.pdf</OutputFile><DataSource class=\"JREmptyDataSource\" %s/></jrDefinition>";
        Files.writeString(dir.resolve("count.xml"), String.format(definition, report, "count=\"x\""));
        // A non-numeric count makes the run print KO with the number-parsing error and exit with
        // code 3.
        assertTrue(run(JAR, dir.toFile(), "count.xml", 3).endsWith("KO|For input string: \"x\"\n"));
        // A new report file after a valid one builds a new generator, which fails on the missing file.
        Files.writeString(dir.resolve("missing.xml"), "<d>" + String.format(definition, report, "count=\"1\"")
                + String.format(definition, "missing.jrxml", "count=\"1\"") + "</d>");
        assertTrue(run(JAR, dir.toFile(), "missing.xml", 3).contains("1|1\nKO|"));
        // The same count.xml run from this copy exits with 1, not 3, while still printing KO.
        File jar = Files.createDirectories(dir.resolve("my app")).resolve("ItaReportGenerator.jar").toFile();
        Files.copy(JAR.toPath(), jar.toPath());
        assertTrue(run(jar, dir.toFile(), "count.xml", 1).contains("KO|"));
        // Keys missing from the properties file keep the default folders; the space in "my app" is decoded.
        Files.writeString(jar.toPath().resolveSibling("ItaReportGenerator.properties"), "");
        assertTrue(run(jar, dir.toFile(), "missing.xml", 3).contains("1|1\nKO|"));
        // The compiled template lands in jrCompile under the working folder.
        assertTrue(dir.resolve("jrCompile/hello.jasper").toFile().exists());
    }
}
