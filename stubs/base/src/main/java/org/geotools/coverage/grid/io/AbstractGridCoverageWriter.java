// Stand-in for GeoTools' org.geotools.coverage.grid.io.AbstractGridCoverageWriter (GeoTools is not served): the base of a
// coverage writer: its destination, its output stream (closed by dispose) and its hints.
package org.geotools.coverage.grid.io;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

import org.geotools.factory.Hints;
import org.opengis.coverage.grid.GridCoverageWriter;

public abstract class AbstractGridCoverageWriter implements GridCoverageWriter {
    protected Object destination;
    protected ImageOutputStream outStream;
    protected Hints hints = new Hints();

    @Override
    public void dispose() throws IOException {
        if (outStream != null) {
            outStream.close();
            outStream = null;
        }
    }
}
