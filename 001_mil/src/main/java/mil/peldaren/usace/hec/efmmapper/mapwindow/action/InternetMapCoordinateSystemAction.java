/*
 * A menu action that switches the shared display coordinate system to web Mercator and, when a
 * project is open, records that choice in the project's user preferences under the "Projection"
 * node. The projection is parsed once from its WKT when the class loads and is shared through a
 * public constant.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.action;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.DisplayCoordinateSystem;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

/**
 * Displays the maps in the web (spherical) Mercator projection that internet map tiles use, and keeps that
 * choice for the project ("ProjectionDisplay" = "WebProjection", read back by the Installer at start).
 */
public class InternetMapCoordinateSystemAction extends AbstractAction {

    /**
     * Spherical Mercator on the WGS 84 datum, centred on Greenwich, with no false easting or
     * northing and units in metres.
     */
    public static final CoordinateReferenceSystem WEB_PROJECTION_CRS = CRS.getDefault().parseWkt(
            "PROJCS[\"WGS 84 / Pseudo-Mercator\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\","
            + "SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],"
            + "UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Mercator_1SP\"],"
            + "PARAMETER[\"central_meridian\",0],PARAMETER[\"scale_factor\",1],"
            + "PARAMETER[\"false_easting\",0],PARAMETER[\"false_northing\",0],"
            + "UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"3857\"]]");

    public InternetMapCoordinateSystemAction() {
        super("Internet Map Projection");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The display changes even when no project is open; only saving the preference needs a
        // project.
        DisplayCoordinateSystem.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);
        Project project = ApplicationProject.getProject();
        if (project != null) {
            // Preferences are keyed by project name, so two projects with the same name share this
            // setting.
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(project.getName(), "Projection");
            prefs.put("ProjectionDisplay", "WebProjection");
        }
    }
}
