/*
 * Tests the ruler and identify tools on the started sample, sending synthetic mouse events to the
 * map canvas at known world coordinates. startWithTool starts the sample, paints the canvas and
 * clicks the tool button at a given index. click turns a world point into canvas pixels through
 * the panel's scale, then sends a move, a release and a click there. Measurements are read from a
 * ruler panel's text field after choosing a units item. Identify results are read from the layers
 * in the identify dialog's tree.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.AreaRulerPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.LinearRulerPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.LayerIdentifierPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.Pair;

import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: the ruler (distance, area) and identify, on the sample's known coordinates (UTM metres). */
class MapToolsTest extends MapperTestSupport {

    /**
     * Set by startWithTool; click reads its scale, so startWithTool must run first.
     */
    private MapPanel panel;

    private MapCanvas startWithTool(int button) throws Exception {
        start(copySample());
        panel = mapWindow().getMapPanel();
        edt(() -> {
            canvas(panel).paintImmediately(canvas(panel).getBounds());
            tool(panel, button).doClick();
        });
        return onEdt(() -> canvas(panel));
    }

    /** Moves the mouse to the world point and releases the button there. */
    private void click(MapCanvas canvas, double e, double n, boolean right) throws Exception {
        edt(() -> {
            // The world point is turned into a canvas pixel, which is why the asserts below allow
            // a tolerance.
            LocalPt lp = panel.scale().wp2lp(new WorldPt(e, n));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, lp.x, lp.y, 0, false));
            // The release carries both the button mask and the button; right clicks use button 3.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0,
                    right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, lp.x, lp.y, 1, false,
                    right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, lp.x, lp.y, 1, false));
        });
    }

    /** @return the number the ruler panel shows once its units are set to the item given */
    private static double shown(java.awt.Container rulerPanel, int unitsItem) throws Exception {
        return onEdt(() -> {
            find(rulerPanel, JComboBox.class, c -> true).setSelectedIndex(unitsItem);
            // The text must start with the number and a space, as "500.0 m"; only the part before
            // the first space is parsed.
            String text = find(rulerPanel, JTextField.class, f -> !f.getText().isEmpty()).getText();
            return Double.parseDouble(text.substring(0, text.indexOf(' ')));
        });
    }

    @Test
    void rulerMeasuresDistanceAndArea() throws Exception {
        // Button 3 is the ruler: left clicks measure distance, and the 300 m east and 400 m north
        // between them give √(300² + 400²) = 500 m.
        MapCanvas canvas = startWithTool(3);
        // a 300 m by 400 m right angle: 500 m from end to end
        click(canvas, 600100, 4260100, false);
        click(canvas, 600400, 4260500, false);
        assertEquals(500, shown(find(LinearRulerPanel.class, p -> p.isShowing()), 4), 3); // meters

        // the Pool polygon's square, 300 m a side (right clicks)
        for (double[] corner : new double[][]{{600100, 4260100}, {600100, 4260400}, {600400, 4260400}, {600400, 4260100}}) {
            // Right clicks add the area's corners: 300 m × 300 m = 90000 m², or 9 ha, allowed 2 %
            // either way.
            click(canvas, corner[0], corner[1], true);
        }
        assertEquals(90000, shown(find(AreaRulerPanel.class, p -> p.isShowing()), 3), 1800); // square meters
        assertEquals(9, shown(find(AreaRulerPanel.class, p -> p.isShowing()), 4), 0.2); // hectares
    }

    @Test
    void identifyShowsTheShapeAttributesAndTheCellValues() throws Exception {
        // Button 4 is identify; the point lies inside the Pool square, between 600100 and 600400
        // east and between 4260100 and 4260400 north.
        MapCanvas canvas = startWithTool(4);
        click(canvas, 600310, 4260190, false);

        // The tree wanted is the one in the window that also holds a LayerIdentifierPanel.
        JTree tree = find(JTree.class, t -> t.isShowing() && find(javax.swing.SwingUtilities.getWindowAncestor(t),
                LayerIdentifierPanel.class, p -> true) != null);
        Map<String, Map<Object, Object>> layers = onEdt(() -> {
            Map<String, Map<Object, Object>> byName = new HashMap<>();
            TreeModel model = tree.getModel();
            // Each child of the root is one layer; its key and value pairs become a map filed
            // under the layer's name.
            for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
                LayerIdentifierPanel.Layer layer = (LayerIdentifierPanel.Layer) model.getChild(model.getRoot(), i);
                Map<Object, Object> values = new HashMap<>();
                for (Pair<Object, Object> p : layer.getValuesAtPoint()) {
                    values.put(p.getKey(), p.getValue());
                }
                byName.put(layer.getName(), values);
            }
            return byName;
        });
        // Shape attributes keep their types, as the string NAME and the number DEPTH, while raster
        // cells come back as text.
        assertEquals("Pool", layers.get("Reach").get("NAME"));
        assertEquals(2.5, layers.get("Reach").get("DEPTH"));
        assertEquals("13.0", layers.get("Depth").get("Pixel Value"));   // column 3, second row from the south
        assertEquals("5.0", layers.get("Velocity").get("Pixel Value")); // column 2, row 6 from the north: 2 + 6 / 2 (125 m cells)
        assertTrue(find(JDialog.class, d -> "Identify".equals(d.getTitle())).isShowing());
    }
}
