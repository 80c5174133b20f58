// Stand-in for HEC's hec.gfx2d.PlotDefaults (not served): the default drawing properties of the plot components.
package hec.gfx2d;

import java.util.Map;

public interface PlotDefaults
{
	/** Reads the defaults of a plot component class (e.g. TitleDrawProp) into the table. */
	boolean loadPlotComponentDefaults(Class plotCompClass);

	/** @return the defaults read, by property name */
	Map getDefaultsTable();
}
