// Stand-in for HEC's hec.gfx2d.G2dLabel (not served): a text label of a plot (e.g. an axis title) in a font of a set
// size.
package hec.gfx2d;

import java.awt.Font;

import javax.swing.JLabel;

public class G2dLabel extends JLabel
{
	/**
	 * @param size point size
	 * @param style a Font style
	 * @param minimum smallest point size
	 * @param maximum largest point size
	 */
	public void setFontSizes(int size, int style, int minimum, int maximum)
	{
		setFont(new Font(Font.SANS_SERIF, style, Math.max(minimum, Math.min(maximum, size))));
	}
}
