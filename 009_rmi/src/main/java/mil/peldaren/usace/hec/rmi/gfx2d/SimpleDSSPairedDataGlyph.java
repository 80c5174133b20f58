/*
 * Draws each doubleArrayContainer curve of a SimpleDSSPairedData as a line against the shared x
 * ordinates, through the inherited _line helper. Two coordinate buffers are kept between draws and
 * are grown only when the x count exceeds them.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;
import hec.heclib.util.doubleArrayContainer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

// Display a Vector of doubleArrayContainers as if it were
// different y-ordinates. All with the same x-ordinate.

public class SimpleDSSPairedDataGlyph extends G2dGlyph {

	SimpleDSSPairedData _obj;
	double[] _dxBuf;
	double[] _dyBuf;

	public SimpleDSSPairedDataGlyph(Viewport view, SimpleDSSPairedData map, Scale scl) {
		super(view, map, scl);
		_obj = map;
	}

	public void draw(Graphics g) {
		Rectangle rect = getVisibleRect();

		int ioff = 0;
		Vector yData = _obj.ydata;
		int xIdx, yIdx;
		// Buffers are reused across redraws and reallocated only when too short, so they may be
		// longer than the point count passed to setLineData.
		if(_dxBuf == null || _dxBuf.length < _obj.xdata.length) {
			_dxBuf = new double[_obj.xdata.length];
			_dyBuf = new double[_obj.xdata.length];
		}
		double[] dxarray = _dxBuf;
		double[] dyarray = _dyBuf;
		Object yobj;
		doubleArrayContainer yArr;
		for(yIdx = 0; yIdx < yData.size(); yIdx++) {
			yobj = yData.elementAt(yIdx);
			if(yobj instanceof doubleArrayContainer) {
				yArr = (doubleArrayContainer)yobj;
				// When the loop ends, xIdx equals the x count and is passed as the number of
				// points; each curve needs at least that many values.
				for(xIdx = 0; xIdx < _obj.xdata.length; xIdx++) {
					dxarray[xIdx] = _obj.xdata.array[xIdx];
					dyarray[xIdx] = yArr.array[xIdx];
				}
				_line.setLineData(dxarray, dyarray, xIdx);
				_line.drawLine(g, rect);
			}
		}
	}
}
