/*
 * Describes one map layer for JAXB: an id, the id of a layout, a display name, a file and drawing
 * properties, with adapters converting the file and the properties. The id is kept as text because
 * it is the JAXB @XmlID that other elements can refer to, while its accessors expose it as a long.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import hec.map.GlyphDataRecord;

import java.io.File;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.GlyphDataRecordAdapter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.RelativeFilePathAdapter;

@XmlRootElement(name = "MapLayer")
@XmlAccessorType(XmlAccessType.FIELD)
public class MapLayer {
  @XmlElement(name = "id")
  @XmlID
  String id = "-1";

  @XmlElement(name = "layoutid")
  long mLayoutId = -1L;

  @XmlElement(name = "name")
  String mName = "";

  @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
  @XmlElement(name = "filePath")
  File mFilePath = null;

  @XmlElement(name = "properties")
  @XmlJavaTypeAdapter(GlyphDataRecordAdapter.class)
  GlyphDataRecord mDrawingProperties;

  public long getId() {
    // Parses the stored text, so an id read from XML that is not a number throws
    // NumberFormatException.
    return Long.parseLong(id);
  }

  public void setId(long id) {
    this.id = Long.toString(id);
  }

  public long getLayoutId() {
    return mLayoutId;
  }

  public void setLayoutId(long layoutId) {
    mLayoutId = layoutId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  public File getFilePath() {
    return mFilePath;
  }

  public void setFilePath(File filePath) {
    mFilePath = filePath;
  }

  public GlyphDataRecord getDrawingProperties() {
    return mDrawingProperties;
  }

  public void setDrawingProperties(GlyphDataRecord drawingProperties) {
    mDrawingProperties = drawingProperties;
  }

  @Override
  public String toString() {
    return getName();
  }
}
