// Stand-in for RMA's rma.swing.RmaJTableSorter (not served): a table model that shows another model's rows sorted
// by the column whose header was clicked last (a second click on it reverses the order).
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import rma.util.RMASort;

public class RmaJTableSorter extends AbstractTableModel implements TableModelListener
{
	private final TableModel _model;
	private Integer[] _rows = new Integer[0];
	private int _sortColumn = -1;
	private boolean _ascending = true;

	public RmaJTableSorter(TableModel model)
	{
		_model = model;
		_model.addTableModelListener(this);
		sort();
	}

	/** @return the model sorted */
	public TableModel getModel()
	{
		return _model;
	}

	/** @return the row of the sorted model's row in the model it sorts */
	public int convertRowToModelRow(int row)
	{
		return row < 0 || row >= _rows.length ? row : _rows[row];
	}

	/** A click on a column's header of the table sorts by that column. */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int column = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
				if (column < 0)
				{
					return;
				}
				_ascending = column != _sortColumn || !_ascending;
				_sortColumn = column;
				sort();
				fireTableDataChanged();
			}
		});
	}

	private void sort()
	{
		_rows = new Integer[_model.getRowCount()];
		Vector<Vector<Object>> byValue = new Vector<>();
		for (int i = 0; i < _rows.length; i++)
		{
			_rows[i] = i;
			if (_sortColumn >= 0)
			{
				byValue.add(new Vector<>(Arrays.asList(_model.getValueAt(i, _sortColumn), i)));
			}
		}
		if (_sortColumn < 0)
		{
			return;
		}
		RMASort.multipleColumnSort(new int[] {0}, byValue, _ascending);
		for (int i = 0; i < _rows.length; i++)
		{
			_rows[i] = (Integer) byValue.get(i).get(1);
		}
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		sort();
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	@Override
	public int getRowCount()
	{
		return _rows.length;
	}

	@Override
	public int getColumnCount()
	{
		return _model.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return _model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return _model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _model.isCellEditable(convertRowToModelRow(row), column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return _model.getValueAt(convertRowToModelRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		_model.setValueAt(value, convertRowToModelRow(row), column);
	}
}
