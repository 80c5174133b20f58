/*
 * Draws a single time series as one G2dTimeSeriesLine that is stored as _line and in slot 0 of
 * _lineArray. The constructor loads that line from the series' tdata and ydata. update reloads the
 * same arrays from the observed series before passing the event to the superclass. The tooltip
 * reports the date and value at the point nearest the mouse and converts units when the series and
 * scale allow it.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetException;
import hec.data.Units;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dTimeSeriesLine;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Observable;

import rma.util.RMAIO;

public class SimpleDSSTimeSeriesGlyph extends G2dGlyph {

	SimpleDSSTimeSeries _obj;
	static double[] dxarray = new double[10000];
	static double[] dyarray = new double[10000];

	public SimpleDSSTimeSeriesGlyph(Viewport view, SimpleDSSTimeSeries map, Scale scl) {
		super(view, map, scl);
		_obj = map;

			// This code writes into _lineArray[0] and never creates the array here, so the
			// superclass must have allocated it.
			_line = new G2dTimeSeriesLine();
			_lineArray[0] = _line;
			_line.setScale(scl);
			_line.setName(map.getName());
			_line.setGlyph(this);
			// Any previous line data is cleared before the raw arrays are attached.
			_line.clearLineData();
			((G2dTimeSeriesLine)_line).setRawTimeSeriesData(_obj.tdata, _obj.ydata, null);
	}
	
	/**
	 * The observable is cast to SimpleDSSTimeSeries, so updates from any other type throw a
	 * ClassCastException.
	 */
	public void update(Observable o, Object arg)
	{
		((G2dTimeSeriesLine)_line).setRawTimeSeriesData(((SimpleDSSTimeSeries)o).tdata, ((SimpleDSSTimeSeries)o).ydata, null);
		super.update(o, arg);
	}		

	/**
	 * Nothing is drawn while the series is null.
	 */
	public void draw(Graphics g) {
		if (_obj == null) {
			return;
		}
		Rectangle rect = getVisibleRect();
		_line.drawLine(g, rect);
	}

	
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
				hTime.setMinutes(wp.e);
				_scale.convertDataTime(hTime);
				String xvalstr = hTime.dateAndTime();				
				try{
				
					double yVal;
					
					// Units are converted only when the parameter id is known and both unit
					// systems are nonzero.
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
					// If the unit conversion throws, the raw value is shown instead.
					return "<html>"+ _obj.getName() + "<br>[" + xvalstr + ", "+ 
					RMAIO.setPrecision2(wp.n, 2) + 
					"]</html>";

				}
				
			}
		}
		return null;
	}
	
	
}
