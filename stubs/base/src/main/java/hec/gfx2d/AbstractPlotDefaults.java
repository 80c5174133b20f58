// Stand-in for HEC's hec.gfx2d.AbstractPlotDefaults (not served): a table of plot defaults read from property files
// ("name=value" lines), later files overriding earlier ones.
package hec.gfx2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractPlotDefaults implements PlotDefaults
{
	/** the defaults built into the program, before any file is read (none here) */
	protected static final Map PROGRAM_DEFAULTS = new HashMap();

	protected Map m_plotDefaultsTable = new HashMap();

	@Override
	public Map getDefaultsTable()
	{
		return m_plotDefaultsTable;
	}

	/** Reads the reader's "name=value" lines into the table and closes it; a null reader reads nothing. */
	protected void loadDefaults(BufferedReader reader, Class plotCompClass)
	{
		if (reader == null)
		{
			return;
		}
		Properties properties = new Properties();
		try (BufferedReader in = reader)
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			System.out.println("loadDefaults: error reading defaults of " + plotCompClass + " " + e);
		}
		m_plotDefaultsTable.putAll(properties);
	}
}
