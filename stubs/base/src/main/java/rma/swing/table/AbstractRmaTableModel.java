// Stand-in for RMA's rma.swing.table.AbstractRmaTableModel (not served): the base of the project's own table models:
// column names that may hold "%S" for the units of the column's parameter, and the parameter of each column.
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJFrame;

public abstract class AbstractRmaTableModel extends AbstractTableModel
{
	protected String[] m_columnNames = new String[0];
	private int[] _columnParameters = new int[0];

	@Override
	public int getColumnCount()
	{
		return m_columnNames.length;
	}

	/**
	 * @return the column's name, "%S" in it replaced by the units of the column's parameter in the display unit system
	 * (a column without a parameter keeps it: its header renderer fills it, e.g. with a time zone)
	 */
	@Override
	public String getColumnName(int col)
	{
		String name = col < m_columnNames.length ? m_columnNames[col] : super.getColumnName(col);
		return name == null || !name.contains("%S") || getColumnParameter(col) < 0 ? name
				: name.replace("%S", units(getColumnParameter(col)));
	}

	/** @param parameters the parameter id of each column, -1 for none */
	public void setColumnParameters(int[] parameters)
	{
		_columnParameters = parameters.clone();
		fireTableStructureChanged();
	}

	public int getColumnParameter(int col)
	{
		return col < _columnParameters.length ? _columnParameters[col] : -1;
	}

	/** The units of a parameter id, by HEC's parameter table (hec.data.Parameter, when on the class path); "" if none. */
	private static String units(int parameter)
	{
		try
		{
			Object units = Class.forName("hec.data.Parameter").getMethod("getUnitsStringForSystem", int.class, int.class)
					.invoke(null, parameter, RmaJFrame.getUnitSystem());
			return units == null ? "" : units.toString();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return "";
		}
	}
}
