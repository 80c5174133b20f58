// Stand-in for HEC's hec.heclib.grid.GridData (not served): the cells of a gridded DSS record, a type the DSS
// server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.grid;

import java.io.Serializable;

public class GridData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
