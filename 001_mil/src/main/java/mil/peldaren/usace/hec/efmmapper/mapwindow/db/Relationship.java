/*
 * A JAXB-bound record, read and written field by field, that holds an EFM criterion's id, name,
 * description and active flag; toString gives the name, so lists and combo boxes show it by name.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An ecological relationship of the EFM project (an EFM "Criterion"), kept in the .mapper under its EFM id.
 */
@XmlRootElement(name = "Relationship")
@XmlAccessorType(XmlAccessType.FIELD)
public class Relationship {
  @XmlElement(name = "id")
  @XmlID
  String id = "-1";

  @XmlElement(name = "name")
  String mName = "";

  @XmlElement(name = "description")
  String mDescription = "";

  /**
   * New relationships start active unless a file says otherwise.
   */
  @XmlElement(name = "active")
  boolean mActive = true;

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

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    mDescription = description;
  }

  public boolean isActive() {
    return mActive;
  }

  public void setActive(boolean active) {
    mActive = active;
  }

  @Override
  public String toString() {
    return getName();
  }
}
