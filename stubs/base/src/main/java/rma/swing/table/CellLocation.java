// Stand-in for RMA's rma.swing.table.CellLocation (not served): a table cell's row and column.
package rma.swing.table;

public class CellLocation
{
	private final int _row;
	private final int _column;

	public CellLocation(int row, int column)
	{
		_row = row;
		_column = column;
	}

	public int getRow()
	{
		return _row;
	}

	public int getColumn()
	{
		return _column;
	}
}
