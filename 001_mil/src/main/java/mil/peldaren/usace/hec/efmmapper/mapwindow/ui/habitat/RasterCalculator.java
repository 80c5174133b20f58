package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import it.geosolutions.jaiext.range.NoDataContainer;

import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.coverage.grid.io.GridCoverage2DReader;
import org.geotools.coverage.grid.io.GridFormatFinder;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt.ArcFltWriter;

/**
 * Makes a float grid (.flt with its .hdr and .prj) from a raster layer, cell by cell through a function; cells
 * holding the raster's no-data value (-9999 when it names none) stay no-data.
 */
final class RasterCalculator {

    static final double DEFAULT_NO_DATA = -9999;

    private RasterCalculator() {
    }

    /**
     * @return the no-data value of the raster (-9999 when it names none).
     */
    static double noDataValue(GridCoverage2D coverage) {
        Object property = coverage.getProperty("GC_NODATA");
        return property instanceof NoDataContainer ? ((NoDataContainer) property).getAsSingleValue() : DEFAULT_NO_DATA;
    }

    /**
     * Writes the function of each cell of the first band of the raster to the .flt file.
     *
     * @param rasterFile The raster read (.asc, .flt, .tif).
     * @param fltFile The float grid written.
     * @param function The function of a cell's value, given the no-data value.
     * @throws IOException if the raster cannot be read or the grid written.
     */
    static void calculate(File rasterFile, File fltFile, Function<Double, Function<Double, Double>> function)
            throws IOException {
        GridCoverage2DReader reader = GridFormatFinder.findFormat(rasterFile).getReader(rasterFile);
        GridCoverage2D coverage = reader.read(null);
        double noData = noDataValue(coverage);
        Function<Double, Double> cellFunction = function.apply(noData);
        Raster data = coverage.getRenderedImage().getData();
        int width = data.getWidth();
        int height = data.getHeight();
        WritableRaster result = Raster.createWritableRaster(
                new BandedSampleModel(DataBuffer.TYPE_FLOAT, width, height, 1), null);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double value = data.getSampleDouble(data.getMinX() + x, data.getMinY() + y, 0);
                Double calculated = value == noData ? noData : cellFunction.apply(value);
                result.setSample(x, y, 0, calculated == null ? noData : calculated);
            }
        }
        ComponentColorModel colorModel = new ComponentColorModel(
                java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_GRAY), false, false,
                java.awt.Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
        Map<Object, Object> properties = coverage.getProperties();
        properties.put("GC_NODATA", new NoDataContainer(noData));
        GridCoverage2D resultCoverage = new GridCoverageFactory().create(fltFile.getName(),
                new BufferedImage(colorModel, result, false, null), coverage.getEnvelope2D(), null, null, properties);
        ArcFltWriter writer = new ArcFltWriter(fltFile);
        try {
            writer.write(resultCoverage, null);
        } finally {
            writer.dispose();
            coverage.dispose(true);
            reader.dispose();
        }
    }

    /**
     * Checks the raster and output file chosen (".flt" added when missing) and, with no error found here or before,
     * writes the grid; errors are shown in a message, the file written in the status label.
     *
     * @return whether the grid was written.
     */
    static boolean calculate(JDialog owner, StringBuilder errors, MapLayer raster, String output, JLabel status,
            Function<Double, Function<Double, Double>> function) {
        if (raster == null) {
            errors.append("A raster must be selected.\n");
        }
        if (output.isEmpty()) {
            errors.append("An output file is required.\n");
        } else if (!output.toLowerCase().endsWith(".flt")) {
            output = output + ".flt";
        }
        if (errors.length() > 0) {
            JOptionPane.showMessageDialog(owner, "Cannot create a raster because of the following errors:\n" + errors,
                    "Invalid Configuration", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        File outputFile = new File(output);
        try {
            calculate(raster.getFilePath(), outputFile, function);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(owner, "Error creating the raster:\n" + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        status.setText("Wrote " + outputFile.getAbsolutePath());
        return true;
    }
}
