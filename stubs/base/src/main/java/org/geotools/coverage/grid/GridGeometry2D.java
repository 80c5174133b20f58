// Stand-in for GeoTools' org.geotools.coverage.grid.GridGeometry2D (GeoTools is not served): a grid of rows and columns laid on
// a world box, north up: column 0 at the west edge, row 0 at the north edge.
package org.geotools.coverage.grid;

import java.awt.geom.AffineTransform;

import org.geotools.geometry.Envelope2D;
import org.opengis.referencing.operation.TransformException;

public class GridGeometry2D {
    private final GridEnvelope2D _gridRange;
    private final Envelope2D _envelope;

    public GridGeometry2D(GridEnvelope2D gridRange, Envelope2D envelope) {
        _gridRange = gridRange;
        _envelope = envelope;
    }

    public GridEnvelope2D getGridRange2D() {
        return new GridEnvelope2D(_gridRange.x, _gridRange.y, _gridRange.width, _gridRange.height);
    }

    public Envelope2D getEnvelope2D() {
        return new Envelope2D(_envelope.getCoordinateReferenceSystem(), _envelope.x, _envelope.y, _envelope.width,
                _envelope.height);
    }

    /** Grid (column, row of the cell corner) to world. */
    public AffineTransform getGridToCRS2D() {
        return new AffineTransform(_envelope.width / _gridRange.width, 0, 0, -_envelope.height / _gridRange.height,
                _envelope.getMinX(), _envelope.getMaxY());
    }

    /** The cells a world box touches, within the grid. */
    public GridEnvelope2D worldToGrid(Envelope2D world) throws TransformException, InvalidGridGeometryException {
        double cellWidth = _envelope.width / _gridRange.width;
        double cellHeight = _envelope.height / _gridRange.height;
        int x0 = Math.max(0, (int) Math.floor((world.getMinX() - _envelope.getMinX()) / cellWidth + 1e-9));
        int x1 = Math.min(_gridRange.width, (int) Math.ceil((world.getMaxX() - _envelope.getMinX()) / cellWidth - 1e-9));
        int y0 = Math.max(0, (int) Math.floor((_envelope.getMaxY() - world.getMaxY()) / cellHeight + 1e-9));
        int y1 = Math.min(_gridRange.height, (int) Math.ceil((_envelope.getMaxY() - world.getMinY()) / cellHeight - 1e-9));
        if (x1 < x0 || y1 < y0) {
            throw new TransformException("The box " + world + " lies outside the grid");
        }
        return new GridEnvelope2D(x0, y0, x1 - x0, y1 - y0);
    }

    /** The world box of a range of cells. */
    public Envelope2D gridToWorld(GridEnvelope2D grid) throws TransformException {
        double cellWidth = _envelope.width / _gridRange.width;
        double cellHeight = _envelope.height / _gridRange.height;
        return new Envelope2D(_envelope.getCoordinateReferenceSystem(), _envelope.getMinX() + grid.x * cellWidth,
                _envelope.getMaxY() - (grid.y + grid.height) * cellHeight, grid.width * cellWidth,
                grid.height * cellHeight);
    }
}
