// Stand-in for RMA's rma.swing.table.RmaCellEditor (not served): a table cell editor; over a decimal field it sets the
// cell's value (a ParamDouble or number) in the field and hands back what the field holds.
package rma.swing.table;

import java.awt.Component;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import rma.swing.RmaJDecimalField;

public class RmaCellEditor extends DefaultCellEditor
{
	public RmaCellEditor()
	{
		super(new JTextField());
	}

	public RmaCellEditor(JTextField field)
	{
		super(field);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (c instanceof RmaJDecimalField)
		{
			((RmaJDecimalField) c).setValue(value);
		}
		return c;
	}

	@Override
	public Object getCellEditorValue()
	{
		return getComponent() instanceof RmaJDecimalField ? ((RmaJDecimalField) getComponent()).getParamValue() : super.getCellEditorValue();
	}
}
