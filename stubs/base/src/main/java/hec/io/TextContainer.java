// Stand-in for HEC's hec.io.TextContainer (not served): a text record.
package hec.io;

public class TextContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public String text;
}
