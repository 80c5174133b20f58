// Stand-in for HEC's hec.map.ElevationGlyphDataRecord (not served): the drawing settings of a raster layer: its
// colour contour (range and ramp class), hill shading on/off and the light's aspect angle; written as text lines.
package hec.map;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.ColorContour;
import rma.util.WaterDepthColorContour;

public class ElevationGlyphDataRecord extends GlyphDataRecord
{
	private ColorContour _colorContour = new WaterDepthColorContour();
	private double _aspectAngle = 315;
	private boolean _aspectEnabled;

	public ColorContour getColorContour()
	{
		return _colorContour;
	}

	public double getAspectAngle()
	{
		return _aspectAngle;
	}

	public boolean getAspectEnabled()
	{
		return _aspectEnabled;
	}

	@Override
	public boolean read(BufferedReader reader) throws IOException
	{
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			String key = line.substring(0, eq);
			String value = line.substring(eq + 1);
			try
			{
				switch (key)
				{
					case "contour":
						_colorContour = (ColorContour) Class.forName(value).getConstructor().newInstance();
						break;
					case "min":
						_colorContour.setMinValue(Double.parseDouble(value));
						break;
					case "max":
						_colorContour.setMaxValue(Double.parseDouble(value));
						break;
					case "aspectAngle":
						_aspectAngle = Double.parseDouble(value);
						break;
					case "aspectEnabled":
						_aspectEnabled = Boolean.parseBoolean(value);
						break;
					default:
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IOException("Unknown colour contour " + value, e);
			}
		}
		return true;
	}

	@Override
	public boolean write(BufferedWriter writer) throws IOException
	{
		writer.write("contour=" + _colorContour.getClass().getName());
		writer.newLine();
		writer.write("min=" + _colorContour.getMinValue());
		writer.newLine();
		writer.write("max=" + _colorContour.getMaxValue());
		writer.newLine();
		writer.write("aspectAngle=" + _aspectAngle);
		writer.newLine();
		writer.write("aspectEnabled=" + _aspectEnabled);
		writer.newLine();
		return true;
	}
}
