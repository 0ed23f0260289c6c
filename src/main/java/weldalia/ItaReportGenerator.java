/*
 * Compiles one JasperReports template once, in the constructor, then fills it and exports it to
 * PDF on each run, reusing the compiled file. The constructor creates the compile and cache
 * folders and writes name.jasper. runReport fills name.jrprint in the cache and exports it to the
 * requested file.
 */
package weldalia;

import java.io.File;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;

/**
 * Compiles one .jrxml report once, then fills and exports it as often as asked.
 */
public class ItaReportGenerator {

    private final String name;
    private final String jasperFile;
    private final String jrResources;
    private final String cachePath;

    public ItaReportGenerator(String reportFile, String compilePath, String jrResources, String cachePath) throws JRException {
        File report = new File(reportFile);
        // Only a trailing ".jrxml" is stripped, so "reports/hello.jrxml" gives "hello".
        name = report.getName().replaceFirst("\\.jrxml$", "");
        // An empty resource folder falls back to the folder that holds the report file.
        this.jrResources = jrResources.isEmpty() ? report.getAbsoluteFile().getParent() : jrResources;
        this.cachePath = cachePath;
        new File(compilePath).mkdirs();
        new File(cachePath).mkdirs();
        jasperFile = new File(compilePath, name + ".jasper").getPath();
        JasperCompileManager.compileReportToFile(reportFile, jasperFile);
    }

    /** @return the folder of the report's resources */
    public String getJrResources() {
        return jrResources;
    }

    public void runReport(String outputFile, Map parameters, JRDataSource dataSource, String reportType) throws JRException {
        // Any type other than "pdf", null included, fails before anything is filled.
        if (!"pdf".equals(reportType)) {
            throw new JRException("Unsupported report type: " + reportType);
        }
        // Every run of one generator overwrites the same print file.
        String printFile = new File(cachePath, name + ".jrprint").getPath();
        JasperFillManager.fillReportToFile(jasperFile, printFile, parameters, dataSource);
        JasperExportManager.exportReportToPdfFile(printFile, outputFile);
    }
}
