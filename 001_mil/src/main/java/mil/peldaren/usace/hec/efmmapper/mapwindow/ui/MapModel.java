package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import hec.map.MapPanel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * What a map window shares with its layer window: the map panel it draws on and the name of the open map layout.
 * Fires "mapPanel" and "mapLayoutName" property changes.
 */
public class MapModel {

    private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
    private MapPanel mMapPanel;
    private String mMapLayoutName = "";

    public MapPanel getMapPanel() {
        return mMapPanel;
    }

    public void setMapPanel(MapPanel mapPanel) {
        MapPanel old = mMapPanel;
        mMapPanel = mapPanel;
        mSupport.firePropertyChange("mapPanel", old, mapPanel);
    }

    public String getMapLayoutName() {
        return mMapLayoutName;
    }

    public void setMapLayoutName(String name) {
        String old = mMapLayoutName;
        mMapLayoutName = name;
        mSupport.firePropertyChange("mapLayoutName", old, name);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        mSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        mSupport.removePropertyChangeListener(l);
    }
}
