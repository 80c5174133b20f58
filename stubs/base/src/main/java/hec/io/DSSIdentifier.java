// Stand-in for HEC's hec.io.DSSIdentifier (not served): a DSS file and pathname that names records, a type the DSS
// server's interfaces (009 csinterface.DSSManager, BaseDSSManager) name; no member is called.
package hec.io;

import java.io.Serializable;

public class DSSIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;
}
