// Stand-in for RMA's rma.swing.print.PageText (not served): a line of text printed on a page (the table
// prints it centred as its header).
package rma.swing.print;

public class PageText
{
	private final String _text;

	/** @param position where on the page (0 left, 1 right, 2 centred); the print centres the title */
	public PageText(String text, int position)
	{
		_text = text;
	}

	public String getText()
	{
		return _text;
	}
}
