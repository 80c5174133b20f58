/*
 * Shows, in one modeless "Identify" dialog, the values found under a released mouse pointer in
 * every shape and elevation glyph of the map panel's combined glyph list. Each shape object hit
 * and each elevation glyph becomes a named layer of name/value pairs. init must run before the
 * first release, because the dialog embeds the panel that init creates. The first release builds
 * the dialog and the model and fills the panel from the model. Later releases only push a new
 * location and layer list into the model, which fires property changes to its listeners. abort
 * drops panel, dialog and model.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.ElevationGlyph;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.LayerIdentifierPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.Pair;

public class PointerIdentifyMouseAdapter extends MapMouseAdapter {

    public PointerIdentifyMouseAdapter(MapPanel mapPanel, MapCanvas canvas) {
        super(mapPanel, canvas);
    }

    /**
     * Created by init and placed in the dialog once; the dialog and model are built on the first
     * release and reused until abort clears all three.
     */
    LayerIdentifierPanel _layerIdentifierPanel = null;
    JDialog _layerIdentifierDialog = null;
    PointerIdentifierLayerModel _layerModel = null;

    @Override
    public void abort() {
        this._layerIdentifierPanel = null;
        this._layerIdentifierDialog = null;
        this._layerModel = null;

    }

    @Override
    public void init() {
        super.init();
        this._layerIdentifierPanel = new LayerIdentifierPanel();
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        int localX = evt.getX();
        int localY = evt.getY();

        // World coordinates serve only as the model's location; the glyph lookups below use the
        // raw pixel coordinates.
        WorldPt worldPt = this._mapPanel.scale().lp2wp(new LocalPt(localX, localY));

        List glyphList = this._mapPanel.cloneCombinedGlyphList();
        List<LayerIdentifierPanel.Layer> pointerLayers = new ArrayList<>();

        for (Object object : glyphList) {
            MapGlyph mg = (MapGlyph) object;
            if ((Object) mg instanceof AiShapeGlyph) {
                // One shape glyph can return several shape objects at the pixel, and each becomes
                // its own layer with all of its fields as name/value pairs, in field order; an
                // empty result adds nothing.
                List shapeobjects = ((AiShapeGlyph) (Object) mg).getShapeObjects(localX, localY);
                for (Object shapeObject : shapeobjects) {
                    List<Pair<Object, Object>> properties = new ArrayList<>();
                    AiShapeObject aiShapeObject = (AiShapeObject) shapeObject;
                    Field[] fields = aiShapeObject.getFields();
                    for (Field field : fields) {
                        Object value = field.getValue();
                        String name = field.getName();
                        properties.add(new Pair<>(name, value));
                    }
                    String name = mg.getMap().getMapIdentifier().getName();
                    PointerIdentiferLayer layer = new PointerIdentiferLayer(name, mg.isShown(), properties);
                    // Inserting at index 0 reverses the order of iteration: glyphs A then B give
                    // layers [B, A], and shapes within one glyph are reversed the same way.
                    pointerLayers.add(0, layer);
                }
            } else if (mg instanceof ElevationGlyph) {
                // An elevation glyph yields a single "Pixel Value" entry holding the elevation as
                // a string.
                float elevationAt = ((ElevationGlyph) mg).getElevationAt(localX, localY);
                List<Pair<Object, Object>> properties = new ArrayList<>();
                properties.add(new Pair<>("Pixel Value", Float.toString(elevationAt)));
                String name = ((ElevationGlyph) mg).getMap().getMapIdentifier().getName();
                PointerIdentiferLayer layer = new PointerIdentiferLayer(name, mg.isShown(), properties);
                pointerLayers.add(0, layer);
            }
        }
        // First release: build the dialog around the panel, and create the model with this click's
        // data.
        if (this._layerIdentifierDialog == null) {
            this._layerIdentifierDialog = new JDialog(
                    SwingUtilities.windowForComponent(this._mapPanel), "Identify", Dialog.ModalityType.MODELESS);
            this._layerIdentifierDialog.getContentPane().add(this._layerIdentifierPanel, BorderLayout.CENTER);
            this._layerIdentifierDialog.setSize(440, 680);
            this._layerIdentifierDialog.setLocationRelativeTo(
                    SwingUtilities.windowForComponent(this._mapPanel));
            this._layerModel = new PointerIdentifierLayerModel(
                    new Point2D.Double(worldPt.e, worldPt.n), pointerLayers);
            // The form is filled only here; afterwards the panel sees new data only through the
            // model's property-change events.
            _layerIdentifierPanel.fillForm(this._layerModel);
        } else {
            // Each release hands the model a freshly built list, so earlier lists are never
            // changed.
            this._layerModel.setLocation(new Point2D.Double(worldPt.e, worldPt.n));
            this._layerModel.setLayers(pointerLayers);
        }

        // Called on every release so a dialog the user closed comes back.
        this._layerIdentifierDialog.setVisible(true);

    }

    private class PointerIdentifierLayerModel implements LayerIdentifierPanel.LayerIdentifierPanelModel {

        Point2D _location = new Point2D.Double(0.0d, 0.0d);
        /**
         * Replaced by the constructor; the constructor fires no events for its initial values.
         */
        List<LayerIdentifierPanel.Layer> _layers = Collections.EMPTY_LIST;
        PropertyChangeSupport _support = new PropertyChangeSupport(this);

        public PointerIdentifierLayerModel(
                Point2D location,
                List<LayerIdentifierPanel.Layer> layers) {
            this._layers = layers;
            this._location = location;
        }

        public void setLocation(Point2D location) {
            Point2D oldLocation = this._location;
            this._location = location;
            // PropertyChangeSupport skips the event when old and new are equal and non-null;
            // Point2D.Double compares by value, so clicking the same world point twice sends no
            // "location" event.
            this._support.firePropertyChange("location", oldLocation, this._location);
        }

        @Override
        public Point2D getLocation() {
            return this._location;
        }

        public void setLayers(List<LayerIdentifierPanel.Layer> layers) {
            List<LayerIdentifierPanel.Layer> oldLayers = this._layers;
            this._layers = layers;
            // Lists compare by content, and the layer objects here do not override equals, so only
            // two empty lists count as equal and suppress the "layers" event.
            this._support.firePropertyChange("layers", oldLayers, this._layers);
        }

        @Override
        public List<LayerIdentifierPanel.Layer> getLayers() {
            return this._layers;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            this._support.addPropertyChangeListener(listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            this._support.removePropertyChangeListener(listener);
        }

    }

    private class PointerIdentiferLayer implements LayerIdentifierPanel.Layer {

        private final String _name;
        private final boolean _visible;
        private final List<Pair<Object, Object>> _properties;

        /**
         * Visibility is captured at click time; the layers parameter actually holds the property
         * pairs.
         */
        public PointerIdentiferLayer(String name, boolean visible, List<Pair<Object, Object>> layers) {
            this._name = name;
            this._visible = visible;
            this._properties = layers;
        }

        @Override
        public String getName() {
            return this._name;
        }

        @Override
        public List<Pair<Object, Object>> getValuesAtPoint() {
            return this._properties;
        }

        @Override
        public boolean isVisible() {
            return this._visible;
        }

    }

}
