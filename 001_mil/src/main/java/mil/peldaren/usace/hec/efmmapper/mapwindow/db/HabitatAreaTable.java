/*
 * Holds a named table, stored through JAXB, that maps each pairing of a Relationship and a
 * FlowRegime to a MapLayer. With field access, JAXB reads and writes the annotated fields directly
 * instead of going through the getters. The pair-keyed map is the only store: getFlowRegimes and
 * getRelationships rebuild their lists from its keys on every call.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.HabitatAreaTableAdapter;

@XmlRootElement(name = "HabitatAreaTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class HabitatAreaTable {
  @XmlElement(name = "id")
  private long id = -1L;

  @XmlElement(name = "name")
  private String name;

  @XmlElement(name = "HabitatAreaTableMap")
  @XmlJavaTypeAdapter(HabitatAreaTableAdapter.class)
  private LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipsToRegimes =
      new LinkedHashMap<>();

  @XmlElement(name = "transpose")
  private boolean transpose;

  public HabitatAreaTable() {
  }

  public HabitatAreaTable(String name) {
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the live map, so changes a caller makes alter this table.
   */
  public LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> getRelationshipsToRegimes() {
    return relationshipsToRegimes;
  }

  public void setRelationshipsToRegimes(
      LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipsToRegimes) {
    this.relationshipsToRegimes = relationshipsToRegimes;
  }

  public void setTranspose(boolean transpose) {
    this.transpose = transpose;
  }

  public boolean getTranspose() {
    return transpose;
  }

  /**
   * Walks the keys and keeps each distinct right element in first-seen order, finding duplicates
   * through equals in List.contains; keys (R1,F1), (R2,F1), (R1,F2) give [F1, F2].
   */
  public List<FlowRegime> getFlowRegimes() {
    List<FlowRegime> flows = new ArrayList<>();
    for (Map.Entry<Pair<Relationship, FlowRegime>, MapLayer> entry : relationshipsToRegimes.entrySet()) {
      FlowRegime flow = entry.getKey().getRight();
      if (!flows.contains(flow)) {
        flows.add(flow);
      }
    }
    return flows;
  }

  /**
   * Same walk as getFlowRegimes but over left elements, so the keys above give [R1, R2].
   */
  public List<Relationship> getRelationships() {
    List<Relationship> rels = new ArrayList<>();
    for (Map.Entry<Pair<Relationship, FlowRegime>, MapLayer> entry : relationshipsToRegimes.entrySet()) {
      Relationship rel = entry.getKey().getLeft();
      if (!rels.contains(rel)) {
        rels.add(rel);
      }
    }
    return rels;
  }

  @Override
  public String toString() {
    // Returns null when no name was set.
    return getName();
  }
}
