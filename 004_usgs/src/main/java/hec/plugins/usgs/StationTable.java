/*
 * Table contract for inserting rows, reading and writing cells, committing edits and repainting.
 */
package hec.plugins.usgs;

public interface StationTable
{
	public void insertRow();
	public void setValueAt(Object value, int row, int col);
	public Object getValueAt(int row, int col);
	public int getRowCount();
	public boolean commitEdit(boolean b);
	public void repaint();
}
