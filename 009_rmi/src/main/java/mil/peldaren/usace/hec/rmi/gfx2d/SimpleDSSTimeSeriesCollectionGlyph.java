/*
 * Draws a collection of time-series curves as one glyph, with each curve stored as a
 * G2dTimeSeriesLine in _lineArray and sharing the time array tdata. The constructor builds the
 * lines from the collection's data. On each paint, draw derives every curve's style from the first
 * entry of the draw properties. Curves at indexes counted back from the curve count by MAX, MIN,
 * MEAN, SD1P and SD1N get heavier, darker, patterned styles, and the _statsShown flag can hide
 * them. Tooltips, the properties-dialog listener and the stats toggle all act on this shared line
 * state.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetException;
import hec.data.Units;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dTimeSeriesLine;
import hec.gfx2d.Viewport;
import hec.gfx2d.stats.StatisticsGlyph;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public class SimpleDSSTimeSeriesCollectionGlyph extends G2dGlyph implements StatisticsGlyph {

	/**
	 * The collection being drawn; draw returns at once when this is null.
	 */
	SimpleDSSTimeSeriesCollection _obj;
	static double[] dxarray = new double[10000];
	static double[] dyarray = new double[10000];
	
	/**
	 * Read by draw on every paint, so a change only shows after the next repaint.
	 */
	private boolean _statsShown = true;

	public SimpleDSSTimeSeriesCollectionGlyph(Viewport view, SimpleDSSTimeSeriesCollection map, Scale scl) {
		super(view, map, scl);
		_obj = map;
		// The array has four more slots than there are curves, and those slots stay null, so
		// isCurveDrawn reports false for them.
		_lineArray = new G2dLine[map.getCurveCount()+4];
		for (int i=0; i<map.getCurveCount(); i++) {
			// _line is reassigned on each pass, so after the loop it refers to the last curve
			// built, and the tooltip code uses only that curve.
			_line = new G2dTimeSeriesLine();
			_lineArray[i] = _line;
			_line.setScale(scl);
			_line.setName(_obj._dssCollectionArray.get(i).getShortName());
			_line.setGlyph(this);
			((G2dTimeSeriesLine)_line).setRawTimeSeriesData(_obj.tdata, _obj.ydata[i], null);
		}
	}

	/**
	 * Styles are reapplied on every paint rather than stored once, so edits to the first line
	 * properties made in the properties dialog reach every curve.
	 */
	public void draw(Graphics g) {
		if (_obj == null) {
			return;
		}
		Rectangle rect = getVisibleRect();
		int maxLoc = _obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MAX ;

		for (int i=0; i<_obj.getCurveCount(); i++) {
			// The visible rectangle is fetched again before each curve is drawn.
			rect = getVisibleRect();

			// The five styled branches differ only in line pattern: dotted here and for MIN, solid
			// for MEAN, and dashed for SD1P and SD1N.
			if(i == (_obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MAX))
			{
				// This copies the base properties, so the overrides below do not change the shared
				// first entry.
				G2dLineProperties lineProp = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0)); 
				lineProp._lineStylePattern = G2dLineProperties.DOT_STYLE_PATTERN;
				// A base width of 1.0 gives 2.5.
				lineProp._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth + 1.5f;
				lineProp._lineTransparency = 0;
				lineProp._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				// Drawing stays on only if the base properties had it on and stats are shown, so
				// with stats hidden these curves are not drawn at all.
				if(lineProp._drawLine)
					lineProp._drawLine = _statsShown;
				
				if(lineProp._drawPoints)
					lineProp._drawPoints = _statsShown;
	
				_lineArray[i].setProperties(lineProp);
			}
			else if(i == (_obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MIN))
			{
				G2dLineProperties lineProp = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0)); 
				lineProp._lineStylePattern = G2dLineProperties.DOT_STYLE_PATTERN;
				lineProp._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth + 1.5f;
				lineProp._lineTransparency = 0;
				lineProp._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(lineProp._drawLine)
					lineProp._drawLine = _statsShown;
				
				if(lineProp._drawPoints)
					lineProp._drawPoints = _statsShown;
	
				_lineArray[i].setProperties(lineProp);
			}
			else if(i == (_obj.getCurveCount() - SimpleDSSTimeSeriesCollection.MEAN))
			{
				G2dLineProperties lineProp = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0)); 
				lineProp._lineStylePattern = G2dLineProperties.SOLID_STYLE_PATTERN;
				lineProp._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth + 1.5f;
				lineProp._lineTransparency = 0;
				lineProp._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(lineProp._drawLine)
					lineProp._drawLine = _statsShown;
				
				if(lineProp._drawPoints)
					lineProp._drawPoints = _statsShown;
	
				_lineArray[i].setProperties(lineProp);
			}
			else if(i == (_obj.getCurveCount() - SimpleDSSTimeSeriesCollection.SD1P))
			{
				G2dLineProperties lineProp = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0)); 
				lineProp._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
				lineProp._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth + 1.5f;
				lineProp._lineTransparency = 0;
				lineProp._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(lineProp._drawLine)
					lineProp._drawLine = _statsShown;
				
				if(lineProp._drawPoints)
					lineProp._drawPoints = _statsShown;
	
				_lineArray[i].setProperties(lineProp);
			}
			else if(i == (_obj.getCurveCount() - SimpleDSSTimeSeriesCollection.SD1N))
			{
				G2dLineProperties lineProp = new G2dLineProperties((G2dLineProperties)_drawProp.lineProperties.get(0)); 
				lineProp._lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
				lineProp._lineWidth = ((G2dLineProperties)_drawProp.lineProperties.get(0))._lineWidth + 1.5f;
				lineProp._lineTransparency = 0;
				lineProp._lineColor = ((G2dLineProperties)_drawProp.lineProperties.get(0)).getLineColor().darker();
				if(lineProp._drawLine)
					lineProp._drawLine = _statsShown;
				
				if(lineProp._drawPoints)
					lineProp._drawPoints = _statsShown;
	
				_lineArray[i].setProperties(lineProp);
			}
			else 
			{
				// Every other curve is drawn with the base properties object itself, not a copy.
				_lineArray[i].setProperties((G2dLineProperties)_drawProp.lineProperties.get(0));
			}
			_lineArray[i].drawLine(g, rect);
		}
	}

	/**
	 * Builds an HTML tooltip holding the collection name and the date, time and value of the point
	 * nearest the mouse on _line.
	 */
	public String getToolTipText(MouseEvent e) {
		if (e == null) {
			return null;
		}
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		if (_line.contains(pt)) {
			WorldPt wp = new WorldPt();
			double distance = _line.getNearestLocation(pt, wp);
			if (distance != Double.NEGATIVE_INFINITY) {
				// Get the ToolTip Text
				HecTime hTime = new HecTime();
				// The world x value is a time in minutes, and the scale then adjusts it for
				// display.
				hTime.setMinutes(wp.e);
				_scale.convertDataTime(hTime);
				String xvalstr = hTime.dateAndTime();				
				try{
				
					double yVal;
					
					// Units are converted only when the parameter id is known and both unit
					// systems are nonzero; otherwise the raw value is shown.
					if (_obj.getYParameterId() != -1
							&& _obj.getUnitSystem() != 0
							&& _scale.getDisplayUnitSystem()
									!= 0)
						yVal = Units.convertUnits(wp.n, _obj.getYParameterId(),
								_obj.getUnitSystem(), _scale.getDisplayUnitSystem());						
					else yVal = wp.n;

					return "<html>"+ _obj.getName() + "<br>[" + xvalstr + ", "+ 
							RMAIO.setPrecision2(yVal, 2) + 
							"]</html>";
				}
				catch(DataSetException exp){
					// If the unit conversion throws, the tooltip falls back to the unconverted
					// value.
					return "<html>"+ _obj.getName() + "<br>[" + xvalstr + ", "+ 
					RMAIO.setPrecision2(wp.n, 2) + 
					"]</html>";

				}
				
			}
		}
		return null;
	}
	
	/**
	 * This is true only for an index inside the array whose slot holds a line.
	 */
	public boolean isCurveDrawn(int curveNumber) {
		if (curveNumber < 0 || curveNumber >= _lineArray.length) {
			return false;
		} else {
			return _lineArray[curveNumber] != null;
		}
	}
	
	public void setLineVisible(boolean visible) {
		for (int i=0; i<_lineArray.length; ++i) {
			if (_lineArray[i] != null) {
				_lineArray[i].setVisible(visible);
			}
		}
	}
	/**
	 * When the properties dialog is confirmed, the repaint listener below runs.
	 */
	protected List getOKListeners() {
		List l = new ArrayList();
		l.add(new PropertiesOKListener());
		return l;
	}
	
	/**
	 * The glyph reports one curve, whatever the size of the collection.
	 */
	public int getCurveCount() {
		return 1;
	}
	
	
	
	/**
	 * Marks the viewport dirty and repaints its window, refreshes the legend when there is one,
	 * and then repaints the panel.
	 */
	class PropertiesOKListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Window w = SwingUtilities.windowForComponent(getViewport());
			if (w != null) {
				SimpleDSSTimeSeriesCollectionGlyph.this.getViewport().setDirty();
				w.repaint();
			}
			if (_viewport != null) {
				if (_viewport.getG2dPanel().getLegendPanel() != null) {
					_viewport.getG2dPanel().getLegendPanel().refreshLegendItems();
				}
				_viewport.getG2dPanel().repaint();
			}
		}
	}

	public boolean areStatsDisplayed() {
		return _statsShown;
	}

	/**
	 * This calls update so the glyph is redrawn and draw applies the new flag.
	 */
	public void setStatsDisplayed(boolean displayed) {
		_statsShown = displayed;
		update(_obj, "update data");
	}
}
