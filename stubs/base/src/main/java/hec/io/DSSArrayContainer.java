// Stand-in for HEC's hec.io.DSSArrayContainer (not served): several DSS records read at once, a type the DSS server's interface
// (009 csinterface.DSSManager) names; no member is called.
package hec.io;

public class DSSArrayContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
}
