package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt;

import org.geotools.coverage.grid.io.AbstractGridFormat;

/**
 * The ESRI float grid format (.flt with its .hdr and .prj): read as the other grid formats are, written by
 * {@link ArcFltWriter}.
 */
public class ArcFltFormat extends AbstractGridFormat {
}
