package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A flow regime of the EFM project (an EFM "FileLocations" entry), kept in the .mapper under its EFM id.
 */
@XmlRootElement(name = "FlowRegime")
@XmlAccessorType(XmlAccessType.FIELD)
public class FlowRegime {
  @XmlElement(name = "id")
  @XmlID
  String id = "-1";

  @XmlElement(name = "name")
  String mName = "";

  public long getId() {
    return Long.parseLong(id);
  }

  public void setId(long id) {
    this.id = Long.toString(id);
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  @Override
  public String toString() {
    return getName();
  }
}
