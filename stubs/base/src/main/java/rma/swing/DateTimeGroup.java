// Stand-in for RMA's rma.swing.DateTimeGroup (not served): a date field and a time field read and set together as one
// time.
package rma.swing;

import java.util.TimeZone;
import javax.swing.text.JTextComponent;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

public class DateTimeGroup
{
	private final JTextComponent _dateField;
	private final JTextComponent _timeField;
	private TimeZone _displayTimeZone;

	public DateTimeGroup(JTextComponent dateField, JTextComponent timeField)
	{
		_dateField = dateField;
		_timeField = timeField;
	}

	/** Shows the first of the times (the fields are cleared when there is none). */
	public void setDateTime(HecTimeArray times)
	{
		HecTime time = times.timeArray().length > 0 ? times.timeArray()[0] : null;
		boolean defined = time != null && time.isDefined();
		_dateField.setText(defined ? time.date(4) : "");
		_timeField.setText(defined ? time.time().replace(":", "") : "");
	}

	/** @return the time in the fields, as one element (undefined when they hold no date) */
	public HecTimeArray getDateTime()
	{
		HecTimeArray times = new HecTimeArray();
		times.setSize(1);
		times.timeArray()[0] = new HecTime();
		times.timeArray()[0].set(_dateField.getText(), _timeField.getText());
		return times;
	}

	/** The zone the times are shown in: they are given and read in it. */
	public void setDisplayTimeZone(TimeZone timeZone)
	{
		_displayTimeZone = timeZone;
	}
}
