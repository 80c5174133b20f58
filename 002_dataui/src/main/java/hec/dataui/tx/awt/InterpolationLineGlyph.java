package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.G2dEditGlyph;
import hec.gfx2d.NoLegend;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Viewport;

import java.awt.Graphics;
import java.util.Comparator;
import java.util.List;

/**
 * Draws the interpolation line the user is drawing: its points joined, and a rubber band from the last point to the
 * mouse. When the line is finished the plot's selection listeners are told (the editor then interpolates the estimates
 * to it, see getInterpolationLine) and the line is cleared.
 */
public class InterpolationLineGlyph extends G2dEditGlyph implements NoLegend {

  private final InterpolationLineData _lineData;
  private LocalPt _mousePt = null;
  private double[][] _finishedLine = null;

  public InterpolationLineGlyph(Viewport view, InterpolationLineData data, Scale scl) {
    super(view, data, scl);
    _lineData = data;
    _line.getProperties().setDrawPoints(true);
  }

  /**
   * Adds the point under the mouse to the line.
   */
  public void addPt(LocalPt pt) {
    if (_scale == null) {
      return;
    }
    _lineData.addPoint(_scale.x2e(pt.x), _scale.y2n(pt.y));
  }

  /**
   * Moves the rubber band's end to the mouse.
   */
  public void movePt(LocalPt pt) {
    _mousePt = pt;
    if (_lineData.getNumberPoints() > 0) {
      _viewport.repaint();
    }
  }

  /**
   * Finishes the line: with two points or more the selection listeners are told; the line is then cleared.
   */
  public void finishLine() {
    if (_lineData.getNumberPoints() > 1) {
      List<double[]> points = _lineData.getPoints();
      points.sort(Comparator.comparingDouble(p -> p[0]));
      _finishedLine = new double[2][points.size()];
      for (int i = 0; i < points.size(); i++) {
        _finishedLine[0][i] = points.get(i)[0];
        _finishedLine[1][i] = points.get(i)[1];
      }
      _viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));
    }
    cancelLine();
  }

  /**
   * Clears the line being drawn.
   */
  public void cancelLine() {
    _mousePt = null;
    _lineData.clear();
  }

  /**
   * @return the finished line, {times in minutes, values} in time order, or null when no line was finished
   */
  public double[][] getInterpolationLine() {
    return _finishedLine;
  }

  @Override
  public void draw(Graphics g) {
    List<double[]> points = _lineData.getPoints();
    if (points.isEmpty()) {
      return;
    }
    double[] x = new double[points.size()];
    double[] y = new double[points.size()];
    for (int i = 0; i < x.length; i++) {
      x[i] = points.get(i)[0];
      y[i] = points.get(i)[1];
    }
    _line.setLineData(x, y, x.length);
    _line.drawLine(g, getVisibleRect());
    if (_mousePt != null) {
      g.setColor(_line.getProperties().getLineColor());
      g.drawLine(_scale.e2x(x[x.length - 1]), _scale.n2y(y[y.length - 1]), _mousePt.x, _mousePt.y);
    }
  }
}
