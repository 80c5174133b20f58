// Stand-in for RMA's rma.swing.table.AbstractRmaTableModel (not served): the base of the project's own table models.
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractRmaTableModel extends AbstractTableModel
{
}
