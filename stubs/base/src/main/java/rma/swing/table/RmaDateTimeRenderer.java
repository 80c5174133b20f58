// Stand-in for RMA's rma.swing.table.RmaDateTimeRenderer (not served): shows a cell's instant (Instant, Date or millis)
// as date and time, in the time zone the display service sets, or in the zone the table's model reports for its data.
package rma.swing.table;

import java.awt.Component;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import rma.services.ServiceLookup;

public class RmaDateTimeRenderer extends DefaultTableCellRenderer
{
	private final DateTimeFormatter _format;
	private boolean _ignoreTimeZoneAdjustments;
	private boolean _useDataDefinedViewTimeZone;

	/** @param style 0 date only, 1 time only, else date and time */
	public RmaDateTimeRenderer(int style)
	{
		String pattern = style == 0 ? "ddMMMyyyy" : style == 1 ? "HH:mm" : "ddMMMyyyy, HH:mm";
		_format = DateTimeFormatter.ofPattern(pattern, Locale.US);
	}

	/** true: times are shown in UTC, as stored */
	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreTimeZoneAdjustments = ignore;
	}

	/** true: times are shown in the zone the table model's getTimeZone() gives */
	public void setUseDataDefinedViewTimeZone(boolean use)
	{
		_useDataDefinedViewTimeZone = use;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Instant instant = value instanceof Instant ? (Instant) value : value instanceof Date ? ((Date) value).toInstant()
				: value instanceof Long ? Instant.ofEpochMilli((Long) value) : null;
		Object shown = instant == null ? value : _format.format(instant.atZone(zone(table)));
		return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
	}

	private ZoneId zone(JTable table)
	{
		if (_ignoreTimeZoneAdjustments)
		{
			return ZoneId.of("UTC");
		}
		if (_useDataDefinedViewTimeZone && table != null)
		{
			try
			{
				Object tz = table.getModel().getClass().getMethod("getTimeZone").invoke(table.getModel());
				if (tz instanceof TimeZone)
				{
					return ((TimeZone) tz).toZoneId();
				}
			}
			catch (ReflectiveOperationException e)
			{
				// the model reports no zone: the display zone is used
			}
		}
		return ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone().orElse(TimeZone.getDefault()).toZoneId();
	}
}
