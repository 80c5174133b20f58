// Stand-in for HEC's hec.heclib.dss.DSSErrorMessage (not served): a DSS file's error message, a type the DSS
// server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.dss;

import java.io.Serializable;

public class DSSErrorMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
}
