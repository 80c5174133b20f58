/*
 * Models a named suitability curve as a sorted map from a variable value to its suitability,
 * stored through JAXB with field access. The nested Builder collects id, name and points. Its
 * build method passes the Builder to the constructor, which copies the points into the object's
 * own TreeMap, so later Builder calls do not change an index already built.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.SortedDoubleMapAdapter;

@XmlRootElement(name = "HabitatSuitabilityIndex")
@XmlAccessorType(XmlAccessType.FIELD)
public class HabitatSuitabilityIndex {
  @XmlElement(name = "id")
  private long id;

  @XmlElement(name = "name")
  private String name;

  @XmlElement(name = "indices")
  @XmlJavaTypeAdapter(SortedDoubleMapAdapter.class)
  SortedMap<Double, Double> indices = new TreeMap<>();

  public HabitatSuitabilityIndex() {
  }

  /**
   * putAll copies builder.indices, so the new object and the builder do not share a map.
   */
  public HabitatSuitabilityIndex(Builder builder) {
    this.id = builder.id;
    this.name = builder.name;
    if (builder.indices != null) {
      indices.putAll(builder.indices);
    }
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the given map itself, not a copy.
   */
  public void setIndices(SortedMap<Double, Double> values) {
    this.indices = values;
  }

  /**
   * Gives a read-only view of the map held now; after a later setIndices, a view taken earlier
   * still shows the old map.
   */
  public SortedMap<Double, Double> getIndices() {
    return Collections.unmodifiableSortedMap(this.indices);
  }

  @Override
  public String toString() {
    return getName();
  }

  public static class Builder {
    private long id;
    private String name;
    SortedMap<Double, Double> indices = new TreeMap<>();

    public Builder() {
    }

    public Builder withId(long id) {
      this.id = id;
      return this;
    }

    public Builder withName(String name) {
      this.name = name;
      return this;
    }

    /**
     * A null argument empties the current points; any other map is copied into a new TreeMap.
     */
    public Builder withIndices(SortedMap<Double, Double> indices) {
      if (indices == null) {
        this.indices.clear();
      } else {
        this.indices = new TreeMap<>(indices);
      }
      return this;
    }

    /**
     * Putting a variable that is already present replaces its suitability: withIndex(2, 0.5) then
     * withIndex(2, 0.8) keeps 2.0 -> 0.8, since the int overloads below widen to double.
     */
    public Builder withIndex(double variable, double suitability) {
      if (indices == null) {
        indices = new TreeMap<>();
      }
      indices.put(variable, suitability);
      return this;
    }

    public Builder withIndex(int variable, int suitability) {
      return withIndex((double) variable, (double) suitability);
    }

    public Builder withIndex(int variable, double suitability) {
      return withIndex((double) variable, suitability);
    }

    /**
     * Copies id, name and points from an existing index. A null argument sets id -1 and name null
     * and clears the points.
     */
    public Builder from(HabitatSuitabilityIndex habitatTable) {
      String newName = null;
      long newId = -1L;
      SortedMap<Double, Double> newIndices = null;
      if (habitatTable != null) {
        newName = habitatTable.name;
        newId = habitatTable.id;
        newIndices = habitatTable.indices;
      }
      return withId(newId)
          .withName(newName)
          .withIndices(newIndices);
    }

    public HabitatSuitabilityIndex build() {
      return new HabitatSuitabilityIndex(this);
    }
  }
}
