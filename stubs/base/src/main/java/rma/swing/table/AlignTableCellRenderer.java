// Stand-in for RMA's rma.swing.table.AlignTableCellRenderer (not served): a cell renderer with a set alignment.
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class AlignTableCellRenderer extends DefaultTableCellRenderer
{
	/** @param alignment SwingConstants.LEFT, CENTER or RIGHT */
	public AlignTableCellRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}
}
