// Stand-in for RMA's rma.swing.table.RmaCellRenderer (not served): a table cell renderer.
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class RmaCellRenderer extends DefaultTableCellRenderer
{
}
