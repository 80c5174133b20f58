// Stand-in for GeoTools' org.geotools.geometry.GeneralEnvelope (GeoTools is not served): a box by its corners, here made from a
// Rectangle2D.
package org.geotools.geometry;

import java.awt.geom.Rectangle2D;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class GeneralEnvelope implements Envelope {
    private final double[] _lower;
    private final double[] _upper;

    public GeneralEnvelope(Rectangle2D rect) {
        _lower = new double[] {rect.getMinX(), rect.getMinY()};
        _upper = new double[] {rect.getMaxX(), rect.getMaxY()};
    }

    @Override
    public DirectPosition getLowerCorner() {
        return dimension -> _lower[dimension];
    }

    @Override
    public DirectPosition getUpperCorner() {
        return dimension -> _upper[dimension];
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }
}
