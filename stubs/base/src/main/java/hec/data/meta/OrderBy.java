// Stand-in for HEC's hec.data.meta.OrderBy (not served): the columns a catalog is sorted by.
package hec.data.meta;

public final class OrderBy
{
	private final String[] _columns;

	public OrderBy(String[] columns)
	{
		_columns = columns.clone();
	}

	public String[] getColumns()
	{
		return _columns.clone();
	}
}
