// Stand-in for RMA's rma.swing.RmaJList (not served): a JList over the model it is given.
package rma.swing;

import javax.swing.JList;
import javax.swing.ListModel;

public class RmaJList<E> extends JList<E>
{
	public RmaJList()
	{
		super();
	}

	public RmaJList(ListModel<E> model)
	{
		super(model);
	}
}
