/*
 * Draws a scroll-window overlay on a graph: a filled rectangle over the whole vertical axis range
 * between two x positions taken from the ScrollViewData, plus a vertical line at the selected row
 * value when one is set. The constructor sets up line and polygon properties once and stores them
 * in _drawProp, and draw reads them back on every repaint. When the observed ScrollViewData
 * changes, update only repaints the viewport; other observables go to the superclass.
 */
package hec.dataui.tx.awt;

import hec.geometry.Scale;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPolygonProperties;
import hec.gfx2d.NoLegend;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Observable;

public class ScrollViewGlyph extends G2dGlyph implements NoLegend {
    ScrollViewData _obj;

    public ScrollViewGlyph(Viewport view, ScrollViewData map, Scale scl) {
        super(view, map, scl);
        _obj = map;
        G2dLineProperties prop = _line.getProperties();
        prop._drawPoints = false;
        prop._symbolSize = 3f;
        prop._fillType = 0;
        prop.setLineColor(new Color(255, 255, 0));
        prop._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
        // The line-properties list is replaced by a list holding only the property configured
        // above, so the get(0) in draw picks it up.
        _drawProp.lineProperties = new ArrayList<G2dLineProperties>();
        _drawProp.lineProperties.add(prop);
        G2dPolygonProperties gprop = _polygon.getProperties();
        gprop.setBackgroundColor(Color.green.darker());
        gprop.setBackgroundFill(6);
        _drawProp.polygonProperties = gprop;
    }

    public void draw(Graphics g) {
        int ymin;
        int ymax;
        // The axis's actual max and min can come in either order, so min and max are taken first;
        // ymin and ymax are then the pixel ends of the full axis range, whatever its orientation.
        double dymin = Math.min(_scale.getAxis(1).getActMax(), _scale.getAxis(1).getActMin());
        double dymax = Math.max(_scale.getAxis(1).getActMax(), _scale.getAxis(1).getActMin());
        ymin = _scale.getAxis(1).w2l(dymin);
        ymax = _scale.getAxis(1).w2l(dymax);
        Rectangle rect = getVisibleRect();
        double[] vals = new double[2];
        // getScrollSettings fills vals with the two x values (vals[0], vals[1]) that become the
        // rectangle's vertical edges.
        _obj.getScrollSettings(vals);
        double tim1 = vals[0];
        double tim2 = vals[1];
        int[] xarray = new int[4];
        int[] yarray = new int[4];
        // Corners are traced as (tim1,ymin), (tim1,ymax), (tim2,ymax), (tim2,ymin), so the four
        // points close into a rectangle as a polygon.
        xarray[0] = _scale.e2x(tim1);
        yarray[0] = ymin;
        xarray[1] = _scale.e2x(tim1);
        yarray[1] = ymax;
        xarray[2] = _scale.e2x(tim2);
        yarray[2] = ymax;
        xarray[3] = _scale.e2x(tim2);
        yarray[3] = ymin;
        // The shaded window is drawn only when background drawing is enabled; the selection line
        // below is drawn either way.
        if (_drawProp.polygonProperties.drawBackground) {
            _polygon.setProperties(_drawProp.polygonProperties);
            _polygon.setPolygonData(xarray, yarray, 4);
            _polygon.drawPolygon(g, rect);
        }
        // _line is shared across repaints, so its old data is cleared before it gets new
        // properties or points.
        _line.clearLineData();
        if (!_drawProp.lineProperties.isEmpty()) {
            _line.setProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
        }
        // now see if the scrollbar line is set
        int selectedValue = _obj.getRowSelection();
        double[] dxarray = new double[2];
        double[] dyarray = new double[2];
        // Integer.MIN_VALUE marks that no row is selected, and then no line is drawn. Otherwise
        // the selected value is used directly as the x position, and the y ends come from y2n of
        // pixel 0 and of the visible height.
        if (selectedValue != Integer.MIN_VALUE) {
            tim1 = selectedValue;
            dxarray[0] = tim1;
            dyarray[0] = _scale.y2n(0);
            dxarray[1] = tim1;
            dyarray[1] = _scale.y2n(rect.height);
            _line.setLineData(dxarray, dyarray, 2);
            _line.drawLine(g, rect);
        }
    }

    public String getToolTipText(MouseEvent e) {
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ScrollViewData) {
            _viewport.repaint();
        }
        else
            super.update(o, arg);
    }

    /**
     * Returns null when no underlying object is attached.
     */
    public WorldRect getBounds() {
        return _g2dObject != null ? _g2dObject.getBounds() : null;
    }
}
