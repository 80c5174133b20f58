// Part of the GeoTools stand-in (GeoTools is not served): the reader behind AbstractGridFormat.getReader. It reads
// by file extension: .asc/.txt ESRI ASCII grid (ncols, nrows, xllcorner|xllcenter, yllcorner|yllcenter, cellsize,
// NODATA_value, then rows north to south); .flt ESRI float grid (the same keys in the .hdr beside it, byteorder
// LSBFIRST or MSBFIRST, MSBFIRST when not given); .tif/.tiff GeoTIFF through the JDK's ImageIO TIFF reader with the
// ModelPixelScale (33550) and ModelTiepoint (33922) tags, GDAL_NODATA (42113) and the GeoKey directory (34735).
// The CRS comes from the .prj beside the file, else (GeoTIFF) from the EPSG code of the GeoKeys, else it is a
// local system in metres. The no-data value lands in the coverage's GC_NODATA property.
package org.geotools.coverage.grid.io;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.PlanarImage;

import it.geosolutions.jaiext.range.NoDataContainer;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.data.DataSourceException;
import org.geotools.geometry.Envelope2D;
import org.geotools.referencing.CRS;
import org.opengis.parameter.GeneralParameterValue;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

class RasterFileReader implements GridCoverage2DReader {
    private static final String LOCAL_METRES = "LOCAL_CS[\"Generic cartesian 2D\",LOCAL_DATUM[\"Unknown\",0],"
            + "UNIT[\"m\",1.0],AXIS[\"x\",EAST],AXIS[\"y\",NORTH]]";

    private final Object _source;
    private CoordinateReferenceSystem _crs;

    RasterFileReader(Object source) {
        _source = source;
    }

