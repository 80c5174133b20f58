/*
 * Drives the mapper's map window and layer tree through their Swing controls, then checks the map
 * panel, the layer tree and the Putah.mapper project read back with ProjectReader. The tests start
 * from copySample, and some edit the project file before start when the saved state must exist at
 * startup. Menu items are clicked through menu, dialogs that block are opened through menuLater,
 * and ok presses a dialog's OK button. glyphNames lists the panel's layers bottom first, in
 * glyphList order. Shapefile edits are checked by reloading reach.shp from disk.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectorTreePanel.JLayerSelectionNode;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayerReference;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayout;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectReader;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectWriter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.NewObjectPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.RenameObjectPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.SelectObjectPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.LayerSelectorPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial.OSMMapGlyph;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial.OSMMapGlyphSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape.AIShapeLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile.ShapefileEditorTableModel;

import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureStore;

import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 17: the map window (zoom, map layouts, an added layer), the layer tree, the aerial layer. */
class MapWindowTest extends MapperTestSupport {

    /**
     * Names of the panel's glyphs in glyphList order, which the tests show is bottom layer first:
     * a layer added on top comes last.
     */
    private List<String> glyphNames(MapPanel panel) throws Exception {
        return onEdt(() -> ((List<?>) panel.glyphList()).stream()
                .map(g -> ((MapGlyph) g).getMap().getMapIdentifier().getName()).collect(Collectors.toList()));
    }

