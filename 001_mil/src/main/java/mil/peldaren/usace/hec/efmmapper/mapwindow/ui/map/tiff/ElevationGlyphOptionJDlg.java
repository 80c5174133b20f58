/*
 * Edits an elevation layer's colour contour in a ColorContourJPanel bound to the given data
 * record. OK and Apply both run apply, which commits the panel's edits, passes the record to the
 * layer selection and repaints the map; OK then also hides the dialog. setGlyphDataRecord can
 * rebind the panel to another record after construction.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.JLayerSelection;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.util.contour.ColorContourJPanel;

/**
 * Options of an elevation layer (DEM, float grid, GeoTIFF): its colour contour, shown over the layer's value
 * range. OK or Apply hands the edited record to the layer selection, which redraws the layer.
 */
public class ElevationGlyphOptionJDlg extends javax.swing.JDialog
{
	private final MapPanel _mapPanel;
	private final ElevationGlyph _glyph;
	private final JLayerSelection _selection;
	private final ColorContourJPanel _ccPanel = new ColorContourJPanel();
	private ElevationGlyphDataRecord _dataRecord;

	public ElevationGlyphOptionJDlg(JFrame parent, boolean modal, MapPanel mapPanel, ElevationGlyph glyph,
			ElevationGlyphDataRecord dataRecord, JLayerSelection selection)
	{
		super(parent, "Elevation Options", modal);
		_mapPanel = mapPanel;
		_glyph = glyph;
		_selection = selection;
		getContentPane().setLayout(new BorderLayout(5, 5));
		// The value range is read from the glyph once, here, and is not refreshed when
		// setGlyphDataRecord gives another record.
		getContentPane().add(new JLabel(String.format("Values %.2f to %.2f", glyph.getMinimumElevation(), glyph.getMaximumElevation())), BorderLayout.NORTH);
		getContentPane().add(_ccPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {apply(); setVisible(false);});
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		// Cancel only hides the dialog; changes already passed on by Apply stay in effect.
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setGlyphDataRecord(dataRecord);
		pack();
	}

	public void setGlyphDataRecord(ElevationGlyphDataRecord dataRecord)
	{
		_dataRecord = dataRecord;
		_ccPanel.setDataRecord(dataRecord);
		_ccPanel.paintScale();
	}

	private void apply()
	{
		// Commits before handing on the record, and repaints last so that the map is drawn with
		// the record the selection now holds.
		_ccPanel.commit();
		_selection.setDataRecord(_dataRecord);
		_mapPanel.paintMap();
	}
}
