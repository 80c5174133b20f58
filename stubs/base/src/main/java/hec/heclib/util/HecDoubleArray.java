// Stand-in for HEC's hec.heclib.util.HecDoubleArray (not served): a holder of a double array, a type the DSS
// server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.util;

import java.io.Serializable;

public class HecDoubleArray implements Serializable
{
	private static final long serialVersionUID = 1L;
}
