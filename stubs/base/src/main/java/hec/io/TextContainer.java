// Stand-in for HEC's hec.io.TextContainer (not served): a text record, a type the DSS server's interface
// (009 csinterface.DSSManager) names; no member is called.
package hec.io;

public class TextContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
}
