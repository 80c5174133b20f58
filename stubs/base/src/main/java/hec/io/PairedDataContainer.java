// Stand-in for HEC's hec.io.PairedDataContainer (not served): a paired-data record, a type the DSS server's interface
// (009 csinterface.BaseDSSManager) names; no member is called.
package hec.io;

public class PairedDataContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
}
