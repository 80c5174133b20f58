// Stand-in for GeoTools' org.geotools.geometry.Envelope2D (GeoTools is not served): a 2-D box (a Rectangle2D) in a coordinate reference
// system.
package org.geotools.geometry;

import java.awt.geom.Rectangle2D;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class Envelope2D extends Rectangle2D.Double implements Envelope {
    private CoordinateReferenceSystem _crs;

    public Envelope2D(CoordinateReferenceSystem crs, double x, double y, double width, double height) {
        super(x, y, width, height);
        _crs = crs;
    }

    public Envelope2D(Envelope envelope) {
        this(envelope.getCoordinateReferenceSystem(), envelope.getLowerCorner().getOrdinate(0),
                envelope.getLowerCorner().getOrdinate(1),
                envelope.getUpperCorner().getOrdinate(0) - envelope.getLowerCorner().getOrdinate(0),
                envelope.getUpperCorner().getOrdinate(1) - envelope.getLowerCorner().getOrdinate(1));
    }

    @Override
    public DirectPosition getLowerCorner() {
        // Any dimension other than 0 gives the y value here, where GeoTools throws for a dimension
        // beyond 1.
        return dimension -> dimension == 0 ? getMinX() : getMinY();
    }

    @Override
    public DirectPosition getUpperCorner() {
        return dimension -> dimension == 0 ? getMaxX() : getMaxY();
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return _crs;
    }
}
