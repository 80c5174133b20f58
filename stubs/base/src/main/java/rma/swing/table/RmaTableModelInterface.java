// Stand-in for RMA's rma.swing.table.RmaTableModelInterface (not served): the row/column editing contract of the
// table models that an RmaJTable shows.
package rma.swing.table;

import java.util.Vector;
import javax.swing.table.TableModel;

public interface RmaTableModelInterface extends TableModel
{
	void addColumn(String columnName);

	void addColumn(String columnName, Vector newData);

	void addRow(Vector newRow);

	void clearAll();

	void deleteRow(int row);

	int getColumnParameter(int col);

	Vector getDataVector();

	int getGmtOffset();

	Vector getRow(int rowNum);

	int getUnitSystem();

	void insertRow(int row, Vector rowData);

	void insertRows(int row, int cnt, Vector rowData);

	void resetRowEnabled();

	void setColEnabled(boolean enabled, int column);

	void setColumnClass(int column, Class type);

	void setColumnNames(String[] columnNames);

	void setColumnNames(Vector columnNames);

	void setColumnParameters(int[] pcodes);

	void setDisplayUnitsSystem(int system);

	void setRowEnabled(boolean enabled, int rowNum);
}
