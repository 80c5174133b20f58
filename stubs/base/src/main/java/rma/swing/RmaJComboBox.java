// Stand-in for RMA's rma.swing.RmaJComboBox (not served): a JComboBox.
package rma.swing;

import javax.swing.JComboBox;

public class RmaJComboBox<E> extends JComboBox<E>
{
	private java.awt.Dimension _fixedSize;

	public RmaJComboBox()
	{
		super();
	}

	public RmaJComboBox(E[] items)
	{
		super(items);
	}

	/** true keeps the box at the size it has now; false lets it grow with its items */
	public void setFixedSize(boolean fixed)
	{
		_fixedSize = fixed ? super.getPreferredSize() : null;
		revalidate();
	}

	@Override
	public java.awt.Dimension getPreferredSize()
	{
		return _fixedSize != null ? new java.awt.Dimension(_fixedSize) : super.getPreferredSize();
	}
}
