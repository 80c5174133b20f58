// Stand-in for HEC's hec.map.aidem.AiDemGlyph (not served): draws a grid's cells coloured by the layer's colour
// contour (no-data cells left clear) and gives the value under a canvas point.
package hec.map.aidem;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import rma.util.ColorContour;

public class AiDemGlyph extends MapGlyph implements ElevationGlyph
{
	public AiDemGlyph()
	{
	}

	public AiDemGlyph(MapPanel mapPanel, AiDemBaseMap map)
	{
		super(mapPanel, map);
	}

	private AiDemBaseMap grid()
	{
		return (AiDemBaseMap) getMap();
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		AiDemBaseMap grid = grid();
		if (!grid.load())
			return;
		ColorContour cc = getDataRecord() instanceof ElevationGlyphDataRecord
				? ((ElevationGlyphDataRecord) getDataRecord()).getColorContour() : null;
		if (cc == null)
		{
			cc = new rma.util.WaterDepthColorContour();
			cc.setMinValue(grid.getMinValue());
			cc.setMaxValue(grid.getMaxValue());
		}
		BufferedImage image = new BufferedImage(grid._ncols, grid._nrows, BufferedImage.TYPE_INT_ARGB);
		for (int row = 0; row < grid._nrows; row++)
			for (int col = 0; col < grid._ncols; col++)
			{
				float v = grid._values[row * grid._ncols + col];
				if (v != grid._noData && !Float.isNaN(v))
					image.setRGB(col, row, cc.getColor(v).getRGB());
			}
		WorldRect b = getBounds();
		LocalRect lr = scl.wr2lr(b);
		g.drawImage(image, lr.l, lr.t, lr.r - lr.l, lr.b - lr.t, null);
	}

	@Override
	public double getMaximumElevation()
	{
		return grid().getMaxValue();
	}

	@Override
	public double getMinimumElevation()
	{
		return grid().getMinValue();
	}

	@Override
	public float getElevationAt(int x, int y)
	{
		WorldPt wp = getMapPanel().scale().lp2wp(new LocalPt(x, y));
		return grid().getValueAt(wp.e, wp.n);
	}

	@Override
	public GlyphDataRecord getDefaultDataRecord()
	{
		ElevationGlyphDataRecord record = new ElevationGlyphDataRecord();
		record.getColorContour().setMinValue(getMinimumElevation());
		record.getColorContour().setMaxValue(getMaximumElevation());
		return record;
	}
}
