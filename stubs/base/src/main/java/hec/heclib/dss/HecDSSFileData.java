// Stand-in for HEC's hec.heclib.dss.HecDSSFileData (not served): the status of one DSS file a server holds open,
// a type the DSS server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.dss;

import java.io.Serializable;

public class HecDSSFileData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
