// Stand-in for RMA's rma.swing.table.RmaJTableFillDialog (not served): asks how to fill a table's selected cells
// (linear, repeat, to end, add a constant, multiply by a factor) and has the table do it.
package rma.swing.table;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class RmaJTableFillDialog extends RmaJDialog
{
	private final RmaJTable _table;
	private final ButtonGroup _group = new ButtonGroup();
	private final JRadioButton _linear = new JRadioButton("Linear", true);
	private final JRadioButton _repeat = new JRadioButton("Repeat");
	private final JRadioButton _toEnd = new JRadioButton("Fill to End");
	private final JRadioButton _constant = new JRadioButton("Add Constant");
	private final JRadioButton _factor = new JRadioButton("Multiply by Factor");
	private final JTextField _value = new JTextField(8);

	public RmaJTableFillDialog(Dialog parent, RmaJTable table)
	{
		super(parent, "Fill", true);
		_table = table;
		init();
	}

	public RmaJTableFillDialog(Frame parent, RmaJTable table)
	{
		super(parent, true);
		setTitle("Fill");
		_table = table;
		init();
	}

	private void init()
	{
		getContentPane().add(buildControls(), BorderLayout.CENTER);
		addOkCancelButtons(() -> {
			if (fillTable())
			{
				setVisible(false);
			}
		});
		pack();
	}

	/** @return the panel of fill choices; subclasses add their own to it and to getButtonGroup() */
	protected JPanel buildControls()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		for (JRadioButton button : new JRadioButton[] {_linear, _repeat, _toEnd, _constant, _factor})
		{
			_group.add(button);
			panel.add(button, gbc);
		}
		panel.add(_value, gbc);
		return panel;
	}

	protected ButtonGroup getButtonGroup()
	{
		return _group;
	}

	/** Has the table fill its selection the chosen way. @return false when the value typed is no number */
	protected boolean fillTable()
	{
		if (_linear.isSelected())
		{
			_table.linearFill();
		}
		else if (_repeat.isSelected())
		{
			_table.repeatFill();
		}
		else if (_toEnd.isSelected())
		{
			_table.fillToEnd();
		}
		else
		{
			double value;
			try
			{
				value = Double.parseDouble(_value.getText().trim());
			}
			catch (NumberFormatException e)
			{
				return false;
			}
			if (_constant.isSelected())
			{
				_table.constantFill(value);
			}
			else
			{
				_table.factorFill(value);
			}
		}
		return true;
	}
}
