// Stand-in for HEC's hec.util.TimeWindowDialog (not served): sets a time window, either absolute (start and end date
// and time) or a look-back (a number of hours or days up to now, in the dialog's time zone). OK keeps it in the
// preferences given ("startTime", "endTime", "RetainSetting", "timeWindowType", "lookBack") and tells the observers
// with the ActionEvent "timesUpdated".
package hec.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import rma.swing.RmaJDialog;

public class TimeWindowDialog extends RmaJDialog
{
	/** selection types: an absolute window, or a look-back to now */
	public static final int ABSOLUTE = 1;
	public static final int LOOK_BACK = 2;

	private final Preferences _preferences;
	private final boolean _showApplyToAll;
	private final ObservableClass _observable = new ObservableClass();
	private final JRadioButton _absolute = new JRadioButton("Start and end");
	private final JRadioButton _lookBack = new JRadioButton("Look back to now");
	private final JTextField _startDate = new JTextField(9);
	private final JTextField _startTime = new JTextField(5);
	private final JTextField _endDate = new JTextField(9);
	private final JTextField _endTime = new JTextField(5);
	private final JTextField _lookBackCount = new JTextField("1", 4);
	private final JComboBox<String> _lookBackUnits = new JComboBox<>(new String[] {"Hours", "Days"});
	private final JLabel _zoneLabel = new JLabel();
	private final JCheckBox _applyToAll = new JCheckBox("Apply to all");
	protected JCheckBox _retainSettings;
	private final JPanel _options = new JPanel(new java.awt.GridBagLayout());
	private TimeZone _timeZone = TimeZone.getDefault();
	private final HecTime _start = new HecTime();
	private final HecTime _end = new HecTime();

	/**
	 * @param modal whether the dialog blocks its owner while shown
	 * @param showApplyToAll whether an "Apply to all" check box is shown
	 */
	public TimeWindowDialog(Frame parent, String title, Preferences preferences, boolean modal, boolean showApplyToAll)
	{
		super(parent, modal);
		setTitle(title);
		_preferences = preferences;
		_showApplyToAll = showApplyToAll;
		init();
	}

	/** Builds the dialog; subclasses may choose the selection type after it. */
	protected void init()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(_absolute);
		group.add(_lookBack);
		JPanel absolute = new JPanel(new GridLayout(2, 3, 5, 5));
		absolute.add(new JLabel("Start date / time:"));
		absolute.add(_startDate);
		absolute.add(_startTime);
		absolute.add(new JLabel("End date / time:"));
		absolute.add(_endDate);
		absolute.add(_endTime);
		JPanel lookBack = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lookBack.add(_lookBackCount);
		lookBack.add(_lookBackUnits);
		addOption(_absolute);
		addOption(absolute);
		addOption(_lookBack);
		addOption(lookBack);
		addOption(_zoneLabel);
		if (_showApplyToAll)
		{
			addOption(_applyToAll);
		}
		buildRetainSettings();
		getContentPane().add(_options, BorderLayout.CENTER);
		addOkCancelButtons(this::okAction);