    @Override
    public GridCoverage2D read(GeneralParameterValue[] parameters) throws IOException {
        File file = file(_source);
        if (file == null || !file.isFile()) {
            throw new DataSourceException("No raster file " + _source);
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        Map<String, Object> properties = new HashMap<>();
        double[] box = new double[4]; // west, south, cell width, cell height
        RenderedImage image;
        String wkt = null;
        if (name.endsWith(".asc") || name.endsWith(".txt")) {
            image = readAscii(file, box, properties);
        } else if (name.endsWith(".flt")) {
            image = readFloat(file, box, properties);
        } else if (name.endsWith(".tif") || name.endsWith(".tiff")) {
            String[] geoWkt = new String[1];
            image = readGeoTiff(file, box, properties, geoWkt);
            wkt = geoWkt[0];
        } else {
            throw new DataSourceException("No raster format reads " + file);
        }
        File prj = new File(file.getParentFile(), base(file) + ".prj");
        if (prj.isFile()) {
            wkt = Files.readString(prj.toPath());
        }
        try {
            _crs = CRS.parseWKT(wkt != null ? wkt : LOCAL_METRES);
        } catch (FactoryException e) {
            throw new DataSourceException(e);
        }
        Envelope2D envelope = new Envelope2D(_crs, box[0], box[1], box[2] * image.getWidth(),
                box[3] * image.getHeight());
        return new GridCoverageFactory().create(base(file), image, envelope, null, null, properties);
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // This is null until read has run once, unlike GeoTools readers, which know their CRS as
        // soon as they are built.
        return _crs;
    }

    @Override
    public void dispose() {
    }

    private static File file(Object source) throws DataSourceException {
        try {
            if (source instanceof File) {
                return (File) source;
            } else if (source instanceof URL) {
                return new File(((URL) source).toURI());
            } else if (source instanceof String) {
                return new File((String) source);
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
        return null;
    }

    private static String base(File file) {
        String name = file.getName();
        return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }

    private static WritableRaster floatRaster(int width, int height) {
        return Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_FLOAT, width, height, 1), null);
    }

    /**
     * Reads the ESRI header keys (lower case) of an .asc or an .hdr; in an .asc the keys end at the first line of
     * values, which is handed back in firstValues.
     */
    private static Map<String, String> header(BufferedReader reader, StringBuilder firstValues) throws IOException {
        Map<String, String> header = new HashMap<>();
        String line;
        while ((line = reader.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && Character.isLetter(words[0].charAt(0))) {
                header.put(words[0].toLowerCase(Locale.ROOT), words[1]);
            } else if (firstValues != null && !line.isBlank()) {
                firstValues.append(line);
                break;
            }
        }
        return header;
    }

    /** Sets the box from the header keys and gives the columns and rows. */
    private static int[] geometry(Map<String, String> header, double[] box, Map<String, Object> properties)
            throws DataSourceException {
        try {
            int cols = Integer.parseInt(header.get("ncols"));
            int rows = Integer.parseInt(header.get("nrows"));
            double cell = Double.parseDouble(header.get("cellsize"));
            boolean center = header.containsKey("xllcenter");
            box[0] = Double.parseDouble(header.get(center ? "xllcenter" : "xllcorner")) - (center ? cell / 2 : 0);
            box[1] = Double.parseDouble(header.get(center ? "yllcenter" : "yllcorner")) - (center ? cell / 2 : 0);
            box[2] = cell;
            box[3] = cell;
            if (header.containsKey("nodata_value")) {
                properties.put("GC_NODATA", new NoDataContainer(Double.parseDouble(header.get("nodata_value"))));
            }
            return new int[] {cols, rows};
        } catch (NullPointerException | NumberFormatException e) {
            throw new DataSourceException("Bad grid header " + header + ": " + e);
        }
    }

    private static RenderedImage readAscii(File file, double[] box, Map<String, Object> properties)
            throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
            StringBuilder firstValues = new StringBuilder();
            int[] size = geometry(header(reader, firstValues), box, properties);
            WritableRaster raster = floatRaster(size[0], size[1]);
            int cell = 0;
            String line = firstValues.toString();
            for (; line != null && cell < size[0] * size[1]; line = reader.readLine()) {
                for (String word : line.trim().split("\\s+")) {
                    if (!word.isEmpty() && cell < size[0] * size[1]) {
                        raster.setSample(cell % size[0], cell / size[0], 0, Float.parseFloat(word));
                        cell++;
                    }
                }
            }
            if (cell < size[0] * size[1]) {
                throw new DataSourceException(file + " holds " + cell + " of " + size[0] * size[1] + " values");
            }
            return floatImage(raster);
        } catch (NumberFormatException e) {
            throw new DataSourceException("Bad value in " + file + ": " + e.getMessage());
        }
    }

    private static RenderedImage readFloat(File file, double[] box, Map<String, Object> properties)
            throws IOException {
        File hdr = new File(file.getParentFile(), base(file) + ".hdr");
        Map<String, String> header;
        try (BufferedReader reader = Files.newBufferedReader(hdr.toPath())) {
            header = header(reader, null);
        }
        int[] size = geometry(header, box, properties);
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        bytes.order("lsbfirst".equalsIgnoreCase(header.get("byteorder")) ? ByteOrder.LITTLE_ENDIAN
                : ByteOrder.BIG_ENDIAN);
        if (bytes.capacity() < 4L * size[0] * size[1]) {
            throw new DataSourceException(file + " is shorter than " + size[0] + " x " + size[1] + " floats");
        }
        WritableRaster raster = floatRaster(size[0], size[1]);
        for (int y = 0; y < size[1]; y++) {
            for (int x = 0; x < size[0]; x++) {
                raster.setSample(x, y, 0, bytes.getFloat());
            }
        }
        return floatImage(raster);
    }

    private static RenderedImage readGeoTiff(File file, double[] box, Map<String, Object> properties,
            String[] wkt) throws IOException {
        try (ImageInputStream input = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = input == null ? null : ImageIO.getImageReaders(input);
            if (readers == null || !readers.hasNext()) {
                throw new DataSourceException("Not a TIFF file: " + file);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                TIFFImageReadParam param = new TIFFImageReadParam();
                param.setReadUnknownTags(true);
                RenderedImage image = reader.read(0, param);
                IIOMetadata metadata = reader.getImageMetadata(0);
                TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
                TIFFField scale = directory.getTIFFField(33550);
                TIFFField tiepoint = directory.getTIFFField(33922);
                double cellWidth = scale == null ? 1 : scale.getAsDouble(0);
                double cellHeight = scale == null ? 1 : scale.getAsDouble(1);
                // The tiepoint is always taken as a cell corner, whatever the GeoKeys say about
                // the raster type; GeoTools shifts the grid by half a cell for PixelIsPoint
                // rasters.
                double west = tiepoint == null ? 0 : tiepoint.getAsDouble(3) - tiepoint.getAsDouble(0) * cellWidth;
                double north = tiepoint == null ? image.getHeight()
                        : tiepoint.getAsDouble(4) + tiepoint.getAsDouble(1) * cellHeight;
                box[0] = west;
                box[1] = north - cellHeight * image.getHeight();
                box[2] = cellWidth;
                box[3] = cellHeight;
                TIFFField noData = directory.getTIFFField(42113);
                if (noData != null) {
                    properties.put("GC_NODATA", new NoDataContainer(Double.parseDouble(noData.getAsString(0).trim())));
                }
                wkt[0] = geoKeysWkt(directory.getTIFFField(34735));
                return image;
            } finally {
                reader.dispose();
            }
        }
    }

    /** A WKT naming the EPSG system of the GeoKeys (3072 projected, 2048 geographic), with its linear unit. */
    private static String geoKeysWkt(TIFFField keys) {
        if (keys == null) {
            return null;
        }
        Map<Integer, Integer> values = new HashMap<>();
        for (int i = 4; i + 3 < keys.getCount(); i += 4) {
            if (keys.getAsInt(i + 1) == 0) {
                values.put(keys.getAsInt(i), keys.getAsInt(i + 3));
            }
        }
        Integer projected = values.get(3072);
        Integer geographic = values.get(2048);
        if (projected != null && projected != 32767) {
            int unit = values.getOrDefault(3076, 9001);
            String unitWkt = unit == 9002 ? "UNIT[\"foot\",0.3048]"
                    : unit == 9003 ? "UNIT[\"US survey foot\",0.3048006096012192]" : "UNIT[\"metre\",1]";
            // The WKT carries only the EPSG code and the linear unit, with no datum or projection
            // parameters, whereas GeoTools' GeoTIFF reader builds the full system from the
            // GeoKeys.
            return "PROJCS[\"EPSG:" + projected + "\"," + unitWkt + ",AUTHORITY[\"EPSG\",\"" + projected + "\"]]";
        }
        if (geographic != null && geographic != 32767) {
            return "GEOGCS[\"EPSG:" + geographic + "\",UNIT[\"degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\""
                    + geographic + "\"]]";
        }
        return null;
    }

    /** A one-band float raster as an image. */
    private static RenderedImage floatImage(WritableRaster raster) {
        return new PlanarImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_FLOAT), raster);
    }
}
