// Stand-in for HEC's hec.gfx2d.PageSetupJDialog (not served): a dialog editing print properties: orientation, margins
// (inches), frame and page number; OK keeps the edits, Cancel drops them.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PageSetupJDialog extends JDialog
{
	private static final String[] ORIENTATIONS = {"Landscape", "Portrait"};

	private final JComboBox<String> _orientation = new JComboBox<>(ORIENTATIONS);
	private final JTextField[] _margins = {new JTextField(5), new JTextField(5), new JTextField(5), new JTextField(5)};
	private final JCheckBox _frame = new JCheckBox("Draw frame");
	private final JCheckBox _pageNumber = new JCheckBox("Print date and page number");
	private PrintProperties _printProperties = new PrintProperties();
	private boolean _canceled = true;

	public PageSetupJDialog(Frame owner, boolean modal)
	{
		super(owner, "Page Setup", modal);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("Orientation:"));
		fields.add(_orientation);
		String[] names = {"Left margin (in):", "Right margin (in):", "Top margin (in):", "Bottom margin (in):"};
		for (int i = 0; i < names.length; i++)
		{
			fields.add(new JLabel(names[i]));
			fields.add(_margins[i]);
		}
		fields.add(_frame);
		fields.add(_pageNumber);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okAction());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setPrintProperties(PrintProperties properties)
	{
		_printProperties = new PrintProperties(properties);
		_orientation.setSelectedIndex(properties.getLayout() == PageFormat.PORTRAIT ? 1 : 0);
		Margin m = properties.getMargins();
		double[] values = {m.getLeftMargin(), m.getRightMargin(), m.getTopMargin(), m.getBottomMargin()};
		for (int i = 0; i < values.length; i++)
		{
			_margins[i].setText(Double.toString(values[i]));
		}
		_frame.setSelected(properties.usePlotFrame());
		_pageNumber.setSelected(properties.usePageNumber());
	}

	public PrintProperties getPrintProperties()
	{
		return _printProperties;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	private void okAction()
	{
		double[] values = new double[_margins.length];
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				values[i] = Double.parseDouble(_margins[i].getText().trim());
			}
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, "Margins must be numbers of inches.", "Page Setup", JOptionPane.WARNING_MESSAGE);
			return;
		}
		_printProperties.setLayout(_orientation.getSelectedIndex() == 1 ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		_printProperties.setMargins(new Margin(values[0], values[1], values[2], values[3]));
		_printProperties.setUsePlotFrame(_frame.isSelected());
		_printProperties.setUsePageNumber(_pageNumber.isSelected());
		_canceled = false;
		setVisible(false);
	}
}
