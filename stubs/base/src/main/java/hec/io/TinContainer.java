// Stand-in for HEC's hec.io.TinContainer (not served): a record type that 009's RmiDssDataManager names in a read it does
// not support; no member is called.
package hec.io;

public class TinContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
}
