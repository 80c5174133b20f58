package hec.dataui.tx.model;

import java.io.Serializable;

/**
 * Class that represents a named time series icon layer.
 */
@Deprecated
public class TimeSeriesIconLayerItem implements Serializable
{
  /**
   * Each module value is a distinct bit; NO_MODULE is zero.
   */
  public final static int NO_MODULE = 0, DATA_ACQ_MODULE = 1, DATA_VIS_MODULE = 2, MODELING_MODULE = 4;

  public String name;
  public String description;
  public String templateName;
  public int moduleState;
  public boolean shown;
  public boolean visibleInAllLayers = true;

  /**
   * Constructor
   */
  public TimeSeriesIconLayerItem()
  {
    moduleState = NO_MODULE;
    shown = true;
    // Empty name keeps toString, equals and hashCode working on a new item.
    name = "";
  }

  /**
   * @param layername the layer name.
   * @throws NullPointerException when name is null or zero-length.
   */
  public TimeSeriesIconLayerItem(String layername)
  {
    // Defaults run first so a named item starts with the same state.
    this();
    if (layername == null || layername.length() < 1)
      throw new NullPointerException("Layer name can not be null or empty");
    name = layername;

  }

  //
  // (non-Javadoc)
  //
  // @see java.lang.Object#toString()
  //
  @Override
  public String toString()
  {
    return name;
  }

  //
  // (non-Javadoc)
  //
  // @see java.lang.Object#equals(java.lang.Object)
  //
  @Override
  public boolean equals(Object that)
  {
    if (that instanceof TimeSeriesIconLayerItem)
      return equals((TimeSeriesIconLayerItem) that);

    return false;
  }

  // Two layer items are equal when their names are equal.
  public boolean equals(TimeSeriesIconLayerItem that)
  {
    if (that == null)
      return false;
    return that.name.equals(name);
  }

  //
  // (non-Javadoc)
  //
  // @see java.lang.Object#hashCode()
  //
  @Override
  public int hashCode()
  {
    // Hashes only the name to match equals, so an item whose name changes while in a hashed
    // collection can no longer be found.
    return this.name.hashCode();
  }
}
