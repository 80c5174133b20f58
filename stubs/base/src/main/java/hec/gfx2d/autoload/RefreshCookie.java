// Stand-in for HEC's hec.gfx2d.autoload.RefreshCookie (not served): found in a plot data set's lookup, reloads the data.
package hec.gfx2d.autoload;

public interface RefreshCookie
{
	void refresh(String msg);
}
