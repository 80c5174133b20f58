// Stand-in for HEC's hec.io.DssFileContainer (not served): a file's bytes stored in a DSS record, a type the DSS server's interface
// (009 csinterface.DSSManager) names; no member is called.
package hec.io;

public class DssFileContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
}
