// Stand-in for RMA's rma.swing.table.MleHeadRenderer (not served): a column header shown on several lines, one for
// each "\n"-separated part of its name.
package rma.swing.table;

import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MleHeadRenderer extends DefaultTableCellRenderer
{
	public MleHeadRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		String text = value == null ? "" : value.toString();
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, text.contains("\n")
				? "<html><center>" + text.replace("\n", "<br>") + "</center></html>" : text, false, false, row, column);
		if (table != null && table.getTableHeader() != null)
		{
			label.setFont(table.getTableHeader().getFont());
			label.setBackground(table.getTableHeader().getBackground());
		}
		return label;
	}
}
