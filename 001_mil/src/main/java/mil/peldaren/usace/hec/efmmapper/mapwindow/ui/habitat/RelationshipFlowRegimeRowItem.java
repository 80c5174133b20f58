/*
 * Holds one table row that pairs a relationship with two parallel lists, where position i of the
 * flow regime list and position i of the map layer list together make column i. The add, insert
 * and remove methods always change both lists at the same index, so the lists keep the same
 * length. The setters replace one entry in place.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

public class RelationshipFlowRegimeRowItem {
    private Relationship relationship;
    private final List<FlowRegime> selectedFlowRegimes;
    private final List<MapLayer> selectedMapLayers;

    /**
     * Keeps the given lists themselves, so later column edits through this row also change them
     * for the caller.
     */
    public RelationshipFlowRegimeRowItem(Relationship relationship, List<FlowRegime> selectedFlowRegimes, List<MapLayer> selectedMapLayers) {
        this.relationship = relationship;
        this.selectedFlowRegimes = selectedFlowRegimes;
        this.selectedMapLayers = selectedMapLayers;
    }

    /**
     * Copies both lists so that column changes on the copy leave the source row alone, while the
     * relationship object itself is shared.
     */
    public RelationshipFlowRegimeRowItem(RelationshipFlowRegimeRowItem row) {
        this.relationship = row.getRelationship();
        this.selectedFlowRegimes = new ArrayList<>(row.getSelectedFlowRegimes());
        this.selectedMapLayers = new ArrayList<>(row.getSelectedMapLayers());
    }

    public List<FlowRegime> getSelectedFlowRegimes() {
        return selectedFlowRegimes;
    }

    public List<MapLayer> getSelectedMapLayers() {
        return selectedMapLayers;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }

    /**
     * The index must already exist, because List.set replaces an entry and never grows the list.
     */
    public void setSelectedFlowRegime(int index, FlowRegime flowRegime) {
        selectedFlowRegimes.set(index, flowRegime);
    }

    public void setSelectedMapLayer(int index, MapLayer mapLayer) {
        selectedMapLayers.set(index, mapLayer);
    }

    public void addColumn(FlowRegime flow, MapLayer raster) {
        selectedFlowRegimes.add(flow);
        selectedMapLayers.add(raster);
    }

    public void addColumn(int index, FlowRegime flow, MapLayer raster) {
        selectedFlowRegimes.add(index, flow);
        selectedMapLayers.add(index, raster);
    }

    public void removeColumn(int col) {
        selectedFlowRegimes.remove(col);
        selectedMapLayers.remove(col);
    }
}
