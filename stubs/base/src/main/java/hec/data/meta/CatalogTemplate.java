// Stand-in for HEC's hec.data.meta.CatalogTemplate (not served): which catalog table or view to read, which
// columns, with what filter and order; a data-access plug-in makes the query from it.
package hec.data.meta;

import java.sql.SQLException;

public final class CatalogTemplate
{
	private final String _catalogName;
	private final String[] _columns;
	private final boolean _distinct;
	private final String _whereClause;
	private final OrderBy _orderBy;

	/**
	 * @param columnHeaders  display headers of the columns (not used for the query)
	 * @param visibleColumns which columns are shown (not used for the query)
	 * @param whereClause    an extra SQL condition, or null
	 * @throws SQLException without a catalog name or columns
	 */
	public CatalogTemplate(String catalogName, String[] columns, String[] columnHeaders, boolean[] visibleColumns,
						   boolean distinct, String whereClause, OrderBy orderBy) throws SQLException
	{
		if (catalogName == null || catalogName.isEmpty() || columns == null || columns.length == 0)
		{
			throw new SQLException("A catalog template needs a catalog name and columns");
		}
		_catalogName = catalogName;
		_columns = columns.clone();
		_distinct = distinct;
		_whereClause = whereClause;
		_orderBy = orderBy;
	}

	public String getCatalogName()
	{
		return _catalogName;
	}

	public String[] getColumns()
	{
		return _columns.clone();
	}

	public boolean isDistinct()
	{
		return _distinct;
	}

	public String getWhereClause()
	{
		return _whereClause;
	}

	public OrderBy getOrderBy()
	{
		return _orderBy;
	}
}
