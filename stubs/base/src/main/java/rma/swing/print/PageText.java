// Stand-in for RMA's rma.swing.print.PageText (not served): a line of text printed on a page, with its place.
package rma.swing.print;

public class PageText
{
	private final String _text;
	private final int _position;

	/** @param position where on the page: 0 left, 1 right, 2 centred */
	public PageText(String text, int position)
	{
		_text = text;
		_position = position;
	}

	public String getText()
	{
		return _text;
	}

	public int getPosition()
	{
		return _position;
	}
}
