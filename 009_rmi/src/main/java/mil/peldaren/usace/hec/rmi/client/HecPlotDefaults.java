/*
 * Provides plot defaults backed by one static map, shared by all instances and built once when the
 * class loads. The map starts with PROGRAM_DEFAULTS. It then merges the table produced by loading
 * each plot component class through a temporary HecPlotDefaults installed as the global defaults.
 * Loading reads the preferences locations in the order 3, 2, 1, and writing goes to location 1.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.gfx2d.AbstractPlotDefaults;
import hec.gfx2d.AxisLabelDrawProp;
import hec.gfx2d.AxisTicsDrawProp;
import hec.gfx2d.G2dLabelDrawProp;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.LegendPanelProp;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.TitleDrawProp;
import hec.gfx2d.ViewportDrawProp;
import hec.lang.PreferencesConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.HashMap;
import java.util.Map;

import mil.peldaren.usace.hec.rmi.model.PreferencesManager;

import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.PlotDefaultsLoggingMarker;

public class HecPlotDefaults extends AbstractPlotDefaults implements PreferencesConstants {

    private static final MarkingClassLogger PLOT_DEFAULTS_LOGGER =
            MarkingClassLogger.forMarkingClass(PlotDefaultsLoggingMarker.class);

    /**
     * Every instance points its defaults table at this same map, so a change made through one
     * instance is seen by all of them.
     */
    static Map HEC_PLOT_DEFAULTS;

    static {
        HEC_PLOT_DEFAULTS = new HashMap();

        // get old defults to save
        PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();

        HEC_PLOT_DEFAULTS.putAll(PROGRAM_DEFAULTS);

        // This constructor runs inside the static initializer after the map is assigned, so the
        // new instance already shares it.
        PlotDefaults defaults = new HecPlotDefaults();
        PlotDefaultsManager.setDefaults(defaults);

        // this forces it to read the files
        defaults.loadPlotComponentDefaults(G2dLabelDrawProp.class);

        defaults.loadPlotComponentDefaults(G2dLabelDrawProp.class);
        defaults.loadPlotComponentDefaults(AxisLabelDrawProp.class);
        defaults.loadPlotComponentDefaults(AxisTicsDrawProp.class);
        defaults.loadPlotComponentDefaults(LegendPanelProp.class);
        defaults.loadPlotComponentDefaults(G2dPanelProp.class);
        defaults.loadPlotComponentDefaults(TitleDrawProp.class);
        defaults.loadPlotComponentDefaults(ViewportDrawProp.class);
        defaults.loadPlotComponentDefaults(G2dLineProperties.class);
        // Merges the table held by the instance installed above, after all component classes have
        // been loaded into it.
        HEC_PLOT_DEFAULTS.putAll(PlotDefaultsManager.getDefaults().getDefaultsTable());

        // restore
        PlotDefaultsManager.setDefaults(oldDefaults);
    }


    public HecPlotDefaults() {
        super();
        m_plotDefaultsTable = HEC_PLOT_DEFAULTS;
    }


    public BufferedWriter getBufferedWriter(Class plotCompClass) {

        String fileName = PlotDefaultsManager.getFileName(plotCompClass);

        BufferedWriter writer = null;
        // Writes always target preferences location 1; a null writer is logged and returned as
        // null.
        writer = PreferencesManager.getBufferedWriter(1, fileName);
        if(writer == null) {
            System.out.println("getBufferedWriter:Failed to get Writer for " + fileName);
            return null;
        }
        return writer;
    }

    public boolean loadPlotComponentDefaults(Class plotCompClass) {

        if(plotCompClass == null) {
            return false;
        }

        String fileName = PlotDefaultsManager.getFileName(plotCompClass);

        if(fileName == null || fileName.length() == 0) {
            System.out.println("loadPlotComponentDefaults:No default properties file returned for " + plotCompClass);
            return false;
        }

        BufferedReader reader;

        // read each preferences location in turn, from 3 down to 1
        for (int loc=3; loc>0; loc--) {
            String locFilename = PreferencesManager.getFileName(loc, fileName);
            ((MarkingClassLogger.Api) PLOT_DEFAULTS_LOGGER.atFine()).log("attempting to read %s", locFilename);
            reader = PreferencesManager.getBufferedReader(loc, fileName);

            loadDefaults(reader, plotCompClass);
        }
        // True once a file name exists, whether or not any location actually supplied a file.
        return true;
    }

    // test program
    public static void main(String[] args) {
        // Creating an instance forces the static initializer to run, which loads all defaults.
        HecPlotDefaults pd = new HecPlotDefaults();
    }

}
