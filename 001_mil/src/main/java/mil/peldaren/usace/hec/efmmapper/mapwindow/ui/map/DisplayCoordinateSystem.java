package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.crs.CoordinateReferenceSystem;

/**
 * The coordinate reference system the maps are displayed in. It is kept by the map library's
 * DisplayCoordinateReferenceSystem, so the map tools that read that one see what is set here.
 */
public final class DisplayCoordinateSystem {

    private static final DisplayCoordinateSystem DEFAULT = new DisplayCoordinateSystem();

    private DisplayCoordinateSystem() {
    }

    public static DisplayCoordinateSystem getDefault() {
        return DEFAULT;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        DisplayCoordinateReferenceSystem.getDefault().setCoordinateReferenceSystem(crs);
    }

    public CoordinateReferenceSystem getCoordinateRefereceSystem() {
        return DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
    }
}
