package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt;

import it.geosolutions.jaiext.range.NoDataContainer;

import java.awt.geom.AffineTransform;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.stream.ImageOutputStream;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.AbstractGridCoverageWriter;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams;
import org.geotools.coverage.processing.CoverageProcessor;
import org.geotools.coverage.processing.operation.SelectSampleDimension;
import org.geotools.data.DataSourceException;
import org.geotools.factory.Hints;
import org.geotools.gce.arcgrid.ArcGridFormat;
import org.geotools.gce.arcgrid.ArcGridWriteParams;
import org.geotools.image.io.ImageIOExt;
import org.geotools.parameter.Parameter;
import org.geotools.resources.coverage.CoverageUtilities;
import org.geotools.util.URLs;
import org.geotools.util.logging.Logging;
import org.opengis.coverage.grid.Format;
import org.opengis.coverage.grid.GridCoverage;
import org.opengis.coverage.grid.GridCoverageWriter;
import org.opengis.geometry.Envelope;
import org.opengis.parameter.GeneralParameterValue;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ArcFltWriter extends AbstractGridCoverageWriter implements GridCoverageWriter {

    /** The {@link Logger} for this class. */
    private static final Logger LOGGER = Logging.getLogger("mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt");

    /** The Processor used for the write operation */
    private static final CoverageProcessor processor = CoverageProcessor
            .getInstance(new Hints(Hints.LENIENT_DATUM_SHIFT, Boolean.TRUE));

    /**
     * Creates a new instance of a {@link ArcFltWriter}. I assume nothing about
     * file extension.
     *
     * @param destination
     *                The Object to be used for future writings.
     */
    public ArcFltWriter(Object destination) throws DataSourceException {
        this(destination, null);
    }

    /**
     * Creates a new instance of {@link ArcFltWriter}. The destination may be a
     * {@link File}, a {@link URL}, an {@link OutputStream} or an
     * {@link ImageOutputStream}.
     *
     * @param destination
     *                The Object to be used for future writings.
     * @param hints
     *                The hints to be used.
     */
    public ArcFltWriter(Object destination, final Hints hints) throws DataSourceException {
        this.destination = destination;
        // //
        //
        // handling method inputs
        //
        // //
        if (destination instanceof File) {
            // destination is a file
            try{
                super.outStream =ImageIOExt.createImageOutputStream(null, destination);
            } catch (IOException e) {
                if (LOGGER.isLoggable(Level.SEVERE))
                    LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
                throw new DataSourceException(e);
            }


        } else if (destination instanceof URL) {
            // destination is an URL
            final URL dest = (URL) destination;
            if (dest.getProtocol().equalsIgnoreCase("file")) { // not a remote
                // url
                final File destFile = URLs.urlToFile(dest);
                try{
                    super.outStream =ImageIOExt.createImageOutputStream(null, destFile);
                } catch (IOException e) {
                    if (LOGGER.isLoggable(Level.SEVERE))
                        LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
                    throw new DataSourceException(e);
                }
            }

        } else if (destination instanceof OutputStream) {
            // destination is an OutputStream
            try {
                super.outStream =ImageIOExt.createImageOutputStream(null,(OutputStream) destination);
            } catch (IOException e) {
                if (LOGGER.isLoggable(Level.SEVERE))
                    LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
                throw new DataSourceException(e);
            }
        } else if (destination instanceof ImageOutputStream){
            // destination is already an ImageOutputStream
            this.outStream =(ImageOutputStream) destination;
            this.destination=outStream;
        }
        else {
            // ok your input is wrong let's complain about it
            throw new DataSourceException("The provided destination cannot be used!");
        }

        // //
        //
        // handling hints
        //
        // //
        if (hints != null) {
            if (this.hints == null)
                this.hints = new Hints(Hints.LENIENT_DATUM_SHIFT, Boolean.TRUE);
            this.hints.add(hints);
        }
    }
    /**
     * Returns the {@link Format} for this {@link ArcFltWriter}.
     *
     * @return the {@link Format} for this {@link ArcFltWriter}.
     */
    @Override
    public Format getFormat() {
        return new ArcFltFormat();
    }

    /**
     * Simple forwarding method that writes the coverage as a {@link GridCoverage2D}.
     */
    @Override
    public void write(GridCoverage gc, final GeneralParameterValue[] parameters)
            throws IllegalArgumentException, IOException {
        write((GridCoverage2D) gc, parameters);
    }

    // The band to write out if imageIndex is set, the default is -1
    // indicating that there is not default imageIndex set.
    private int writeBand = -1;

    /**
     * Writes a single band of the coverage as an FLT file together with its
     * header and projection files (to a stream destination, the FLT data alone).
     *
     * @throws IOException
     * @throws IllegalArgumentException
     */
    private void write(GridCoverage2D gc, final GeneralParameterValue[] parameters)
            throws IllegalArgumentException, IOException {

        GeoToolsWriteParams writeParams = null;
        boolean grass = false;
        boolean forceCellSize = false;

        final String grassParam = ArcGridFormat.GRASS.getName().getCode();
        final String cellSizeParam = ArcGridFormat.FORCE_CELLSIZE.getName().getCode();

        // /////////////////////////////////////////////////////////////////////
        //
        // Get the write parameters from the GeoTools Write Parameters
        //
        // /////////////////////////////////////////////////////////////////////
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                final Parameter param = (Parameter) parameters[i];
                String name = param.getDescriptor().getName().toString();
                if (param.getDescriptor().getName().getCode().equals(
                        AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString())) {
                    writeParams = (GeoToolsWriteParams) param.getValue();
                }

                if (name.equalsIgnoreCase(grassParam)) {
                    grass = param.booleanValue();
                }

                if (name.equalsIgnoreCase(cellSizeParam)) {
                    forceCellSize = param.booleanValue();
                }
            }
        }

        // /////////////////////////////////////////////////////////////////////
        //
        // Create write parameters if they are not present
        //
        // /////////////////////////////////////////////////////////////////////
        if (writeParams == null) {
            // no write parameters, we use the default configuration
            writeParams = new ArcGridWriteParams();
        }

        // /////////////////////////////////////////////////////////////////////
        // First, lets get the source bands from the geotools write parms. If they
        // are not present, we use the visible band.
        // /////////////////////////////////////////////////////////////////////
        final int[] writeBands = writeParams.getSourceBands();
        writeBand = CoverageUtilities.getVisibleBand(gc.getRenderedImage());

        // accepting only one band a time
        if (!((writeBands != null && ((writeBands.length != 0) && (writeBands.length <= 1)))
                || (writeBand >= 0 && writeBand <= gc.getNumSampleDimensions()))) {
            throw new IllegalArgumentException("You need to supply a valid index for deciding which band to write.");
        }
        // ok we have a band to get.
        if (writeBands != null && ((writeBands.length != 0) && (writeBands.length <= 1))) {
            writeBand = writeBands[0];
        }
        // /////////////////////////////////////////////////////////////////////
        //
        // Prepare the final Coverage
        //
        // /////////////////////////////////////////////////////////////////////
        // checking the number of bands in input
        CoordinateReferenceSystem crs = gc.getCoordinateReferenceSystem2D();
        final int numBands = gc.getNumSampleDimensions();
        if (numBands > 1) {
            int visibleBand;
            if((writeBand > 0) && (writeBand < numBands)){
                visibleBand = (int) writeBand;
            }else{
                visibleBand = CoverageUtilities.getVisibleBand(gc);
            }
            ParameterValueGroup param = (ParameterValueGroup) processor.getOperation("SelectSampleDimension")
                    .getParameters().clone();
            param.parameter("source").setValue(gc);
            param.parameter("SampleDimensions").setValue(new int[] { visibleBand });
            gc = (GridCoverage2D) ((SelectSampleDimension) processor.getOperation("SelectSampleDimension"))
                    .doOperation(param, null);
        }
        final Envelope newEnv = gc.getEnvelope2D();
        AffineTransform gridToWorld = (AffineTransform) gc.getGridGeometry().getGridToCRS2D();
        final double xl = newEnv.getLowerCorner().getOrdinate(0);
        final double yl = newEnv.getLowerCorner().getOrdinate(1);
        final double cellsizeX = Math.abs(gridToWorld.getScaleX());
        final double cellsizeY = Math.abs(gridToWorld.getScaleY());
        RenderedImage source = gc.getRenderedImage();
        final int cols = source.getWidth();
        final int rows = source.getHeight();
        double inNoData = ArcFltWriter.getCandidateNoData(gc);
        writeHeader(cols, rows, cellsizeX, xl, yl, inNoData, null);
        writeCRSInfo(crs);
        URL url = null;
        if (destination instanceof String) {
            // destination is String;
            String dest = (String) destination;
            url = new File(dest).toURI().toURL();
        } else if (destination instanceof File) {
            // destination is File;
            File dest = (File) destination;
            url = dest.toURI().toURL();
        } else if (destination instanceof URL) {
            // destination is URL;
            url = (URL) destination;
        }
        File fltFile = url == null ? null : URLs.urlToFile(url);
        // write the FLT file row by row
        final RenderedImage renderedImage = gc.getRenderedImage();
        final Raster data = renderedImage.getData();
        final int minX = data.getMinX();
        final int minY = data.getMinY();
        final int maxX = data.getWidth() + minX;
        final int maxY = data.getHeight() + minY;

        float[] value;

        // a stream destination gets the cells alone: it names no file to put the .hdr and .prj beside
        try ( DataOutputStream fos = new DataOutputStream(fltFile != null ? new FileOutputStream(fltFile) : new OutputStream() {
                    @Override public void write(int b) throws IOException { outStream.write(b); }
                    @Override public void flush() throws IOException { outStream.flush(); }
                })){
            value = new float[1];
            for (int y = minY; y < maxY; y++) {
                for (int x = minX; x < maxX; x++) {

                    data.getPixel(x, y, value);
                    fos.writeFloat(value[0]);
                }
            }
        }
    }

    static double getCandidateNoData(final GridCoverage2D gc) {
        double inNoData = Double.NaN;
        final Object property = gc.getProperty("GC_NODATA");
        if (property instanceof NoDataContainer)
            inNoData = ((NoDataContainer) property).getAsSingleValue();
        return inNoData;
    }

    private void writeHeader(int ncols, int nrows, double cellsize,
                             double xllcorner, double yllcorner, double noDataValue, String byteorder) throws IOException {
        URL url = null;
        if (destination instanceof String) {
            // destination is String;
            String dest = (String) destination;
            url = new File(dest).toURI().toURL();
        } else if (destination instanceof File) {
            // destination is File;
            File dest = (File) destination;
            url = dest.toURI().toURL();
        } else if (destination instanceof URL) {
            // destination is URL;
            url = (URL) destination;
        } else {
            return;
        }

        File ascFile = URLs.urlToFile(url);
        String hdrName = ascFile.getName().substring(0,ascFile.getName().lastIndexOf(".")) +".hdr";
        File hdrFile = new File(ascFile.getParent(), hdrName);

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(hdrFile))) {
            writer.write("ncols ");
            writer.write(Integer.toString(ncols));
            writer.newLine();
            writer.write("nrows ");
            writer.write(Integer.toString(nrows));
            writer.newLine();
            writer.write("xllcorner ");
            writer.write(Double.toString(xllcorner));
            writer.newLine();
            writer.write("yllcorner ");
            writer.write(Double.toString(yllcorner));
            writer.newLine();
            writer.write("cellsize ");
            writer.write(Double.toString(cellsize));
            writer.newLine();
            writer.write("NODATA_value ");
            writer.write(Double.toString(noDataValue));
            writer.newLine();
            if (byteorder != null) {
                writer.write("byteorder ");
                writer.write(byteorder);
                writer.newLine();
            }
            writer.flush();
        }
    }

    private void writeCRSInfo(CoordinateReferenceSystem crs) throws IOException {
        if (crs == null) {
            return;
        }
        URL url = null;
        if (destination instanceof String) {
            // destination is String;
            String dest = (String) destination;
            url = new File(dest).toURI().toURL();
        } else if (destination instanceof File) {
            // destination is File;
            File dest = (File) destination;
            url = dest.toURI().toURL();
        } else if (destination instanceof URL) {
            // destination is URL;
            url = (URL) destination;
        } else {
            return;
        }
        File ascFile = URLs.urlToFile(url);

        String prjName = ascFile.getName().substring(0,ascFile.getName().lastIndexOf(".")) +".prj";
        File prjFile = new File(ascFile.getParent(), prjName);

        try (BufferedWriter fileWriter = new BufferedWriter(new FileWriter(prjFile))) {
            fileWriter.write(crs.toWKT());
            fileWriter.flush();
        }
    }
}