		String type = _preferences == null ? "" : _preferences.get("timeWindowType", "");
		setSelectionType(String.valueOf(LOOK_BACK).equals(type) ? LOOK_BACK : ABSOLUTE, true);
		if (_preferences != null)
		{
			setText(_startDate, _startTime, new HecTime(_preferences.get("startTime", "")));
			setText(_endDate, _endTime, new HecTime(_preferences.get("endTime", "")));
			String[] back = _preferences.get("lookBack", "1 Days").split(" ");
			_lookBackCount.setText(back[0]);
			_lookBackUnits.setSelectedItem(back.length > 1 ? back[1] : "Days");
		}
		setTimeZone(_timeZone);
		pack();
	}

	/** Adds a line to the dialog's options, left-aligned under the others. */
	private void addOption(java.awt.Component option)
	{
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(2, 5, 2, 5);
		_options.add(option, gbc);
	}

	/** Adds the "Retain settings" check box; a subclass that does not keep the window between sessions leaves it out. */
	protected void buildRetainSettings()
	{
		_retainSettings = new JCheckBox("Retain settings", _preferences != null && _preferences.getBoolean("RetainSetting", false));
		addOption(_retainSettings);
	}

	/** @param type ABSOLUTE or LOOK_BACK; @param selected whether that choice is selected */
	public void setSelectionType(int type, boolean selected)
	{
		(type == LOOK_BACK ? _lookBack : _absolute).setSelected(selected);
	}

	/** The zone the times typed, and "now", are in. */
	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
		_zoneLabel.setText("Time zone: " + timeZone.getID());
	}

	public void addObserver(Observer observer)
	{
		_observable.addObserver(observer);
	}

	/** Hands back the window last set with OK, and whether it applies to all. */
	public void getTimeWindow(HecTime start, HecTime end, booleanContainer applyToAll)
	{
		start.set(_start);
		end.set(_end);
		applyToAll.b = _showApplyToAll && _applyToAll.isSelected();
	}

	/**
	 * Gives the window the preferences keep: a look-back is counted back from now (in the default time zone); an
	 * absolute window is the start and end given (read from "startTime" and "endTime").
	 */
	public static void getTimeWindow(HecTime start, HecTime end, Preferences preferences)
	{
		if (String.valueOf(LOOK_BACK).equals(preferences.get("timeWindowType", "")))
		{
			lookBack(preferences.get("lookBack", "1 Days"), TimeZone.getDefault(), start, end);
		}
	}

	/** Sets end to now in the zone, and start the look-back ("3 Days", "12 Hours") before it. @return false when unreadable */
	private static boolean lookBack(String lookBack, TimeZone zone, HecTime start, HecTime end)
	{
		String[] words = lookBack.trim().split("\\s+");
		int count;
		try
		{
			count = Integer.parseInt(words[0]);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		int minutesPer = words.length > 1 && words[1].startsWith("Hour") ? 60 : 1440;
		int now = (int) ChronoUnit.MINUTES.between(LocalDateTime.of(1899, 12, 31, 0, 0), LocalDateTime.now(zone.toZoneId()));
		end.set(now);
		start.set(now - count * minutesPer);
		return true;
	}

	private static void setText(JTextField date, JTextField time, HecTime hecTime)
	{
		date.setText(hecTime.isDefined() ? hecTime.date(4) : "");
		time.setText(hecTime.isDefined() ? hecTime.time().replace(":", "") : "");
	}

	/** Reads the window chosen; a bad one is reported and the dialog stays open. */
	protected void okAction()
	{
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		String lookBack = _lookBackCount.getText().trim() + " " + _lookBackUnits.getSelectedItem();
		if (_lookBack.isSelected())
		{
			if (!lookBack(lookBack, _timeZone, start, end))
			{
				JOptionPane.showMessageDialog(this, "Please enter a whole number of " + _lookBackUnits.getSelectedItem());
				return;
			}
		}
		else if (start.set(_startDate.getText(), _startTime.getText()) != 0 || end.set(_endDate.getText(), _endTime.getText()) != 0)
		{
			JOptionPane.showMessageDialog(this, "Please enter dates like 01Jan2024 and times like 0100");
			return;
		}
		else if (start.greaterThan(end))
		{
			JOptionPane.showMessageDialog(this, "Start time can not be after End time");
			return;
		}
		_start.set(start);
		_end.set(end);
		if (_preferences != null)
		{
			_preferences.put("startTime", start.dateAndTime());
			_preferences.put("endTime", end.dateAndTime());
			_preferences.put("timeWindowType", String.valueOf(_lookBack.isSelected() ? LOOK_BACK : ABSOLUTE));
			_preferences.put("lookBack", lookBack);
			_preferences.putBoolean("RetainSetting", _retainSettings != null && _retainSettings.isSelected());
		}
		setVisible(false);
		_observable.notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated"));
	}
}
