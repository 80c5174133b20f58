// Stand-in for RMA's rma.swing.table.TimeZoneHeaderRenderer (not served): a date-time column's header naming the time
// zone its times are shown in (in place of "%S" in its name, else on a line of its own).
package rma.swing.table;

import java.awt.Component;
import java.util.TimeZone;
import javax.swing.JTable;

import rma.services.ServiceLookup;

public class TimeZoneHeaderRenderer extends MleHeadRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		TimeZone zone = ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone().orElse(TimeZone.getDefault());
		String name = value == null ? "" : value.toString();
		return super.getTableCellRendererComponent(table, name.contains("%S") ? name.replace("%S", zone.getID())
				: name + "\n(" + zone.getID() + ")", isSelected, hasFocus, row, column);
	}
}
