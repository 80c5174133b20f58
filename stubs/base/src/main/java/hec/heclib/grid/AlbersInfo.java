// Stand-in for HEC's hec.heclib.grid.AlbersInfo (not served): the description of a grid in the Albers equal-area
// projection (what the DSS server's copyGriddedRecord copies).
package hec.heclib.grid;

public class AlbersInfo extends GridInfo
{
	private static final long serialVersionUID = 1L;
}