    /**
     * Clicks the first item, in any menu of the bar, whose text equals the given text, and stops
     * there; when no item matches nothing happens, so a wrong text shows up only in later
     * assertions.
     */
    private void menu(MapWindowTopComponent window, String text) throws Exception {
        edt(() -> {
            javax.swing.JMenuBar bar = find(window, javax.swing.JMenuBar.class, b -> true);
            for (int m = 0; m < bar.getMenuCount(); m++) {
                for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                    JMenuItem item = bar.getMenu(m).getItem(i);
                    if (item != null && text.equals(item.getText())) {
                        item.doClick();
                        return;
                    }
                }
            }
        });
    }

    /** Clicks the menu item later, for one that shows a modal dialog. */
    private void menuLater(MapWindowTopComponent window, String text) throws Exception {
        // The click is queued with invokeLater so that edt returns before the dialog blocks; the
        // caller can then find and fill the dialog's panel while it is open.
        edt(() -> javax.swing.SwingUtilities.invokeLater(() -> {
            try {
                menu(window, text);
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so a failure in menu is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }));
    }

    /** Presses the OK button of the dialog showing the panel. */
    private void ok(java.awt.Component panel) throws Exception {
        // The button is searched in the whole window holding the panel, and both spellings "OK"
        // and "Ok" are accepted.
        edt(() -> find(javax.swing.SwingUtilities.getWindowAncestor(panel), AbstractButton.class,
                b -> "OK".equals(b.getText()) || "Ok".equals(b.getText())).doClick());
    }

    @Test
    void zoomAndMapLayoutsNewSaveAsRenameAreSavedInTheMapper() throws Exception {
        start(copySample());
        MapWindowTopComponent window = mapWindow();
        MapPanel panel = window.getMapPanel();

        // zoom tool: a click halves the view about the point
        WorldRect before = onEdt(() -> panel.scale().getWorldRect());
        edt(() -> {
            tool(panel, 1).doClick();
            // A left-button release at canvas point (200, 150) applies the selected tool there; if
            // the view were 10 km wide, the assertion below would expect 5 km after.
            canvas(panel).dispatchEvent(new MouseEvent(canvas(panel), MouseEvent.MOUSE_RELEASED, 0, 0, 200, 150, 1, false, MouseEvent.BUTTON1));
        });
        WorldRect after = onEdt(() -> panel.scale().getWorldRect());
        // The width is compared as east minus west, to within 1e-6.
        assertEquals((before.e - before.w) / 2, after.e - after.w, 1e-6);

        // New creates "Low flow"; Save As copies it as "High flow" with a new id, and Rename
        // renames that current copy to "Summer", leaving two layouts.
        menu(window, "New");
        NewObjectPanel newPanel = find(NewObjectPanel.class, p -> true);
        edt(() -> newPanel.setName("Low flow"));
        ok(newPanel);
        menu(window, "Save As");
        RenameObjectPanel<?> saveAs = find(RenameObjectPanel.class, p -> true);
        edt(() -> find(saveAs, JTextField.class, f -> true).setText("High flow"));
        ok(saveAs);
        menu(window, "Rename");
        // The Save As panel may still be found, so it is excluded and only a showing panel
        // qualifies.
        RenameObjectPanel<?> rename = find(RenameObjectPanel.class, p -> p.isShowing() && p != saveAs);
        edt(() -> find(rename, JTextField.class, f -> true).setText("Summer"));
        ok(rename);
        assertTrue(onEdt(() -> window.getName()).startsWith("Summer"));
        // The project file is read only after the installer is closed; the assertions depend on
        // the layouts having been written by then.
        installer.close();

        List<MapLayout> layouts = new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile()).getMapLayouts();
        assertEquals(List.of("Low flow", "Summer"), layouts.stream().map(MapLayout::getName).collect(Collectors.toList()));
        assertTrue(layouts.get(1).getId() > layouts.get(0).getId(), "Save As gives the layout a new id");
        // The copy keeps all three layers of the sample in its layer order.
        assertEquals(3, layouts.get(1).getMapLayerOrder().size());
    }

    @Test
    void closeSavesTheOpenLayoutAsTheWindowSystemDoes() throws Exception {
        start(copySample());
        menu(mapWindow(), "New");
        NewObjectPanel newPanel = find(NewObjectPanel.class, p -> true);
        edt(() -> newPanel.setName("Gamma"));
        ok(newPanel);
        // Depth is moved to the top of the tree and hidden, so the layout saved on close must list
        // it first and not visible.
        LayerSelectorPanel tree = layerWindow().getLayerSelector();
        edt(() -> {
            JLayerSelection depth = tree.getSelections().stream().filter(s -> s.getName().equals("Depth")).findFirst().get();
            tree.setCurrentLayer(depth);
            tree.moveCurrentLayerTop();
            depth.setLayerShown(false);
        });
        // Main.close is the path the window system's close takes, and it must write the open
        // layout.
        edt(() -> Main.close(installer));

        // the layout's layers, top first
        MapLayout gamma = new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile()).getMapLayouts().get(0);
        assertEquals("Gamma", gamma.getName());
        // Depth is id 23, as the open test below shows, so it comes first with false; Reach 21 and
        // Velocity 22 stay shown in their earlier order.
        assertEquals(List.of("23 false", "21 true", "22 true"), gamma.getMapLayerOrder().stream()
                .map(r -> r.getId() + " " + r.isVisible()).collect(Collectors.toList()));
    }

    @Test
    void openedLayoutHidesItsHiddenLayerWhenALayoutLayerIsGone() throws Exception {
        File efm = copySample();
        File mapper = dir.resolve("Putah.mapper").toFile();
        // The project is edited and written before start, so the application finds Beta when it
        // reads the project at startup.
        Project project = new ProjectReader().readProject(mapper);
        MapLayout beta = new MapLayout();
        beta.setId(project.getAndIncrementNextId());
        beta.setName("Beta");
        // saved with Velocity hidden and a layer (20, ponds.shp) since removed from the project
        beta.setMapLayerOrder(List.of(new MapLayerReference(20, true), new MapLayerReference(21, true),
                new MapLayerReference(22, false), new MapLayerReference(23, true)));
        project.getMapLayouts().add(beta);
        new ProjectWriter().writeProject(project, mapper);
        start(efm);

        MapWindowTopComponent window = mapWindow();
        // Open shows a list of layouts in a dialog that blocks, hence menuLater.
        menuLater(window, "Open");
        SelectObjectPanel<?> open = find(SelectObjectPanel.class, p -> true);
        // Index 0 is Beta: the sample holds no layouts of its own, as the other tests show, where
        // the first saved layout is the one they create.
        edt(() -> find(open, javax.swing.JList.class, l -> true).setSelectedIndex(0));
        ok(open);
        // The layout lists 21, 22, 23 top first, and glyphList is bottom first, so they appear as
        // Depth, Velocity, Reach; the missing layer 20 is passed over and Velocity (22) keeps its
        // hidden flag.
        assertEquals(List.of("Depth true", "Velocity false", "Reach true"), onEdt(() -> ((List<?>) window.getMapPanel()
                .glyphList()).stream().map(g -> ((MapGlyph) g).getMap().getMapIdentifier())
                .map(m -> m.getName() + " " + m.getMapShown()).collect(Collectors.toList())));
    }

    @Test
    void layerAddedHiddenReorderedRemoved() throws Exception {
        start(copySample());
        MapPanel panel = mapWindow().getMapPanel();
        LayerSelectorPanel tree = layerWindow().getLayerSelector();

        // added with Layers > Add Map Layer, on top: a float grid of 2 x 2 cells of 500 m
        java.nio.ByteBuffer cells = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        cells.putFloat(1).putFloat(2).putFloat(3).putFloat(4);
        java.nio.file.Files.write(dir.resolve("layers/shallow.flt"), cells.array());
        java.nio.file.Files.writeString(dir.resolve("layers/shallow.hdr"),
                "ncols 2\nnrows 2\nxllcorner 600000\nyllcorner 4260000\ncellsize 500\nNODATA_value -9999\nbyteorder LSBFIRST\n");
        MapWindowTopComponent window = mapWindow();
        // The file chooser blocks, so it is opened with menuLater and found afterwards.
        menuLater(window, "Add Map Layer");
        javax.swing.JFileChooser chooser = find(javax.swing.JFileChooser.class, c -> true);
        edt(() -> {
            chooser.setSelectedFiles(new File[]{dir.resolve("layers/shallow.flt").toFile()});
            chooser.approveSelection();
        });
        // Polls up to 50 times at 100 ms, about 5 seconds, for the fourth glyph, since the layer
        // may appear after the chooser returns.
        for (int i = 0; i < 50 && glyphNames(panel).size() < 4; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("Depth", "Velocity", "Reach", "shallow.flt"), glyphNames(panel));
        // Index 3 is the last of glyphList, the layer on top.
        hec.map.ElevationGlyph shallow = onEdt(() -> (hec.map.ElevationGlyph) panel.glyphList().get(3));
        assertEquals(4.0, shallow.getMaximumElevation());
        // The tree lists the top layer first, so the new layer is selection 0 while it is glyph 3.
        assertTrue(onEdt(() -> tree.getSelections().get(0)) instanceof mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.AIDemFltLayerSelection);

        // hidden: a click on the check box of the Velocity node
        JTree jtree = find(JTree.class, t -> t.isShowing() && find(t.getParent(), JTree.class, x -> true) == t
                && tree.isAncestorOf(t));
        edt(() -> {
            int row = -1;
            // The loop keeps the last row labelled Velocity.
            for (int r = 0; r < jtree.getRowCount(); r++) {
                if ("Velocity".equals(jtree.getPathForRow(r).getLastPathComponent().toString())) {
                    row = r;
                }
            }
            Rectangle bounds = jtree.getRowBounds(row);
            // The click lands 3 pixels inside the row's top-left corner, where the node's check
            // box is drawn, and hides Velocity.
            jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 3, bounds.y + 3, 1, false, MouseEvent.BUTTON1));
        });
        // Glyph 1 is Velocity in the bottom-first order Depth, Velocity, Reach, shallow.flt.
        MapGlyph velocity = onEdt(() -> (MapGlyph) panel.glyphList().get(1));
        assertFalse(velocity.isShown());

        // reordered: Depth one up (the layer's Move Up)
        edt(() -> {
            JLayerSelection depth = tree.getSelections().stream().filter(s -> s.getName().equals("Depth")).findFirst().get();
            tree.setCurrentLayer(depth);
            // Moving Depth up swaps it with Velocity, taking it from glyph 0 to glyph 1.
            tree.moveCurrentLayerUp();
        });
        assertEquals(List.of("Velocity", "Depth", "Reach", "shallow.flt"), glyphNames(panel));

        // removed: the shapefile layer's Remove Map
        edt(() -> ((AIShapeLayerSelection) tree.getSelections().stream().filter(s -> s.getName().equals("Reach"))
                .findFirst().get()).removeMap());
        // removeMap drops Reach from the panel, the project's layer list and the tree, which keeps
        // three selections.
        assertEquals(List.of("Velocity", "Depth", "shallow.flt"), glyphNames(panel));
        assertFalse(onEdt(() -> ApplicationProject.getProject().getMapLayers().stream().anyMatch(l -> l.getName().equals("Reach"))));
        assertEquals(3, onEdt(() -> tree.getSelections().size()));
    }

    @Test
    void shapefileAttributesEditedFromTheLayerMenu() throws Exception {
        start(copySample());
        AIShapeLayerSelection reach = onEdt(() -> (AIShapeLayerSelection) layerWindow().getLayerSelector().getSelections()
                .stream().filter(s -> s.getName().equals("Reach")).findFirst().get());
        // Looks up the Attributes Table item in the popup that the Reach selection builds; null if
        // the menu has none, which would fail at the click below.
        JMenuItem attributes = onEdt(() -> {
            javax.swing.JPopupMenu menu = reach.buildPopupMenu();
            for (java.awt.Component c : menu.getComponents()) {
                if (c instanceof JMenuItem && "Attributes Table...".equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        // Clicked later because the item opens a dialog that would otherwise hold up the caller.
        edt(() -> javax.swing.SwingUtilities.invokeLater(attributes::doClick));
        // Only a table in the window that also holds a ShapefileEditorPanel qualifies.
        javax.swing.JTable table = find(javax.swing.JTable.class, t -> find(javax.swing.SwingUtilities.getWindowAncestor(t),
                mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile.ShapefileEditorPanel.class, p -> true) != null);
        int depth = onEdt(() -> table.getColumnModel().getColumnIndex("DEPTH"));
        // Reads row 0 of DEPTH through its renderer, so the displayed text is what is checked.
        assertEquals("2.5", onEdt(() -> ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(0, depth), 0, depth)).getText()));
        // setValueAt on the model takes a model column, so NAME's model index is used rather than
        // its view position.
        edt(() -> table.getModel().setValueAt("Deep pool", 0, table.getColumn("NAME").getModelIndex()));
        ok(table);

        // Both the map held by the glyph and a fresh load of reach.shp must show the new value, so
        // the edit has reached memory and disk.
        hec.map.aishape.AiShapeMap map = onEdt(() -> (hec.map.aishape.AiShapeMap) reach.getGlyph().getMap());
        assertEquals("Deep pool", onEdt(() -> map.getShapes().get(0).getFields()[0].getValue()));
        hec.map.aishape.AiShapeMap reread = new hec.map.aishape.AiShapeMap(dir.resolve("layers/reach.shp").toString());
        assertTrue(reread.load());
        assertEquals("Deep pool", reread.getShapes().get(0).getFields()[0].getValue());
    }

    @Test
    void attributeRowsDeletedApartKeepTheSortedViewAndOtherFilesAndAFailedCopyKeepsTheShapefile() throws Exception {
        copySample();
        File shp = dir.resolve("layers/reach.shp").toFile();
        ShapefileDataStore ds = (ShapefileDataStore) FileDataStoreFinder.getDataStore(shp);
        // Each pass adds a copy of all current features, doubling the count: from 2 rows, four
        // passes give 4, 8, 16 and 32.
        for (int i = 0; i < 4; i++) { // 32 rows: Pool, Riffle, ...
            ((SimpleFeatureStore) ds.getFeatureSource()).addFeatures(ds.getFeatureSource().getFeatures(org.opengis.filter.Filter.INCLUDE));
        }
        // A file that starts with Updated_ but belongs to no shapefile is written to check that
        // commitData leaves it alone.
        Files.writeString(dir.resolve("layers/Updated_notes.txt"), "kept");
        ShapefileEditorTableModel model = new ShapefileEditorTableModel(shp, null);
        javax.swing.JTable table = onEdt(() -> new javax.swing.JTable(model));
        edt(() -> {
            table.setAutoCreateRowSorter(true);
            // Rows 0 and 2 are deleted while the table is sorted on column 0, so they are not
            // adjacent; 32 less 2 leaves 30 in the view.
            table.getRowSorter().toggleSortOrder(0);
            model.deleteRows(new int[] {0, 2});
        });
        assertEquals(30, onEdt(table::getRowCount));

        // After the commit the shapefile store itself counts the same 30 features.
        model.commitData();
        assertEquals(30, ds.getCount(org.geotools.data.Query.ALL));
        assertEquals("kept", Files.readString(dir.resolve("layers/Updated_notes.txt")));
        // No notes.txt is created next to the shapefile.
        assertFalse(dir.resolve("layers/notes.txt").toFile().exists());

        // A directory takes the name Updated_reach.shp, so the next commit throws IOException and
        // the shapefile still holds its 30 rows.
        Files.createDirectory(dir.resolve("layers/Updated_reach.shp"));
        edt(() -> model.deleteRow(0));
        assertThrows(IOException.class, model::commitData);
        assertEquals(30, ds.getCount(org.geotools.data.Query.ALL));
    }

    @Test
    void aerialLayerShownAndRemoved() throws Exception {
        start(copySample());
        // The aerial layer points at an empty .osm file.
        File osm = dir.resolve("MapTileOsm.osm").toFile();
        assertTrue(osm.createNewFile());
        edt(() -> {
            // A layer added to the project's list appears on the map panel as exactly one
            // OSMMapGlyph.
            MapLayer layer = new MapLayer();
            layer.setId(ApplicationProject.getProject().getAndIncrementNextId());
            layer.setName("Aerial Imagery");
            layer.setFilePath(osm);
            ApplicationProject.getProject().getMapLayers().add(layer);
        });
        MapPanel panel = mapWindow().getMapPanel();
        assertEquals(1, onEdt(() -> panel.findGlyphsOfClass(OSMMapGlyph.class.getName()).size()));
        OSMMapGlyphSelection selection = onEdt(() -> (OSMMapGlyphSelection) layerWindow().getLayerSelector().getSelections()
                .stream().filter(s -> s instanceof OSMMapGlyphSelection).findFirst().get());

        // removeMap deletes the .osm file and the glyph, and the saved project lists only the
        // sample's three layers.
        edt(selection::removeMap);
        assertFalse(osm.exists());
        assertEquals(0, onEdt(() -> panel.findGlyphsOfClass(OSMMapGlyph.class.getName()).size()));
        Project saved = new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile());
        assertEquals(List.of("Reach", "Velocity", "Depth"), saved.getMapLayers().stream().map(MapLayer::getName).collect(Collectors.toList()));
    }
}
