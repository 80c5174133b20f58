package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The line a user draws over a validation plot (with the multi-point edit tool) to interpolate estimates to: its
 * points, in the world coordinates (time in minutes, value) of the data set it is drawn over.
 */
public class InterpolationLineData extends G2dData {

  private final VerifyTSDataSetBase _dataSet;
  private final List<double[]> _points = new ArrayList<>();

  static {
    G2dGlyphFactory.addMapping(InterpolationLineData.class.getName(), InterpolationLineGlyph.class.getName());
  }

  public InterpolationLineData(VerifyTSDataSetBase dataSet) {
    _dataSet = dataSet;
    this.name = "Interpolation Line";
    xunits = dataSet.getXAxisName();
    yunits = dataSet.getYAxisName();
    setYParameterId(dataSet.getYParameterId());
    setUnitSystem(dataSet.getUnitSystem());
  }

  /**
   * Adds a point to the line.
   *
   * @param x time in minutes
   * @param y value
   */
  void addPoint(double x, double y) {
    _points.add(new double[] {x, y});
    setChanged();
    notifyObservers("point added");
  }

  /**
   * @return the number of points drawn
   */
  int getNumberPoints() {
    return _points.size();
  }

  /**
   * @return the points drawn, in the order drawn
   */
  List<double[]> getPoints() {
    return new ArrayList<>(_points);
  }

  /**
   * Removes the points drawn.
   */
  void clear() {
    _points.clear();
    setChanged();
    notifyObservers("cleared");
  }

  /**
   * The line takes no part in scaling the plot: it is drawn in the data set's world.
   */
  @Override
  public WorldRect getBounds() {
    return null;
  }

  @Override
  public Optional<ZoneId> getDataZoneId() {
    return _dataSet.getDataZoneId();
  }
}
