// Stand-in for HEC's hec.io.DSSPairedDataContainer (not served): a paired-data record as the DSS server reads it,
// a type the DSS server's interface (009 csinterface.BaseDSSManager) names; no member is called.
package hec.io;

public class DSSPairedDataContainer extends PairedDataContainer
{
	private static final long serialVersionUID = 1L;
}
