// Stand-in for RMA's rma.swing.table.ColumnGroup (not served): a named group of table columns shown under one header.
package rma.swing.table;

import java.util.Vector;
import javax.swing.table.TableColumn;

public class ColumnGroup
{
	private final Vector<TableColumn> _columns = new Vector<>();
	private Object _headerValue;

	public ColumnGroup(String text)
	{
		_headerValue = text;
	}

	public void add(TableColumn column)
	{
		_columns.add(column);
	}

	public void clear()
	{
		_columns.clear();
	}

	public boolean contains(TableColumn column)
	{
		return _columns.contains(column);
	}

	public Object getHeaderValue()
	{
		return _headerValue;
	}

	public void setHeaderValue(Object value)
	{
		_headerValue = value;
	}
}
