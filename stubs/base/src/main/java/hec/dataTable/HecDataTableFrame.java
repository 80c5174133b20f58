// Stand-in for HEC's hec.dataTable.HecDataTableFrame (not served): a window tabulating time series, a row for each
// time any of them has and a column for each series's values.
package hec.dataTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import rma.util.RMAConst;

public class HecDataTableFrame extends JFrame
{
	private final JLabel _title = new JLabel("", SwingConstants.CENTER);
	private final DefaultTableModel _model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return _editable && column > 0;
		}
	};
	private final JTable _table = new JTable(_model);
	private boolean _editable = true;

	public HecDataTableFrame(Frame parent)
	{
		super("Tabulate");
		getContentPane().add(_title, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		setSize(600, 500);
	}

	/**
	 * Tabulates the series: the first column their times, then a column of values for each (blank where a series has
	 * no value at a time, or a missing one).
	 * @return 0 when tabulated, -1 when there is nothing to show
	 */
	public int setData(List<TimeSeriesContainer> containers)
	{
		if (containers == null || containers.isEmpty())
		{
			return -1;
		}
		TreeMap<Integer, Object[]> rows = new TreeMap<>();
		Vector<String> names = new Vector<>();
		names.add("Date / Time");
		for (int c = 0; c < containers.size(); c++)
		{
			TimeSeriesContainer tsc = containers.get(c);
			names.add(tsc.fullName + (tsc.units == null || tsc.units.isEmpty() ? "" : " (" + tsc.units + ")"));
			for (int i = 0; i < tsc.numberValues; i++)
			{
				Object[] row = rows.computeIfAbsent(tsc.times[i], t -> new Object[containers.size() + 1]);
				row[c + 1] = RMAConst.isValidValue(tsc.values[i]) ? tsc.values[i] : null;
			}
		}
		_model.setColumnIdentifiers(names);
		_model.setRowCount(0);
		for (var row : rows.entrySet())
		{
			row.getValue()[0] = new HecTime(row.getKey()).dateAndTime();
			_model.addRow(row.getValue());
		}
		return 0;
	}

	/** The line shown above the table (the time zone of its times). */
	public void setTableTitleText(String text)
	{
		_title.setText(text);
	}

	public void allowEditing(boolean editable)
	{
		_editable = editable;
	}
}
