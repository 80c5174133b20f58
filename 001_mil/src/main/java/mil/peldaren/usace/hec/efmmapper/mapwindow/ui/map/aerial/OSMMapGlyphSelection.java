/*
 * Builds the right-click menu for the aerial-imagery tile layer, with one item to remove the layer
 * and one to choose its tile source. Removing the layer works on the project rather than the
 * glyph: it drops every map layer whose file path ends in "MapTileOsm.osm", deletes those files,
 * blanks the per-project "MapTileSource" preference and saves through SaveProjectAction. Choosing
 * a source opens a modal OsmMapControlsDialog on this glyph's map object. That dialog is created
 * once and kept in a field. If the tile source changes, the new source is pushed onto the other
 * OsmMapGlyph layers of every open MapWindowTopComponent so all map windows show the same imagery.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.osm.OsmMapControlsDialog;
import hec.map.osm.OsmMapGlyph;
import hec.map.osm.OsmMapGlyphSelection;
import hec.map.osm.OsmMapObject;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.SaveProjectAction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

public class OSMMapGlyphSelection extends OsmMapGlyphSelection {
      private final String _displayName = "Aerial Imagery";

    public OSMMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph);
    }

    /**
     * Create Menu options to Remove Map and to choose the Map Source
     * @param menu
     */
    @Override
    protected void createPropertiesMenu(JPopupMenu menu) {
        // clean up the menu
        int topIndex = menu.getComponentIndex(_moveToTopMenu);
        // drop the separator directly before the move-to-top item
        if(menu.getComponent(topIndex-1) instanceof JPopupMenu.Separator)
            menu.remove(topIndex-1);

        // The same bundle supplies the item label and the confirmation prompt; it is final so the
        // anonymous listener below can capture it.
        final ResourceBundle mybundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");

        JMenuItem removeMenuItem = new JMenuItem(mybundle.getString("CTL_RemoveMapText"));
        removeMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // showConfirmDialog offers Yes/No/Cancel by default; Swing gives OK_OPTION and
                // YES_OPTION the same value (0), so pressing Yes removes the map, and No or Cancel
                // leave it.
                int confirm = JOptionPane.showConfirmDialog(_parentFrame, mybundle.getString("CTL_ConfirmRemoveDialogText") + " \n " + getName());
                if (confirm == JOptionPane.OK_OPTION) {
                    removeMap();
                }
            }
        });
        menu.add(removeMenuItem);

        menu.addSeparator();

        // This label text is also matched literally in actionPerformed, so both strings must
        // change together.
        JMenuItem mapSourceMenuItem = new JMenuItem("Map Source...");
        mapSourceMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showOptionDialog();
            }
        });
        menu.add(mapSourceMenuItem);
    }

    /**
     * Remove OSM Map from map
     */
    public void removeMap() {
        // remove map layer from Project
        Project p = ApplicationProject.getProject();
        // The match is by suffix on the absolute path, so "/proj/tiles/MapTileOsm.osm" and
        // "/proj/tiles/OldMapTileOsm.osm" both qualify, and all matching layers are removed, not
        // just this glyph's.
        List<MapLayer> collect = p.getMapLayers().stream()
                    .filter(ml -> ml.getFilePath().getAbsolutePath().endsWith("MapTileOsm.osm"))
                    .collect(Collectors.toList());
        // Matches are gathered into a separate list first, because removing from getMapLayers()
        // while streaming over it would fail with a ConcurrentModificationException.
        p.getMapLayers().removeAll(collect);

        // remove the tile map file
        collect.forEach(ml -> {
            // Files that no longer exist on disk are skipped, so a layer whose tile file is
            // already gone is still removed from the project.
            File f = ml.getFilePath();
            if (f.exists()) {
                f.delete();
            }
        });
        
        // clear user property
        Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(), "MapTiles");
        // The tile source is written under the project's "MapTiles" preference node as an empty
        // value rather than removed from it.
        prefs.put("MapTileSource", "");
        
        // save project file
        new SaveProjectAction().actionPerformed(new ActionEvent(this, 1, "save"));         
    }

    /**
     * Menu items are told apart by their text; "Map Source..." opens the dialog here, and every
     * event, including that one, is then passed on to the inherited handler.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
        // Events from anything other than a JMenuItem skip straight to the inherited handler.
        if (obj instanceof JMenuItem) {
            JMenuItem menuitem = (JMenuItem) obj;
            
            // a menu item without text would cause a NullPointerException below
            if( menuitem.getText()==null )
                return;
            
            // This text must match the label given to the item in createPropertiesMenu.
            if (menuitem.getText().equals("Map Source...")) {
                showOptionDialog();
            }
        }
        super.actionPerformed(event);
    }
    /**
     * Created lazily on the first showOptionDialog call and then reused. Later calls keep the
     * parent window chosen on that first call.
     */
    OsmMapControlsDialog dlg = null;
    /**
     * Show the map source dialog and apply a changed tile source to the
     * other OSM layers of the open map windows.
     */
    public void showOptionDialog() {
        // The dialog's owner defaults to the stored frame, but the JFrame that actually holds the
        // parent component is used when _parent is a Component inside a JFrame.
        JFrame parentWindow = _parentFrame;
        if (_parent instanceof Component) {
            Window w = SwingUtilities.windowForComponent((Component) _parent);
            if (w instanceof JFrame) {
                parentWindow = (JFrame) w;
            }
        }
        MapGlyph osmMapGlyph = _glyph;
        // With no glyph there is no map object to edit, so no dialog is shown.
        if (osmMapGlyph == null) {
            return;
        }
        
        if(dlg==null) {
            dlg = new OsmMapControlsDialog(parentWindow, true);  // modal
        }
        
        // The cast assumes this selection always wraps an OSM glyph whose map is an OsmMapObject.
        OsmMapObject mapObject = (OsmMapObject) osmMapGlyph.getMap();
        // The source is captured before the dialog opens so the value read afterwards can be
        // compared with it.
        TileSource oldTileSource = mapObject.getTileSource();
        dlg.setOsmMapObject(mapObject);

        dlg.pack(); // pack it into a minimum size
        dlg.setLocationRelativeTo(parentWindow);        
        // The dialog is modal, so this call blocks until the user closes it and the tile source
        // read next reflects the user's choice.
        dlg.setVisible(true);

        TileSource newTileSource = mapObject.getTileSource();
        // This is a reference comparison, so choosing the same TileSource object again counts as
        // no change and no other window is touched.
        if (oldTileSource != newTileSource) {
            // look through all open map windows
            Set<TopComponent> opened = WindowManager.getDefault().getRegistry().getOpened();
            opened.stream()
                    .filter(tc -> tc instanceof MapWindowTopComponent)
                    .map(tc -> ((MapWindowTopComponent) tc).getMapPanel())
                    .forEach(mp -> {
                        // sync all other open maps using the same OSM layers
                        List<OsmMapGlyph> list = mp.findGlyphsOfClass(OsmMapGlyph.class.getName());
                        // Each open map panel's OSM glyphs are scanned, and this window's own
                        // glyph is skipped because the dialog has already set its source.
                        for( OsmMapGlyph _osmMapGlyph : list ) {
                            if (_osmMapGlyph != osmMapGlyph)
                                ((OsmMapObject)_osmMapGlyph.getMap()).setTileSource(newTileSource);
                        }
                    });
        }
    }
}
