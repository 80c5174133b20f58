// Stand-in for HEC's hec.gfx2d.G2dPanelProp (not served): the drawing properties of a plot panel: the properties of its
// curve lines in turn, written to and read from a template (one line per curve: colour, width, step style, whether the
// line and the points are drawn, symbol, symbol size); also the plot component class whose defaults a PlotDefaults
// loads.
package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class G2dPanelProp
{
	private static final String LINE = "line=";

	public List<G2dLineProperties> lineProperties = new ArrayList<>();

	public void writeProperties(BufferedWriter writer) throws IOException
	{
		for (G2dLineProperties p : lineProperties)
		{
			writer.write(p == null ? LINE : LINE + p._lineColor.getRGB() + "," + p._lineWidth + "," + p._lineStepStyle + ","
				+ p._drawLine + "," + p._drawPoints + "," + p._symbolType + "," + p._symbolSize);
			writer.newLine();
		}
	}

	/** @throws IOException on a line that is not a curve's properties */
	public void readProperties(BufferedReader reader) throws IOException
	{
		lineProperties.clear();
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			if (!line.startsWith(LINE))
			{
				throw new IOException("not a plot template line: " + line);
			}
			String[] f = line.substring(LINE.length()).split(",");
			if (f.length < 7)
			{
				lineProperties.add(null);
				continue;
			}
			G2dLineProperties p = new G2dLineProperties();
			try
			{
				p.setLineColor(new Color(Integer.parseInt(f[0]), true));
				p._lineWidth = Float.parseFloat(f[1]);
				p._lineStepStyle = Integer.parseInt(f[2]);
				p._drawLine = Boolean.parseBoolean(f[3]);
				p._drawPoints = Boolean.parseBoolean(f[4]);
				p._symbolType = Integer.parseInt(f[5]);
				p._symbolSize = Float.parseFloat(f[6]);
			}
			catch (NumberFormatException e)
			{
				throw new IOException("not a plot template line: " + line, e);
			}
			lineProperties.add(p);
		}
	}
}
