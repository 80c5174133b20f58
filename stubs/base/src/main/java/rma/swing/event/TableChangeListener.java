// Stand-in for RMA's rma.swing.event.TableChangeListener (not served): told when the user changes a table's data.
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent e);
}
