// Stand-in for RMA's rma.util.contour.ColorContourJPanel (not served): edits the value range of an elevation
// record's colour contour and paints its colour scale.
package rma.util.contour;

import hec.map.ElevationGlyphDataRecord;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.ColorContour;

public class ColorContourJPanel extends JPanel
{
	private final JTextField _min = new JTextField(8);
	private final JTextField _max = new JTextField(8);
	private ElevationGlyphDataRecord _record;
	private final JComponent _scale = new JComponent()
	{
		@Override
		protected void paintComponent(Graphics g)
		{
			if (_record == null)
				return;
			ColorContour cc = _record.getColorContour();
			for (int x = 0; x < getWidth(); x++)
			{
				g.setColor(cc.getColor(cc.getMinValue() + (cc.getMaxValue() - cc.getMinValue()) * x / Math.max(getWidth() - 1, 1)));
				g.drawLine(x, 0, x, getHeight());
			}
		}
	};

	public ColorContourJPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_scale.setPreferredSize(new Dimension(120, 16));
		add(new JLabel("Min:"));
		add(_min);
		add(new JLabel("Max:"));
		add(_max);
		add(_scale);
	}

	public void setDataRecord(ElevationGlyphDataRecord record)
	{
		_record = record;
		if (record != null)
		{
			_min.setText(Double.toString(record.getColorContour().getMinValue()));
			_max.setText(Double.toString(record.getColorContour().getMaxValue()));
		}
	}

	public void paintScale()
	{
		_scale.repaint();
	}

	/** Puts the typed range into the record's contour. */
	public void commit()
	{
		if (_record == null)
			return;
		_record.getColorContour().setMinValue(Double.parseDouble(_min.getText().trim()));
		_record.getColorContour().setMaxValue(Double.parseDouble(_max.getText().trim()));
		_record.setChanged();
		paintScale();
	}
}
