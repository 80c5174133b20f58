// Stand-in for RMA's rma.swing.table.GroupableTableHeader (not served): a table header whose columns belong to named
// groups; a group's name is drawn once above the headers of its columns.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends JTableHeader
{
	private final Vector<ColumnGroup> _groups = new Vector<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		setUI(new GroupUI());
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

	/** Draws the row of group names above the column headers of the grouped columns. */
	private final class GroupUI extends BasicTableHeaderUI
	{
		private Component cell(Object value, int column)
		{
			TableColumn tc = column < 0 ? null : getColumnModel().getColumn(column);
			TableCellRenderer renderer = tc != null && tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : getDefaultRenderer();
			return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, Math.max(column, 0));
		}

		private int groupHeight()
		{
			return _groups == null || _groups.isEmpty() ? 0 : cell(" ", -1).getPreferredSize().height;
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			int height = 0;
			int width = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			{
				TableColumn tc = getColumnModel().getColumn(i);
				height = Math.max(height, cell(tc.getHeaderValue(), i).getPreferredSize().height);
				width += tc.getPreferredWidth();
			}
			return new Dimension(width, height + groupHeight());
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			int groupHeight = groupHeight();
			Set<ColumnGroup> drawn = new HashSet<>();
			int x = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			{
				TableColumn tc = getColumnModel().getColumn(i);
				Enumeration<ColumnGroup> groups = getColumnGroups(tc);
				ColumnGroup group = groups == null ? null : groups.nextElement();
				if (group != null && drawn.add(group))
				{
					int span = 0;
					for (int j = i; j < getColumnModel().getColumnCount() && group.contains(getColumnModel().getColumn(j)); j++)
					{
						span += getColumnModel().getColumn(j).getWidth();
					}
					paint(g, cell(group.getHeaderValue(), -1), new Rectangle(x, 0, span, groupHeight));
				}
				int top = group == null ? 0 : groupHeight;
				paint(g, cell(tc.getHeaderValue(), i), new Rectangle(x, top, tc.getWidth(), getHeight() - top));
				x += tc.getWidth();
			}
		}

		private void paint(Graphics g, Component cell, Rectangle r)
		{
			rendererPane.paintComponent(g, cell, header, r.x, r.y, r.width, r.height, true);
		}
	}
}
