// Stand-in for RMA's rma.swing.table.GroupableTableHeader (not served): a table header whose columns belong to named
// groups; a column's header shows its group's name above its own.
package rma.swing.table;

import java.util.Enumeration;
import java.util.Vector;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.JTableHeader;

public class GroupableTableHeader extends JTableHeader
{
	private final Vector<ColumnGroup> _groups = new Vector<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
	}

	public void addColumnGroup(ColumnGroup group)
	{
		_groups.add(group);
	}

	/** @return the index-th group added */
	public ColumnGroup getColumnGroup(int index)
	{
		return _groups.get(index);
	}

	/** @return the groups the column belongs to, or null when none */
	public Enumeration<ColumnGroup> getColumnGroups(TableColumn column)
	{
		Vector<ColumnGroup> found = new Vector<>();
		for (ColumnGroup group : _groups)
		{
			if (group.contains(column))
			{
				found.add(group);
			}
		}
		return found.isEmpty() ? null : found.elements();
	}
}
