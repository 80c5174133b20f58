// Stand-in for RMA's rma.swing.table.RmaCellEditor (not served): a table cell editor.
package rma.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class RmaCellEditor extends DefaultCellEditor
{
	public RmaCellEditor()
	{
		super(new JTextField());
	}
}
