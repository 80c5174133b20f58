// Stand-in for GeoTools' org.geotools.coverage.processing.operation.SelectSampleDimension (GeoTools is not served): a coverage
// made of some bands of another (parameters Source and SampleDimensions, an int[] of band numbers).
package org.geotools.coverage.processing.operation;

import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.factory.Hints;
import org.geotools.parameter.DefaultParameterDescriptor;
import org.geotools.parameter.ParameterGroup;
import org.opengis.coverage.grid.GridCoverage;
import org.opengis.coverage.processing.Operation;
import org.opengis.parameter.ParameterValueGroup;

public class SelectSampleDimension implements Operation {

    @Override
    public ParameterValueGroup getParameters() {
        return new ParameterGroup("SelectSampleDimension",
                new DefaultParameterDescriptor<>("Source", GridCoverage2D.class, null),
                new DefaultParameterDescriptor<>("SampleDimensions", int[].class, null));
    }

    public GridCoverage doOperation(ParameterValueGroup parameters, Hints hints) {
        GridCoverage2D source = (GridCoverage2D) parameters.parameter("Source").getValue();
        int[] bands = (int[]) parameters.parameter("SampleDimensions").getValue();
        // Pixels are copied at once into a new raster, whereas GeoTools selects the bands through
        // a JAI operation.
        Raster data = source.getRenderedImage().getData();
        Raster selected = data.createChild(data.getMinX(), data.getMinY(), data.getWidth(),
                data.getHeight(), 0, 0, bands);
        WritableRaster copy = selected.createCompatibleWritableRaster(data.getWidth(), data.getHeight());
        copy.setRect(-data.getMinX(), -data.getMinY(), selected);
        return new GridCoverageFactory().create(source.getName(), new javax.media.jai.PlanarImage(
                new java.awt.image.ComponentColorModel(java.awt.color.ColorSpace.getInstance(
                        java.awt.color.ColorSpace.CS_GRAY), false, false, java.awt.Transparency.OPAQUE,
                        copy.getTransferType()), copy), source.getEnvelope2D(), null, null, source.getProperties());
    }
}
