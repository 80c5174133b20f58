package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A map layer as placed in a map layout: the layer's id and whether the layout shows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MapLayerReference {
  @XmlAttribute(name = "id")
  long mId = -1L;

  @XmlAttribute(name = "visible")
  boolean mVisible = true;

  public MapLayerReference() {
  }

  public MapLayerReference(long id, boolean visible) {
    mId = id;
    mVisible = visible;
  }

  public long getId() {
    return mId;
  }

  public boolean isVisible() {
    return mVisible;
  }
}
