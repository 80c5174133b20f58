// Stand-in for HEC's hec.map.aishape.AiShapeGlyph (not served): draws a shapefile's shapes (polygons filled,
// lines, points as small squares) and finds the shapes under a canvas point.
package hec.map.aishape;

import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class AiShapeGlyph extends MapGlyph
{
	private static final Color FILL = new Color(120, 180, 120, 90);
	private static final Color LINE = new Color(40, 90, 40);

	public AiShapeGlyph(MapPanel mapPanel, AiShapeMap map)
	{
		super(mapPanel, map);
	}

	private Path2D.Double path(AiShapeObject shape, MapScale scl)
	{
		Path2D.Double path = new Path2D.Double();
		for (int part = 0; part < shape._parts.length; part++)
		{
			int from = shape._parts[part];
			int to = part + 1 < shape._parts.length ? shape._parts[part + 1] : shape._xy.length / 2;
			for (int i = from; i < to; i++)
			{
				LocalPt lp = scl.wp2lp(new WorldPt(shape._xy[2 * i], shape._xy[2 * i + 1]));
				if (i == from)
					path.moveTo(lp.x, lp.y);
				else
					path.lineTo(lp.x, lp.y);
			}
			if (shape._type == 5)
				path.closePath();
		}
		return path;
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		Graphics2D g2 = (Graphics2D) g;
		List<AiShapeObject> shapes;
		synchronized (((AiShapeMap) getMap()).getShapes())
		{
			shapes = new ArrayList<>(((AiShapeMap) getMap()).getShapes());
		}
		for (AiShapeObject shape : shapes)
		{
			if (shape._type == 1 || shape._type == 8)
			{
				g2.setColor(LINE);
				for (int i = 0; i < shape._xy.length / 2; i++)
				{
					LocalPt lp = scl.wp2lp(new WorldPt(shape._xy[2 * i], shape._xy[2 * i + 1]));
					g2.fillRect(lp.x - 3, lp.y - 3, 7, 7);
				}
				continue;
			}
			Path2D.Double path = path(shape, scl);
			if (shape._type == 5)
			{
				g2.setColor(FILL);
				g2.fill(path);
			}
			g2.setColor(LINE);
			g2.draw(path);
		}
	}

	/** @return the shapes under the canvas point: polygons holding it, lines and points within 3 pixels */
	public List getShapeObjects(int x, int y)
	{
		MapScale scl = getMapPanel().scale();
		List<AiShapeObject> found = new ArrayList<>();
		for (AiShapeObject shape : new ArrayList<>(((AiShapeMap) getMap()).getShapes()))
		{
			if (shape._type == 5 && path(shape, scl).contains(x, y))
				found.add(shape);
			else if (shape._type == 1 || shape._type == 8)
			{
				for (int i = 0; i < shape._xy.length / 2; i++)
				{
					LocalPt lp = scl.wp2lp(new WorldPt(shape._xy[2 * i], shape._xy[2 * i + 1]));
					if (Math.abs(lp.x - x) <= 3 && Math.abs(lp.y - y) <= 3)
					{
						found.add(shape);
						break;
					}
				}
			}
			else if (shape._type == 3)
			{
				double[] c = new double[6];
				double lx = 0;
				double ly = 0;
				for (java.awt.geom.PathIterator it = path(shape, scl).getPathIterator(null); !it.isDone(); it.next())
				{
					int seg = it.currentSegment(c);
					if (seg == java.awt.geom.PathIterator.SEG_LINETO && Line2D.ptSegDist(lx, ly, c[0], c[1], x, y) <= 3)
					{
						found.add(shape);
						break;
					}
					lx = c[0];
					ly = c[1];
				}
			}
		}
		return found;
	}

	/** The drawing record changed: redraw. */
	public void modifiedStateChanged(GlyphDataRecord record, boolean modified)
	{
		setDataRecord(record);
		getMapPanel().paintMap();
	}
}
