/*
 * Lets the user measure on a map, either a chain of line segments or the area of a polygon, by
 * clicking points and watching a rubber-band line follow the mouse. Mouse releases build a list of
 * world-coordinate vertices; the left button starts a length measurement and any other button
 * starts an area measurement. A renderer of the matching kind draws the path onto a glass-pane
 * layer and sends the figures to its own modeless dialog. The adapter, its renderers and the layer
 * share the vertex list, the drawing flag, the current mouse point and the saved dialog location.
 * init must run before anything is drawn, because it adds the layer and sets up the distance
 * calculator; abort removes the layer again.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.distance.DistanceOp;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.IdentityTransformImpl;
import hec.map.crs.Transform;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.openide.util.Exceptions;

/**
 * Mouse handler for the map panel that collects measurement vertices and hands drawing to
 * whichever Renderer matches the current mode.
 */
public class RulerMouseAdapter extends MapMouseAdapter {

    /**
     * The overlay layer is created here but only goes onto the glass pane in init.
     */
    public RulerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas);
        _lassoPanel = new LassoPanel();
        _currentMousePoint = new Point2D.Float();
    }

    /**
     * Takes the overlay off the glass pane and drops every collected vertex, so the next release
     * starts a fresh path.
     */
    @Override
    public void abort() {
        super.abort();
        ((GlassPane) _mapPanel.getGlassPane()).removeLayer(_lassoPanel);
        _rulerPoints.clear();
        _drawingPath = false;
    }

    /**
     * Stays null until init succeeds; while it is null the ruler still draws its path but records
     * no segment lengths.
     */
    RulerCalculator geodeticCalculator = null;
    /**
     * Maps display coordinates into the space the calculators work in; init sets it to the
     * identity transform, so lengths and areas come out in display units.
     */
    Transform displayToGeoTx = new IdentityTransformImpl();
    /**
     * Unit of the first display axis, read in init and read again from the display system on the
     * first click of each path; the area panel reports its value in this unit squared.
     */
    Unit displayUnits = null;

    /**
     * Registers the overlay layer, resets the drawing state and, when a display coordinate system
     * is configured, reads its axis unit and chooses the planar calculator.
     */
    @Override
    public void init() {
        super.init();

        ((GlassPane) _mapPanel.getGlassPane()).addLayer(_lassoPanel);
        _currentMousePoint = new Point2D.Float();
        _drawingPath = false;

        String geodeticWellKnownText = """
                                          GEOGCS["WGS 84",
                                              DATUM["WGS_1984",
                                                  SPHEROID["WGS 84",6378137,298.257223563,
                                                      AUTHORITY["EPSG","7030"]],
                                                  AUTHORITY["EPSG","6326"]],
                                              PRIMEM["Greenwich",0,
                                                  AUTHORITY["EPSG","8901"]],
                                              UNIT["degree",0.01745329251994328,
                                                  AUTHORITY["EPSG","9122"]],
                                              AUTHORITY["EPSG","4326"]]""";

        // Use the configured display coordinate system.
        CoordinateReferenceSystem displayCoordRefSystem = DisplayCoordinateSystem.getDefault().getCoordinateRefereceSystem();
        // With no configured system the calculator is left unchanged, which is null on the first
        // call, so no distances are measured.
        if (displayCoordRefSystem != null) {
            String srcCRS_WKT = displayCoordRefSystem.toWKT();
            try {

                // GeoTools parses the display system's WKT so that the unit of axis 0 can be read
                // from it.
                org.opengis.referencing.crs.CoordinateReferenceSystem actualWholesaleCRS = CRS.parseWKT(srcCRS_WKT);

                // TODO: do axis units confirm units of SMPL?
                displayUnits = actualWholesaleCRS.getCoordinateSystem()
                        .getAxis(0).getUnit();

                // use the linear calculator.
                geodeticCalculator = new LinearCalculator();
                // The identity transform keeps coordinates as they are, so the calculator measures
                // straight-line distance in display units.
                displayToGeoTx = new IdentityTransformImpl();
            } catch (FactoryException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "RulerAdapter - parsing display coordinate system well known text.", ex);
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "RulerAdpater.init() parsing GEOCS.", e);
            }

        }

    }

    /**
     * A double-click ends the current path. Swing delivers mouseReleased before mouseClicked, so
     * the second click has already added its vertex before drawing stops here.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (e.getClickCount() > 1) { //Was there more than one click?
            if (_drawingPath) {
                _drawingPath = false; //force the end of drawing operation.
            }
        }

        // Repaints the overlay at once so the rubber-band segment to the mouse disappears when
        // drawing ends.
        _mapPanel.getGlassPane().paintImmediately(_mapPanel.getVisibleRect());
    }

    /**
     * One reusable screen point for move events, so a new object is not created for each move.
     */
    LocalPt tempMouseMovedLocalPt = new LocalPt();

    /**
     * While drawing, turns the mouse's screen position into world coordinates and stores it as the
     * pending point, which both renderers use for the rubber-band segment.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        if (_drawingPath) {
            //update the current mouse point
            tempMouseMovedLocalPt.init(e.getX(), e.getY());
            // The panel's scale converts screen pixels to world easting and northing.
            WorldPt lp2wp = _mapPanel.scale().lp2wp(tempMouseMovedLocalPt);
            _currentMousePoint.setLocation(lp2wp.e, lp2wp.n);
            _mapPanel.getGlassPane().paintImmediately(_mapPanel.getVisibleRect());
        }
    }

    /**
     * The active renderer; the overlay paints nothing while it is null, and it is replaced only
     * when the measurement mode changes.
     */
    Renderer _renderer = null;
    int numPoints = 0;

    /**
     * Each release adds a vertex. The first release of a path picks the mode and starts the path.
     * A later release with the same mode's button adds the current mouse point. A release with the
     * other mode's button ends the path and starts a new one in the other mode.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        CoordinateReferenceSystem displayCoordRefSystem = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        // Nothing happens when no display coordinate system is configured, so no vertex is added.
        if (displayCoordRefSystem != null) {
            boolean isLeftButtonDown = SwingUtilities.isLeftMouseButton(e);
            boolean isRightButtonDown = SwingUtilities.isRightMouseButton(e);
            // Starting a path: any button other than the left, including the middle one, selects
            // area mode.
            if (!_drawingPath) {
                // create the initial renderer for this adapter.
                if (_renderer != null) {
                    // An existing renderer of the right kind is reused, which keeps its dialog; a
                    // renderer of the wrong kind has its dialog hidden and is replaced.
                    Class rc = isLeftButtonDown ? RulerRenderer.class : AreaRenderer.class;
                    if (!rc.isInstance(_renderer)) {
                        _renderer.dispose();
                        _renderer = isLeftButtonDown ? new RulerRenderer() : new AreaRenderer();
                    }
                } else {
                    _renderer = isLeftButtonDown ? new RulerRenderer() : new AreaRenderer();
                }

                //start drawing path after mouse click.
                _drawingPath = true;
                // The clicked position becomes the pending point, and the shared code below
                // appends it as the first vertex.
                _rulerPoints.clear();
                // add the initial mouse point to the list of path points
                // converting from local to world coordiante system.
                WorldPt lp2wp = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
                _currentMousePoint.setLocation(lp2wp.e, lp2wp.n);
                displayUnits = Unit.valueOf(displayCoordRefSystem.getUnit());
            } else if ((isLeftButtonDown && _renderer instanceof AreaRenderer)
                    || (isRightButtonDown && _renderer instanceof RulerRenderer)) {
                // a button was clcked that ends the current drawing operation.
                _drawingPath = false;
                // Ending the path hides the dialog; the recursive call then runs with drawing off,
                // so the same release opens a new path in the other mode and becomes its first
                // vertex.
                _renderer.dispose();
                // mouse click will be processed recursively.
                // TODO:  do this without recursion ???
                mouseReleased(e);
                return;
            }

            // Shows the dialog if it is hidden and appends the pending point. During a path this
            // is the position from the last mouse move, not the release coordinates, so a click
            // with no movement since the previous vertex repeats that vertex.
            _renderer.display();

            // Add the new mouse point to the collection of points for the running path. 
            _rulerPoints.add(new Point2D.Float((float) _currentMousePoint.getX(), (float) _currentMousePoint.getY()));
        }
    }

    /**
     * Callers must set both endpoints before asking for the distance; each value is reused until
     * it is set again.
     */
    private interface RulerCalculator {

        void setStartingGeographicPoint(double x, double y);

        void setDestinationGeographicPoint(double x, double y);

        double getOrthodromicDistance();
    }

    /**
     * Measures the straight-line distance between two planar points with JTS; for example, (0,0)
     * to (3,4) gives 5.
     */
    private class LinearCalculator implements RulerCalculator {

        com.vividsolutions.jts.geom.Point startPoint;
        com.vividsolutions.jts.geom.Point destPoint;
        GeometryFactory gf = new GeometryFactory();

        @Override
        public void setStartingGeographicPoint(double x, double y) {
            startPoint = gf.createPoint(new Coordinate(x, y));
        }

        @Override
        public void setDestinationGeographicPoint(double x, double y) {
            destPoint = gf.createPoint(new Coordinate(x, y));
        }

        @Override
        public double getOrthodromicDistance() {
            // Throws if either endpoint was never set, because both start out null.
            return DistanceOp.distance(startPoint, destPoint);
        }
    }

    /**
     * paint is called by the overlay on every repaint, display shows the measurement dialog, and
     * dispose hides it and saves where it was.
     */
    private interface Renderer {

        void paint(Graphics g, Rectangle bounds);

        void display();

        void dispose();

    }

    /**
     * Draws the open ruler path and lists the length of each segment in a modeless dialog.
     */
    private class RulerRenderer implements Renderer {

        JDialog _dialog = null;
        private final LinearRulerPanel _linerRulerPanel;

        /**
         * The first dialog of either kind goes to the top-right corner of the owning window, so a
         * window at (100,50), 1200 wide, with a 300-wide dialog, puts it at (1000,50); later
         * dialogs reuse the saved location.
         */
        public RulerRenderer() {
            _linerRulerPanel = new LinearRulerPanel();
            Window w = SwingUtilities.windowForComponent(_mapPanel);
            _dialog = new JDialog(w, "Ruler:  Length", Dialog.ModalityType.MODELESS);
            // Display dialog at the upper right of owning window
            _dialog.getContentPane().setLayout(new BorderLayout());
            _dialog.getContentPane().add(_linerRulerPanel, BorderLayout.CENTER);
            _dialog.pack();
            if (_measurementDialogLocation == null) {
                Point location = w.getLocation();
                _measurementDialogLocation = new Point(location.x + w.getWidth() - _dialog.getWidth(), location.y);
            }
            _dialog.setLocation(_measurementDialogLocation);
        }

        /**
         * Walks the vertices in order, adds a path segment for each consecutive pair and measures
         * it, then adds the rubber-band segment to the mouse while drawing.
         */
        @Override
        public void paint(Graphics g, Rectangle bounds) {
            if (_rulerPoints.isEmpty()) {
                return;
            }

            double distance = 0d;
            double[] llpts = new double[2];
            Graphics2D buffGraphics = (Graphics2D) g;
            Color border = Color.CYAN.darker();
            Color color = Color.cyan.brighter();
            Color fill = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
            buffGraphics.setStroke(new BasicStroke(2f));
            buffGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Path2D rulerPath = new Path2D.Double();
            int idx = 0;
            WorldPt pwpt = new WorldPt();
            WorldPt wpt = new WorldPt();
            List<Double> segmentDistances = new ArrayList<>();

            for (Point2D point : _rulerPoints) {
                wpt.init(point.getX(), point.getY());
                LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
                // The first vertex only starts the path and becomes the previous point, because
                // there is no earlier point to measure from.
                if (idx == 0) {
                    // don't compute a length on first point because there is no preceeding point to create path segment for measurement.
                    pwpt.init(wpt); // set this point as the previous point for the next iteration.
                    rulerPath.moveTo(lpt.x, lpt.y);
                } else {
                    rulerPath.lineTo(lpt.x, lpt.y);
                    if (geodeticCalculator != null && pwpt != null) {
                        try {
                            displayToGeoTx.transform(pwpt.e, pwpt.n, llpts);
                            geodeticCalculator.setStartingGeographicPoint(llpts[0], llpts[1]);
                            displayToGeoTx.transform(wpt.e, wpt.n, llpts);
                            geodeticCalculator.setDestinationGeographicPoint(llpts[0], llpts[1]);
                            double d = geodeticCalculator.getOrthodromicDistance();
                            // Zero-length segments, such as the repeated vertex a double-click
                            // leaves with no movement between its clicks, are added to the total
                            // but not listed.
                            if (d > 0d) {
                                segmentDistances.add(d);
                            }
                            distance += d;
                        } catch (CRSException ex) {
                            Exceptions.printStackTrace(ex);
                            // A failed transform inside the loop stops the whole paint, so neither
                            // the path nor the dialog is updated.
                            return;
                        }
                    }
                    pwpt.init(wpt); // set this point as the previous point for the next iteration.

                }
                idx++;
            }

            // The pending segment to the mouse is measured and listed like the others, so the
            // dialog figures change as the mouse moves.
            if (_drawingPath) {
                //render the segment from last point to current mouse point
                wpt.init(_currentMousePoint.getX(), _currentMousePoint.getY());
                LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
                rulerPath.lineTo(lpt.x, lpt.y);

                if (geodeticCalculator != null && pwpt != null) {
                    try {
                        displayToGeoTx.transform(pwpt.e, pwpt.n, llpts);
                        geodeticCalculator.setStartingGeographicPoint(llpts[0], llpts[1]);
                        displayToGeoTx.transform(wpt.e, wpt.n, llpts);
                        geodeticCalculator.setDestinationGeographicPoint(llpts[0], llpts[1]);
                        double d = geodeticCalculator.getOrthodromicDistance();
                        if (d > 0d) {
                            segmentDistances.add(d);
                        }
                        distance += d;
                    } catch (CRSException ex) {
                        // Unlike a failure in the loop, a failure here still lets the committed
                        // path be drawn.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            buffGraphics.setColor(fill);
            buffGraphics.setColor(border);
            buffGraphics.draw(rulerPath);

            //Now draw handles around polygon vertices.
            for (Point2D point : _rulerPoints) {
                wpt.init(point.getX(), point.getY());
                LocalPt lpt = _mapPanel.scale().wp2lp(wpt);
                double x = lpt.x;
                double y = lpt.y;
                // Each handle is a 10-pixel circle centred on the vertex, from x-5 to x+5.
                int offset = 5;
                int width = offset * 2;
                // The white disc under the translucent fill keeps handles visible over any map
                // colour.
                buffGraphics.setColor(Color.white);
                buffGraphics.fillOval((int) x - offset, (int) y - offset, width, width);
                buffGraphics.setColor(fill);
                buffGraphics.fillOval((int) x - offset, (int) y - offset, width, width);
                buffGraphics.setColor(border);
                buffGraphics.drawOval((int) x - offset, (int) y - offset, width, width);
                idx++;
            }

            //Show the segment distances in the ruler dialog
            CoordinateReferenceSystem coordinateReferenceSystem = _mapPanel.getCoordinateReferenceSystem();
            // Segment lengths are labelled in the map panel's own unit, falling back to metres
            // when the panel has no coordinate system or its unit is null or empty.
            String unitsStr = (coordinateReferenceSystem != null) ? coordinateReferenceSystem.getUnit() : "m";
            unitsStr = (unitsStr != null && !unitsStr.isEmpty()) ? unitsStr : "m";

            Unit<?> distanceUnit = Unit.valueOf(unitsStr);
            // Copies the boxed list into the primitive array the panel takes.
            double[] segDistArray = new double[segmentDistances.size()];
            int ptr = 0;
            for (Double d : segmentDistances) {
                segDistArray[ptr++] = d;
            }
            _linerRulerPanel.setData(segDistArray, distanceUnit);

            buffGraphics.dispose();
        }

        /**
         * Saves where the dialog is before hiding it, so the next dialog of either kind opens at
         * the same place.
         */
        @Override
        public void dispose() {
            if (_dialog.isVisible()) {
                _measurementDialogLocation = _dialog.getLocation();
                _dialog.setVisible(false);
            }
        }

        /**
         * Showing an already visible dialog does nothing, so this can be called on every release.
         */
        @Override
        public void display() {
            if (!_dialog.isVisible()) {
                if (_measurementDialogLocation != null) {
                    _dialog.setLocation(_measurementDialogLocation);
                }
                _dialog.setVisible(true);
            }
        }

    }

    /**
     * Draws a filled polygon through the vertices and the pending mouse point, and reports its
     * planar area in a modeless dialog.
     */
    private class AreaRenderer implements Renderer {

        JDialog _dialog = null;

        public AreaRenderer() {
            Window w = SwingUtilities.windowForComponent(_mapPanel);
            // The same top-right placement rule as the ruler dialog applies here, and it shares
            // the same saved location.
            _dialog = new JDialog(w, "Ruler:  Area", Dialog.ModalityType.MODELESS);
            // Display dialog at the upper right of owning window
            _dialog.getContentPane().setLayout(new BorderLayout());
            _dialog.getContentPane().add(_areaRulerPanel, BorderLayout.CENTER);
            _dialog.pack();

            if (_measurementDialogLocation == null) {
                Point location = w.getLocation();
                _measurementDialogLocation = new Point(location.x + w.getWidth() - _dialog.getWidth(), location.y);
            }
            _dialog.setLocation(_measurementDialogLocation);
        }

        GeometryFactory _gf = new GeometryFactory();

        @Override
        public void paint(Graphics g, Rectangle bounds) {
            if (_rulerPoints.isEmpty()) {
                return;
            }

            Graphics2D buffGraphics = (Graphics2D) g;
            buffGraphics.setStroke(new BasicStroke(2f));
            buffGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Color border = Color.MAGENTA.darker();
            Color fill = Color.MAGENTA.brighter();
            fill = new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 128);

            WorldPt wpt = new WorldPt();
            LocalPt lpt = new LocalPt();
            Path2D.Double rulerPath = new Path2D.Double();
            int idx = 0;
            double area = 0d;
            WorldRegion wr = new WorldRegion();
            List<Coordinate> latLonPts = new ArrayList<>();
            double[] llpts = new double[2];
            for (Point2D point : _rulerPoints) {
                wpt.init(point.getX(), point.getY());
                wr.insertPt(new WorldPt(wpt));
                lpt = _mapPanel.scale().wp2lp(wpt);

                // Transform the world point for the area calculation.
                try {
                    displayToGeoTx.transform(wpt.e, wpt.n, llpts);
                } catch (CRSException ex) {
                    Exceptions.printStackTrace(ex);
                    return;
                }
                latLonPts.add(new Coordinate(llpts[0], llpts[1]));
                if (idx == 0) {
                    rulerPath.moveTo(lpt.x, lpt.y);
                } else {
                    rulerPath.lineTo(lpt.x, lpt.y);
                }
                idx++;
            }

            // While drawing, the mouse position counts as the last vertex, so the filled shape and
            // its area follow the mouse.
            if (_drawingPath) {
                //render the segment from last point to current mouse point
                wpt.init(_currentMousePoint.getX(), _currentMousePoint.getY());
                wr.insertPt(wpt);
                lpt = _mapPanel.scale().wp2lp(wpt);
                rulerPath.lineTo(lpt.x, lpt.y);

                // Transform the world point for the area calculation.
                try {
                    displayToGeoTx.transform(wpt.e, wpt.n, llpts);
                } catch (CRSException ex) {
                    Exceptions.printStackTrace(ex);
                    return;
                }
                latLonPts.add(new Coordinate(llpts[0], llpts[1]));
            }

            // Repeats the first coordinate to close the ring, because JTS polygons need an
            // explicitly closed shell.
            if (latLonPts.size() > 1) {
                latLonPts.add(latLonPts.get(0));
            }

            rulerPath.closePath();

            Measure<? extends Quantity> polygonAreaMeasure = Measure.valueOf(0d, SI.METRE.pow(2));
            // A closed ring needs at least 4 coordinates, that is 3 distinct corners. Two vertices
            // plus the mouse give 3 + 1 = 4, which is enough; two vertices after drawing ends give
            // only 3, so the area stays 0.
            if (latLonPts.size() >= 4) {
                Polygon p = _gf.createPolygon(latLonPts.toArray(Coordinate[]::new));
                CoordinateReferenceSystem displayCoordRefSystem = DisplayCoordinateSystem.getDefault().getCoordinateRefereceSystem();
                Unit areaUnit = SI.METRE.pow(2);
                // Area unit is the display unit squared, for example metres become square metres,
                // and square metres are used when no display system is configured.
                if (displayCoordRefSystem != null) {
                    Unit unit = Unit.valueOf(displayCoordRefSystem.getUnit());
                    areaUnit = unit.times(unit);
                }

                // A display system named "x-y", in any letter case, takes the first branch; both
                // branches take the polygon's planar area, for example 100 for a 10 by 10 square.
                if (displayCoordRefSystem != null && displayCoordRefSystem.getName().toLowerCase().equals("x-y")) {
                    // looks like display coord system is SMPL format, so no projection parameters.
                    polygonAreaMeasure = Measure.valueOf(p.getArea(), areaUnit);
                } else {
                    p.getCentroid();
                    // TODO:  use displayCoordRefSystem to obtain the major and minor radius
                    try {
                        polygonAreaMeasure = Measure.valueOf(p.getArea(), areaUnit);
                    } catch (Exception e) {
                        Exceptions.printStackTrace(e);
                    }
                }
            }

            // Fill before outline, so the border stays on top of the translucent fill.
            buffGraphics.setColor(fill);
            buffGraphics.fill(rulerPath);
            buffGraphics.setColor(border);
            buffGraphics.draw(rulerPath);

            //Now draw handles around polygon vertices.
            for (Point2D point : _rulerPoints) {
                wpt.init(point.getX(), point.getY());
                lpt = _mapPanel.scale().wp2lp(wpt);
                double x = lpt.x;
                double y = lpt.y;
                int offset = 5;
                int width = offset * 2;
                buffGraphics.setColor(Color.white);
                buffGraphics.fillOval((int) x - offset, (int) y - offset, width, width);
                buffGraphics.setColor(fill);
                buffGraphics.fillOval((int) x - offset, (int) y - offset, width, width);
                buffGraphics.setColor(border);
                buffGraphics.drawOval((int) x - offset, (int) y - offset, width, width);
                idx++;
            }

            Font f = new Font("Dialog", Font.PLAIN, 14);
            buffGraphics.setFont(f);

            // The value is reported in the display axis unit squared, which mouseReleased sets
            // before any vertex exists.
            _areaRulerPanel.setData((Double) polygonAreaMeasure.getValue(), displayUnits.pow(2));

            buffGraphics.dispose();
        }

        /**
         * Saves the dialog's position before hiding it, so the ruler and area dialogs open where
         * the user last left either one.
         */
        @Override
        public void dispose() {
            if (_dialog.isVisible()) {
                _measurementDialogLocation = _dialog.getLocation();
                _dialog.setVisible(false);
            }
        }

        @Override
        public void display() {
            if (!_dialog.isVisible()) {
                if (_measurementDialogLocation != null) {
                    _dialog.setLocation(_measurementDialogLocation);
                }
                _dialog.setVisible(true);
            }
        }

        /**
         * The area panel is created with the renderer and placed in its dialog by the constructor.
         */
        private final AreaRulerPanel _areaRulerPanel = new AreaRulerPanel();

    }

    /**
     * Shared by both renderers: set when the first dialog is built and updated each time a dialog
     * is hidden.
     */
    private Point _measurementDialogLocation = null;
    /**
     * True between the first vertex of a path and its end by double-click, mode switch or abort;
     * the renderers draw the rubber-band segment only while it is set.
     */
    boolean _drawingPath = false;
    /**
     * Committed vertices in world coordinates, stored as floats.
     */
    List<Point2D> _rulerPoints = new ArrayList();
    /**
     * Latest mouse position in world coordinates during a path; it becomes the next vertex on
     * release.
     */
    Point2D.Float _currentMousePoint;
    private final LassoPanel _lassoPanel;

    /**
     * Glass-pane layer that hands every repaint to the active renderer with the layer's bounds.
     */
    private class LassoPanel extends JComponent {

        @Override
        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            if (_renderer == null) {
                return;
            }

            _renderer.paint(graphics, getBounds());
        }
    }
}
