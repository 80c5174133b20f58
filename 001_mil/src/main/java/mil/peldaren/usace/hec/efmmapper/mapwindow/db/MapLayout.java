/*
 * Describes a named map layout that holds an ordered list of layer references, stored through JAXB
 * with field access. The list is written as a MapLayers element that wraps one MapLayer element
 * per reference. The id uses the same text-backed @XmlID form as MapLayer.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MapLayout")
@XmlAccessorType(XmlAccessType.FIELD)
public class MapLayout {
  @XmlElement(name = "id")
  @XmlID
  String id = "-1";

  @XmlElement(name = "Name")
  String mName = "";

  @XmlElement(name = "Description")
  String mDescription = "";

  @XmlElementWrapper(name = "MapLayers")
  @XmlElement(name = "MapLayer")
  List<MapLayerReference> mapLayersRefs = new ArrayList<>();

  public MapLayout() {
  }

  /**
   * Copies the name, the description and the reference list into a new list, but not the id, which
   * stays "-1"; the reference objects themselves are shared.
   */
  public MapLayout(MapLayout ml) {
    mName = ml.getName();
    mDescription = ml.getDescription();
    mapLayersRefs = new ArrayList<>(ml.getMapLayerOrder());
  }

  public long getId() {
    return Long.parseLong(id);
  }

  public void setId(long id) {
    this.id = Long.toString(id);
  }

  public String getName() {
    return mName;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String mDescription) {
    this.mDescription = mDescription;
  }

  /**
   * Keeps the given list itself, and the getter below also returns the live list, so changes to
   * the order through either one reach this layout.
   */
  public void setMapLayerOrder(List<MapLayerReference> order) {
    mapLayersRefs = order;
  }

  public List<MapLayerReference> getMapLayerOrder() {
    return mapLayersRefs;
  }

  @Override
  public String toString() {
    return getName();
  }
}
