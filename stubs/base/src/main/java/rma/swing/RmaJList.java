// Stand-in for RMA's rma.swing.RmaJList (not served): a JList over the model it is given.
package rma.swing;

import javax.swing.JList;
import javax.swing.ListModel;

public class RmaJList extends JList
{
	public RmaJList(ListModel model)
	{
		super(model);
	}
}
