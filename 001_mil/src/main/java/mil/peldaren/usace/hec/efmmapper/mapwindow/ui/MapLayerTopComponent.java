package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.JFrame;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.LayerSelectorPanel;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import rma.lang.Modifiable;

/**
 * The layer window of a map window: the tree of the map's layers (LayerSelectorPanel) with their visibility,
 * order and per-layer menus. It follows the map panel and layout name of the MapModel it shares with its map
 * window.
 */
@TopComponent.Description(
        preferredID = "MapLayerTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class MapLayerTopComponent extends TopComponent implements PropertyChangeListener, Modifiable {

    private static final String TITLE_FORMAT = "{0} - Layers";
    private MapModel mMapModel;
    private LayerSelectorPanel mLayerSelector;

    public MapLayerTopComponent() {
        setLayout(new BorderLayout());
        setName(MessageFormat.format(TITLE_FORMAT, ""));
    }

    public void setMapModel(MapModel mapModel) {
        if (mMapModel != null) {
            mMapModel.removePropertyChangeListener(this);
        }
        mMapModel = mapModel;
        mMapModel.addPropertyChangeListener(this);
        setMapPanel(mapModel.getMapPanel());
        setName(MessageFormat.format(TITLE_FORMAT, mapModel.getMapLayoutName()));
    }

    public LayerSelectorPanel getLayerSelector() {
        return mLayerSelector;
    }

    private void setMapPanel(MapPanel mapPanel) {
        if (mLayerSelector == null) {
            JFrame frame = WindowManager.getDefault().getMainWindow() instanceof JFrame
                    ? (JFrame) WindowManager.getDefault().getMainWindow() : null;
            mLayerSelector = new LayerSelectorPanel(frame, this, null, false, mapPanel, false);
            add(mLayerSelector, BorderLayout.CENTER);
        } else {
            mLayerSelector.setMapPanel(mapPanel);
        }
        if (mapPanel != null) {
            mLayerSelector.setGlyphVector(mapPanel.glyphList());
        }
        revalidate();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("mapPanel".equals(evt.getPropertyName())) {
            setMapPanel((MapPanel) evt.getNewValue());
        } else if ("mapLayoutName".equals(evt.getPropertyName())) {
            setName(MessageFormat.format(TITLE_FORMAT, evt.getNewValue()));
        }
    }

    @Override
    public void setModified(boolean modified) {
        // the layer order and visibility are applied to the map panel at once; nothing waits to be saved here
    }
}
