/*
 * Holds static values shared across reports, including resources copied from the current
 * generator.
 */
package weldalia;

import java.util.Map;

public class ReportDefinition {
    
   public static String test;
   public static String jrResources;
    
    /** Der Dateiname des jrxml Reports */
    String reportFile;

    String reportType;
    
    String outputFileName;
    Map parameters;
}
