/*
 * Lets a user pick a data time window in one of two modes: absolute begin and end date/time
 * fields, or a relative length plus a unit. A CardLayout swaps between the two input panels as the
 * radio buttons change. Callers fill the fields with the setters, show the dialog, and after it
 * hides read isCanceled and then the getters that match isAbsolute. Each getter returns null when
 * the other mode is selected. OK hides the dialog only after validData accepts the input, while
 * Cancel and Escape hide it with the canceled flag set.
 */
package hec.dataui.tx.awt;

import hec.heclib.util.HecTime;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class TimeWindowJDialog extends JDialog
{
	/**
	 * Runs once when the class loads, before any instance builds its text fields.
	 */
	static
	{	
		RmaJTextField.removeAWTEnterKeyCompatibility();
	}

	private static final String ABSOLUTE = "absolute";
	private static final String RELATIVE = "relative";

	/**
	 * Holds the absolute and relative panels under the card names ABSOLUTE and RELATIVE, which
	 * equal the radio buttons' action commands.
	 */
	JPanel cardPanel;
	JButton cancelButton;
	RmaJCalendarField beginDate, endDate;
	RmaJ24HourTimeField beginTime, endTime;
	RmaJIntegerField relBeginLength;
	RmaJComboBox relBeginUnits;
	JRadioButton relTimeRadio, absTimeRadio;
	/**
	 * Set by the first addNotify, so the inset adjustment and the pack in setVisible each happen
	 * only once per dialog.
	 */
	boolean fComponentsAdjusted = false;
	/**
	 * Only Cancel (clicked directly or through Escape) sets this true, and only a validated OK
	 * resets it, so closing the window any other way leaves the previous value.
	 */
	private boolean _canceled = false;
	/**
	 * Unit choices for the relative length; index 0, "Hour", is the value setRelStartTime resets
	 * to.
	 */
	private String[] relTimeType = { "Hour", "Day", "Month", "Year" };

	/**
	 * Creates new form
	 */
	public TimeWindowJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);

		getContentPane().setLayout(new GridBagLayout());

		// The size is set before setLocation so the centering below works from a 300 by 160 dialog
		// rather than the empty size of a new dialog.
		setSize(300, 160);
		setLocation();
		Insets insets = new Insets(5, 5, 0, 5);

		// top panel

		setTitle("Set New TimeWindow for Data");

		absTimeRadio = new JRadioButton("Absolute Time (UTC)");
		absTimeRadio.setMnemonic('a');
		absTimeRadio.setActionCommand(ABSOLUTE);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(absTimeRadio, gbc);

		relTimeRadio = new JRadioButton("Relative Time");
		relTimeRadio.setMnemonic('r');
		relTimeRadio.setActionCommand(RELATIVE);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(relTimeRadio, gbc);

		// buttons

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(buttonPanel, gbc);

		JButton okButton = new JButton("OK");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.ipadx = 10;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);

		cancelButton = new JButton("Cancel");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(cancelButton, gbc);

		// center panel

		cardPanel = new JPanel(new CardLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// Spans both radio rows, so the active card sits beside the two buttons that choose it.
		gbc.gridheight = 2;
		gbc.gridwidth = 2;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(cardPanel, gbc);

		// absolute panel

		JPanel absTimePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.gridwidth = 4;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// The card name must match absTimeRadio's action command, because the radio listener shows
		// cards by that command.
		cardPanel.add(ABSOLUTE, absTimePanel);

		JLabel label = new JLabel("Date");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		absTimePanel.add(label, gbc);

		label = new JLabel("Time");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		absTimePanel.add(label, gbc);

		label = new JLabel("Begin");
		label.setDisplayedMnemonic('b');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		absTimePanel.add(label, gbc);

		// Starts empty; validData rejects an empty date, so either the user or setAbsStartTime
		// must fill it.
		beginDate = new RmaJCalendarField("DDMMMYYYY", "");
		label.setLabelFor(beginDate);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.ipadx = 65;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		absTimePanel.add(beginDate, gbc);

		beginTime = new RmaJ24HourTimeField();
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.ipadx = 45;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		absTimePanel.add(beginTime, gbc);

		label = new JLabel("End");
		label.setDisplayedMnemonic('e');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		absTimePanel.add(label, gbc);

		endDate = new RmaJCalendarField("DDMMMYYYY", "");
		label.setLabelFor(endDate);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.ipadx = 65;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		absTimePanel.add(endDate, gbc);

		endTime = new RmaJ24HourTimeField();
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.ipadx = 45;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		absTimePanel.add(endTime, gbc);

		// relative panel

		JPanel relTimePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Follows the same naming rule as the absolute card: RELATIVE is also relTimeRadio's
		// action command.
		cardPanel.add(RELATIVE, relTimePanel);

		label = new JLabel("Length");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		relTimePanel.add(label, gbc);

		label = new JLabel("Units");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		relTimePanel.add(label, gbc);

		label = new JLabel("Begin");
		label.setDisplayedMnemonic('b');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		relTimePanel.add(label, gbc);

		relBeginLength = new RmaJIntegerField();
		label.setLabelFor(relBeginLength);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		relTimePanel.add(relBeginLength, gbc);

		relBeginUnits = new RmaJComboBox(relTimeType);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		relTimePanel.add(relBeginUnits, gbc);

		// final add
		ButtonGroup bg = new ButtonGroup();
		// With both radios in one group, and one clicked below, exactly one stays selected, so
		// isAbsolute returning false always means relative mode.
		bg.add(relTimeRadio);
		bg.add(absTimeRadio);

		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object obj = e.getSource();
				if (obj instanceof JRadioButton)
				{
					// A radio whose command is "relative" makes CardLayout.show bring relTimePanel
					// to the front; the command strings double as card names.
					String cmd = ((JRadioButton) obj).getActionCommand();
					((CardLayout) cardPanel.getLayout()).show(cardPanel, cmd);
				}
			}
		};

		relTimeRadio.addActionListener(al);
		absTimeRadio.addActionListener(al);

		// doClick, unlike setSelected, fires the action listener, so this both selects absolute
		// mode and shows the absolute card at start.
		absTimeRadio.doClick();

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// On invalid input, validData has already shown a message and focused the bad
				// field, and the dialog stays open.
				if (validData())
				{
					_canceled = false;
					setVisible(false);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_canceled = true;
				setVisible(false);
			}
		});

		// The Escape binding fires on key release (the third argument is true) from anywhere
		// inside the dialog and goes to escapePressed.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				escapePressed();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Enter, also on release, goes to enterPressed, which clicks whatever button is currently
		// the default.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enterPressed();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Records the size before super.addNotify creates the native peer, because the real window
	 * insets are known only after that. On the first call it grows the window by those insets and
	 * shifts each content-pane child right and down by the left and top insets. Later calls return
	 * early.
	 */
	public void addNotify()
	{
		Dimension d = getSize();
		super.addNotify();

		if (fComponentsAdjusted) return;

		// Adjust components according to the insets

		setSize(getInsets().left + getInsets().right + d.width,
				getInsets().top + getInsets().bottom + d.height);

		Component[] components = getContentPane().getComponents();

		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();

			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}

		fComponentsAdjusted = true;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setLocation()
	{
		Rectangle b = this.getParent().getBounds();
		Rectangle abounds = this.getBounds();

		// Centers on the parent, with a floor of 10. A parent at x=100 and width 800 with a
		// 300-wide dialog gives 100+(800-300)/2=350. A 200-wide parent at x=0 gives -50, which is
		// raised to 10.
		int ix = b.x + (b.width - abounds.width) / 2;
		if (ix < 10) ix = 10;
		int iy = b.y + (b.height - abounds.height) / 2;
		if (iy < 10) iy = 10;

		setLocation(ix, iy);
	}

	/**
	 * The first show packs to preferred sizes. pack triggers addNotify, which sets
	 * fComponentsAdjusted, so later shows keep the current size.
	 */
	public void setVisible(boolean b)
	{
		if (b && !fComponentsAdjusted) pack();
		super.setVisible(b);
	}

	public boolean isAbsolute()
	{
		return absTimeRadio.isSelected();
	}

	/**
	 * Uses doClick so the card switches as well; setSelected alone would leave the shown card
	 * unchanged.
	 */
	public void setAbsolute(boolean b)
	{
		if (b)
			absTimeRadio.doClick();
		else
			relTimeRadio.doClick();
	}

	/**
	 * Builds a new HecTime from the current field text on each call. In relative mode it returns
	 * null instead of reading the absolute fields.
	 */
	public HecTime getAbsEndTime()
	{
		if (isAbsolute())
		{
			return new HecTime(endDate.getText(), endTime.getText());
		}
		
		return null;
	}

	/**
	 * Null clears both fields. Otherwise the date is written using end.date(4), and the time text
	 * has its ':' characters removed by RMAIO.removeChar.
	 */
	public void setAbsEndTime(HecTime end)
	{
		if(end == null)
		{
			endDate.setText("");
			endTime.setText("");
		}
		else
		{
			endDate.setText(end.date(4));
			endTime.setText(RMAIO.removeChar(end.time(), ':'));
		}
	}

	public HecTime getAbsStartTime()
	{
		if (isAbsolute())
		{
			return new HecTime(beginDate.getText(), beginTime.getText());
		}
		return null;
	}

	public void setAbsStartTime(HecTime start)
	{
		if(start == null)
		{
			beginDate.setText("");
			beginTime.setText("");
		}
		else
		{
			beginDate.setText(start.date(4));
			beginTime.setText(RMAIO.removeChar(start.time(), ':'));
		}
	}

	/**
	 * Joins the length text and the selected unit with one space; for example, a length of 3 and
	 * "Day" give "3 Day".
	 */
	public String getRelStartTime()
	{
		if (!isAbsolute())
			return relBeginLength.getText() + " " + relBeginUnits.getSelectedItem();

		return null;
	}

	/**
	 * Splits the string on a space, putting RMAIO.getType's result into the length field and
	 * RMAIO.getParam's result into the unit combo. Null or empty input resets to a blank length
	 * and "Hour".
	 */
	public void setRelStartTime(String start)
	{
		if (start != null && start.length() >= 1)
		{
			String value = RMAIO.getType(start, " ");
			String duration = RMAIO.getParam(start, " ");
			relBeginLength.setText(value);
			relBeginUnits.setSelectedItem(duration);
		}
		else
		{
			relBeginLength.setText("");
			relBeginUnits.setSelectedIndex(0);
		}
	}

	/**
	 * Reports only the first problem it finds. It shows that problem in a message box, focuses the
	 * field, and returns false. The focus step casts the chosen field to JTextField.
	 */
	public boolean validData()
	{
		String msg = null;
		Component component = null;
		if (relTimeRadio.isSelected())
		{
			// Relative mode checks only that some length text was entered.
			if (relBeginLength.getText().length() < 1)
			{
				msg = "Please enter a begin time value";
				component = relBeginLength;
			}
		}
		else
		{
			// Absolute fields are checked in the order begin date, begin time, end date, end time,
			// and each must be valid and non-empty before the next one is looked at.
			if (!beginDate.isValid(false) || !(beginDate.getText().length() >= 1))
			{
				msg = "Please enter a valid begin date";
				component = beginDate;
			}
			else if (!beginTime.isValid(false) || !(beginTime.getText().length() >= 1))
			{
				msg = "Please enter a valid begin time";
				component = beginTime;
			}
			else if (!endDate.isValid(false) || !(endDate.getText().length() >= 1))
			{
				msg = "Please enter a valid end date";
				component = endDate;
			}
			else if (!endTime.isValid(false) || !(endTime.getText().length() >= 1))
			{
				msg = "Please enter a valid end time";
				component = endTime;
			}
			else // check for begin time after end time
			{
				// Both getters are non-null here, because this branch runs only while the absolute
				// radio is selected. greaterThan is strict, so equal begin and end times pass;
				// only a begin after the end fails, and focus then goes to the begin date.
				HecTime start = getAbsStartTime();
				HecTime end = getAbsEndTime();
				if (start.greaterThan(end))
				{
					msg = "Start time can not be after End time";
					component = beginDate;
				}
			}
		}

		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg);
			((JTextField) (component)).requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Clicks the cancel button, since it is not the root pane's default button.
	 */
	protected void escapePressed()
	{
		cancelButton.doClick();
	}

	/**
	 * Clicks the root pane's default button, if there is one.
	 */
	protected void enterPressed()
	{
		JButton b = getRootPane().getDefaultButton();
		if (b != null) b.doClick();
	}
}
