/*
 * Static helpers that keep a layer selection and the project's list of map layers in step.
 * Base-map names carry a " *" suffix, which is stripped before matching project layers by name.
 * showLabelEditor prompts for a new label, checks it against project layer names, and renames the
 * selection, the project layer and the map identifier together. updateMap copies the selection's
 * drawing record, name and file path into the matching project layer. removeMap deletes the
 * matching project layers.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;

import org.openide.windows.WindowManager;

public class ProxyMapLayerSelection {

    // Suffix appended to the names of base map layers
    public static final String BASE_MAP_DECORATOR = " *";

    public static void showLabelEditor(JLayerSelection layerSelection, JLayerSelectionParent parent, Component frame) {
        String layerName = layerSelection.getName();

        if (layerName.endsWith(BASE_MAP_DECORATOR)) {
            // Strips the base-map suffix before prompting, e.g. "Roads *" is offered as "Roads".
            layerName = layerName.substring(0, Math.max(layerName.length() - BASE_MAP_DECORATOR.length(), 0));
        }
        String s = (String) JOptionPane.showInputDialog(frame,
                "Input New Label", "Change Label", JOptionPane.QUESTION_MESSAGE,
                null, null, layerName);
        // Cancelling returns null, and an empty label also leaves everything unchanged.
        if (null == s || s.isEmpty()) {
            return;
        }
        String testLayerName = s;
        if (!testLayerName.contains("*")) {
            Project p = ApplicationProject.getProject();
            // Matching ignores case, so "roads" collides with "Roads". The layer's own project
            // entry is also searched, so entering its current name counts as a duplicate.
            List<MapLayer> layers = p.getMapLayers().stream().filter(ml -> ml.getName().equalsIgnoreCase(testLayerName)).collect(Collectors.toList());
            if (!layers.isEmpty()) {
                Window w = WindowManager.getDefault().getMainWindow();
                DuplicateMapLayerNameDialog dlg = new DuplicateMapLayerNameDialog(
                        WindowManager.getDefault().getMainWindow(),
                        "Duplicate Layer Name",
                        Dialog.ModalityType.APPLICATION_MODAL, s);
                dlg.pack();
                dlg.setLocationRelativeTo(w);
                dlg.setVisible(true);
                // A selection type of -1 ends editing. Any other choice reopens the editor
                // recursively, starting from the selection's unchanged name.
                if (dlg.getSelectionType() == -1) {
                    return;
                }
                showLabelEditor(layerSelection, parent, frame);
                return;
            }
            setDisplayName(layerSelection, s);
            // The parent is told only after the rename, so it sees the new name.
            parent.setModifiedLayerSelection(layerSelection);
            parent.nodeChanged(layerSelection);
        } else {
            JOptionPane.showMessageDialog(frame, "Name must not include a *");
        }
    }

    /**
     * Renames the first project layer whose name exactly matches the glyph's map identifier name,
     * case included; with no match, neither the selection nor the identifier is renamed.
     */
    private static void setDisplayName(JLayerSelection layerSelection, String name) {
        List<MapLayer> mapLayers = ApplicationProject.getProject().getMapLayers();
        for (MapLayer mapLayer : mapLayers) {
            String mapLayerName = mapLayer.getName();
            MapObjectInterface theMap = layerSelection.getGlyph().getMap();
            MapIdentifier mapId = theMap.getMapIdentifier();
            String mapName = mapId.getName();
            if (mapLayerName.equals(mapName)) {
                layerSelection.setName(name);
                mapLayer.setName(name);
                mapId.setName(name);
                break;
            }
        }
    }

    public static void updateMap(JLayerSelection selection, String mapName) {
        boolean bGlobal = false;

        if (mapName.endsWith(BASE_MAP_DECORATOR)) {
            mapName = mapName.substring(0, Math.max(mapName.length() - BASE_MAP_DECORATOR.length(), 0));
            bGlobal = true;
        }
        GlyphDataRecord dataRecord = selection.getDataRecord();
        MapIdentifier mapIdentifier = selection.getGlyph().getMap().getMapIdentifier();

        // Done before the project lookup, so the map identifier gets the record even when no
        // project layer matches.
        mapIdentifier.setGlyphDataRecord(dataRecord);

        Project p = ApplicationProject.getProject();
        String finalMapName = mapName;
        List<MapLayer> mlObject = p.getMapLayers().stream().filter(ml -> ml.getName().equalsIgnoreCase(finalMapName)).collect(Collectors.toList());
        if (!mlObject.isEmpty()) {
            // Only the first case-insensitive match is updated.
            MapLayer ml = mlObject.get(0);

            // The project layer takes the selection's current name, which can differ from the name
            // that matched it.
            ml.setName(selection.getName());

            ml.setDrawingProperties(dataRecord);

            ml.setFilePath(new File(mapIdentifier.getPath()));
            int idx = p.getMapLayers().indexOf(ml);
            if (idx >= 0) {
                p.getMapLayers().set(idx, ml);
            }
        }
    }

    /**
     * Returns the given name as is and changes nothing.
     */
    public static String setName(JLayerSelection layerSelection, String name) {
        return name;
    }

    public static boolean removeMap(JLayerSelection selection, String mapName) {

        boolean bGlobal = false;

        if (mapName.endsWith(BASE_MAP_DECORATOR)) {
            mapName = mapName.substring(0, Math.max(mapName.length() - BASE_MAP_DECORATOR.length(), 0));
            bGlobal = true;
        }

        Project p = ApplicationProject.getProject();
        String mlName = mapName;

        // Removes every project layer whose name matches ignoring case, after the suffix is
        // stripped; the selection itself is not touched and the result is always true.
        p.getMapLayers().removeIf(ml -> ml.getName().equalsIgnoreCase(mlName));

        return true;
    }

}
