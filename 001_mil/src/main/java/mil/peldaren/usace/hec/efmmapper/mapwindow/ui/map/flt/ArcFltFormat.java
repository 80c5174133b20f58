package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt;

import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.opengis.coverage.grid.GridCoverageWriter;

/**
 * The ESRI float grid format (.flt with its .hdr and .prj): read as the other grid formats are, written by
 * {@link ArcFltWriter}.
 */
public class ArcFltFormat extends AbstractGridFormat {

    /**
     * Returns a writer of the float grid at the given destination.
     *
     * @param destination The .flt file (a File, URL, OutputStream or ImageOutputStream).
     * @return The writer.
     */
    public GridCoverageWriter getWriter(Object destination) {
        try {
            return new ArcFltWriter(destination);
        } catch (org.geotools.data.DataSourceException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
