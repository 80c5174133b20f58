// Stand-in for HEC's hec.util.TimeWindowExtensionDialog (not served): adds times to a series: a number of intervals
// before its first time and after its last, and (irregular data) times typed to insert. Times typed are in the display
// zone when one is set and given back in the data's zone.
package hec.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import rma.swing.RmaJDialog;

public class TimeWindowExtensionDialog extends RmaJDialog
{
	private final int[] _times;
	private final int _intervalMinutes;
	private final JTextField _prepend = new JTextField("0", 4);
	private final JTextField _append = new JTextField("0", 4);
	private final JTextField _insert = new JTextField(20);
	private final JCheckBox _includeTimes = new JCheckBox("Include times in the table");
	private int _offsetMinutes;
	private boolean _canceled = true;
	private HecTimeArray _prepended;
	private HecTimeArray _appended;
	private HecTimeArray _inserted;

	/**
	 * @param times the series's times (minutes since 31 Dec 1899)
	 * @param irregular whether times may be typed to insert
	 * @param selectedIndex the index of the selected time (the insert field starts with it), -1 for none
	 */
	public TimeWindowExtensionDialog(Frame parent, int[] times, int intervalMinutes, boolean irregular, int selectedIndex)
	{
		super(parent, true);
		setTitle("Add Times");
		_times = times;
		_intervalMinutes = intervalMinutes;
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		if (!irregular)
		{
			fields.add(new JLabel("Intervals before the first time:"));
			fields.add(_prepend);
			fields.add(new JLabel("Intervals after the last time:"));
			fields.add(_append);
		}
		else
		{
			fields.add(new JLabel("Times to insert (\"01Jan2024 0100; ...\"):"));
			fields.add(_insert);
			if (selectedIndex >= 0 && selectedIndex < times.length)
			{
				_insert.setText(new HecTime(times[selectedIndex]).dateAndTime());
			}
		}
		fields.add(_includeTimes);
		getContentPane().add(fields, BorderLayout.CENTER);
		addOkCancelButtons(this::okAction);
		pack();
	}

	public void showIncludeTimesCheckBox(boolean show)
	{
		_includeTimes.setVisible(show);
	}

	/** Times typed are in the display zone; they are given back in the data zone. */
	public void setTimeZone(TimeZone dataTimeZone, TimeZone displayTimeZone)
	{
		long now = System.currentTimeMillis();
		_offsetMinutes = (dataTimeZone.getOffset(now) - displayTimeZone.getOffset(now)) / 60000;
	}

	private void okAction()
	{
		try
		{
			_prepended = intervals(Integer.parseInt(_prepend.getText().trim()), -1);
			_appended = intervals(Integer.parseInt(_append.getText().trim()), 1);
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, "Please enter a whole number of intervals");
			return;
		}
		List<Integer> inserted = new ArrayList<>();
		for (String text : _insert.getText().split(";"))
		{
			if (!text.isBlank())
			{
				HecTime time = new HecTime();
				if (time.set(text) != 0)
				{
					JOptionPane.showMessageDialog(this, "Not a time: " + text);
					return;
				}
				inserted.add(time.value() + _offsetMinutes);
			}
		}
		_inserted = array(inserted);
		_canceled = false;
		setVisible(false);
	}

	/** @return count times, an interval apart, before the first time (direction -1) or after the last (1) */
	private HecTimeArray intervals(int count, int direction)
	{
		List<Integer> times = new ArrayList<>();
		if (_times.length > 0 && _intervalMinutes > 0)
		{
			HecTime time = new HecTime(direction < 0 ? _times[0] : _times[_times.length - 1]);
			for (int i = 0; i < count; i++)
			{
				time.increment(direction, _intervalMinutes);
				times.add(direction < 0 ? 0 : times.size(), time.value());
			}
		}
		return array(times);
	}

	private static HecTimeArray array(List<Integer> times)
	{
		HecTimeArray array = new HecTimeArray();
		array.setSize(times.size());
		for (int i = 0; i < times.size(); i++)
		{
			array.timeArray()[i] = new HecTime(times.get(i));
		}
		return array;
	}

	public boolean canceled()
	{
		return _canceled;
	}

	public boolean isPrepended()
	{
		return _prepended != null && _prepended.timeArray().length > 0;
	}

	public boolean isAppended()
	{
		return _appended != null && _appended.timeArray().length > 0;
	}

	public boolean isInserted()
	{
		return _inserted != null && _inserted.timeArray().length > 0;
	}

	public HecTimeArray getPrependedTimes()
	{
		return _prepended;
	}

	public HecTimeArray getAppendedTimes()
	{
		return _appended;
	}

	public HecTimeArray getInsertedTimes()
	{
		return _inserted;
	}
}
