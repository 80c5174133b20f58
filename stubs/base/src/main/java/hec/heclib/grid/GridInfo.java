// Stand-in for HEC's hec.heclib.grid.GridInfo (not served): the description of a gridded DSS record, a type the DSS
// server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.grid;

import java.io.Serializable;

public class GridInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
