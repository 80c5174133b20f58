// Stand-in for HEC's hec.gfx2d.G2dVerifyLine (not served): a curve line of a data validation plot: its colour, whether
// its line and its symbols are shown, the symbol properties of acceptable, questionable, rejected and missing points,
// the drawn point nearest a pixel point, and a popup menu of its own. It draws its line and its symbols as it was told
// to show them, not as its properties' draw flags say later: the glyph sets those flags on the selected line's
// properties to draw its selected points.
package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.WorldPt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class G2dVerifyLine extends G2dLine
{
	public G2dLineProperties _acceptableProperties = symbols(Symbol.SYMBOL_SQUARE, Color.green.darker());
	public G2dLineProperties _questionableProperties = symbols(Symbol.SYMBOL_TRIANGLE, Color.orange);
	public G2dLineProperties _rejectedProperties = symbols(Symbol.SYMBOL_X, Color.red);
	public G2dLineProperties _missingProperties = symbols(Symbol.SYMBOL_CIRCLE, Color.magenta);

	private boolean _lineVisible = true;
	private boolean _symbolsVisible;

	private static G2dLineProperties symbols(int symbolType, Color color)
	{
		G2dLineProperties properties = new G2dLineProperties();
		properties.setLineColor(color);
		properties._symbolType = symbolType;
		properties._drawLine = false;
		properties._drawPoints = true;
		return properties;
	}

	/** Sets the colour of the line and of its points (the missing points' symbols too). */
	public void setColor(Color color)
	{
		_properties.setLineColor(color);
		_missingProperties.setLineColor(color);
	}

	public void setLineVisible(boolean visible)
	{
		_lineVisible = visible;
		_properties._drawLine = visible;
	}

	public boolean isLineVisible()
	{
		return _lineVisible;
	}

	public void setSymbolsVisible(boolean visible)
	{
		_symbolsVisible = visible;
		_properties._drawPoints = visible;
	}

	/** Draws the line if it is visible, its points if its symbols are, in the colours and style of its properties. */
	@Override
	public void drawLine(Graphics g, Rectangle rect)
	{
		G2dLineProperties properties = _properties;
		_properties = new G2dLineProperties(properties);
		_properties._drawLine = _lineVisible;
		_properties._drawPoints = _symbolsVisible;
		super.drawLine(g, rect);
		_properties = properties;
	}

	/** @return the pixel point of the line's point nearest to pt, null when the line has none */
	public LocalPt getNearestDataPt(LocalPt pt)
	{
		WorldPt wp = new WorldPt();
		if (getNearestLocation(pt, wp) == Double.NEGATIVE_INFINITY)
		{
			return null;
		}
		return _scale.worldToLocal(wp);
	}

	/** Shows the line's own menu (its colour) at a point of the component. */
	public void showPopup(Component component, int x, int y)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Line Color...");
		item.addActionListener(e -> editLineProperties());
		menu.add(item);
		menu.show(component, x, y);
	}

	/** Lets the user choose the line's colour. */
	public void editLineProperties()
	{
		Color color = JColorChooser.showDialog(null, _name == null ? "Line Color" : _name, _properties.getLineColor());
		if (color != null)
		{
			setColor(color);
			if (_glyph != null && _glyph.getViewport() != null)
			{
				_glyph.getViewport().repaint();
			}
		}
	}
}
