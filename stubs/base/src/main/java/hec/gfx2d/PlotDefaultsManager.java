// Stand-in for HEC's hec.gfx2d.PlotDefaultsManager (not served): holds the plot defaults in use and names the file
// that keeps a plot component's defaults ("TitleDrawProp.properties").
package hec.gfx2d;

public final class PlotDefaultsManager
{
	private static PlotDefaults _defaults;

	private PlotDefaultsManager()
	{
	}

	public static PlotDefaults getDefaults()
	{
		return _defaults;
	}

	public static void setDefaults(PlotDefaults defaults)
	{
		_defaults = defaults;
	}

	public static String getFileName(Class plotCompClass)
	{
		return plotCompClass.getSimpleName() + ".properties";
	}
}
