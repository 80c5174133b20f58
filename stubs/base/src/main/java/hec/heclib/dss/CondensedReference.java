// Stand-in for HEC's hec.heclib.dss.CondensedReference (not served): an entry of a DSS file's condensed catalog,
// a type the DSS server's interface (009 csinterface.DSSManager) names; no member is called.
package hec.heclib.dss;

import java.io.Serializable;

public class CondensedReference implements Serializable
{
	private static final long serialVersionUID = 1L;
}
