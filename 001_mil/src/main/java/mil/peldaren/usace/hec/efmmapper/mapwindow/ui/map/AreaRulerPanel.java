/*
 * Shows an area in one of six units picked from a combo box, and saves the pick under the "area"
 * key of the user's "ruler" preferences. The constructor fills the units, restores the saved
 * label, and only then adds the listener. After that, a unit change stores the new label and calls
 * setData again with the kept area and units, so the display is converted afresh. Callers push
 * each new measurement through setData.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import java.awt.FlowLayout;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

/**
 * Shows the area measured by the ruler (right click) in the units the user picks, like LinearRulerPanel does for
 * lengths.
 */
public class AreaRulerPanel extends javax.swing.JPanel
{
	/**
	 * _area and _areaUnits keep the last measurement so that a change of unit can convert it
	 * again; setData turns a null area into 0.
	 */
	private Double _area = 0d;
	private Unit<?> _areaUnits = SI.SQUARE_METRE;
	DefaultComboBoxModel<UnitsComboObject> _unitsComboModel = new DefaultComboBoxModel<>();
	private final JTextField _areaField = new JTextField(14);
	private final JComboBox<UnitsComboObject> _unitsComboBox = new JComboBox<>();

	public AreaRulerPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 5));
		_areaField.setEditable(false);
		_areaField.setHorizontalAlignment(SwingConstants.RIGHT);
		_unitsComboModel.addElement(new UnitsComboObject("square feet", NonSI.FOOT.pow(2)));
		// An acre is taken as 43560 square feet, so 4046.8564224 square metres shows as 1.0 acres.
		_unitsComboModel.addElement(new UnitsComboObject("acres", NonSI.FOOT.pow(2).times(43560)));
		_unitsComboModel.addElement(new UnitsComboObject("square miles", NonSI.MILE.pow(2)));
		_unitsComboModel.addElement(new UnitsComboObject("square meters", SI.SQUARE_METRE));
		_unitsComboModel.addElement(new UnitsComboObject("hectares", NonSI.HECTARE));
		_unitsComboModel.addElement(new UnitsComboObject("square kilometers", SI.METRE.times(1000).pow(2)));
		_unitsComboBox.setModel(_unitsComboModel);
		// The saved value is a combo label; when none matches, the selection stays on square feet,
		// which the model selected when that first element was added.
		String units = getUserPreferenceUnits();
		for (int i = 0; i < _unitsComboModel.getSize(); i++) {
			if (_unitsComboModel.getElementAt(i).getLabel().equals(units)) {
				_unitsComboBox.setSelectedIndex(i);
			}
		}
		// Added after the selection is restored, so restoring it neither rewrites the preference
		// nor calls setData.
		_unitsComboBox.addActionListener(e -> {
			Object item = _unitsComboBox.getSelectedItem();
			setUserPreferenceUnits(item != null ? item.toString() : "");
			setData(_area, _areaUnits);
		});
		JButton closeButton = new JButton("Close");
		// Hides the enclosing window rather than disposing it, and does nothing when the panel is
		// in no window.
		closeButton.addActionListener(e -> {
			Window windowForComponent = SwingUtilities.windowForComponent(this);
			if (windowForComponent != null) {
				windowForComponent.setVisible(false);
			}
		});
		add(new JLabel("Area:"));
		add(_areaField);
		add(_unitsComboBox);
		add(closeButton);
	}

	private String getUserPreferenceUnits() {
		Preferences userPreferences = PreferencesManager.getDefault().getUserPreferences("ruler");
		return userPreferences != null ? userPreferences.get("area", "") : "";
	}

	public void setUserPreferenceUnits(String value) {
		Preferences userPreferences = PreferencesManager.getDefault().getUserPreferences("ruler");
		userPreferences.put("area", value != null ? value : "");
	}

	public void setData(Double area, Unit<?> areaUnits) {
		_area = area != null ? area : 0d;
		_areaUnits = areaUnits;
		UnitsComboObject unit = (UnitsComboObject) _unitsComboBox.getSelectedItem();
		UnitConverter converterTo = UnitConverter.IDENTITY;
		if (areaUnits != null) {
			// The raw cast lets a unit of unknown quantity convert to the combo's unit; with null
			// units the area is shown unconverted beside the selected label.
			converterTo = ((Unit) areaUnits).getConverterTo(unit.getUnit());
		}
		// One decimal place: 12345.67 square metres in hectares gives 1.234567 and shows "1.2
		// hectares".
		_areaField.setText(String.format("%.1f %s", converterTo.convert(_area), unit.getLabel()));
	}

	private static class UnitsComboObject
	{
		private final Unit<?> unit;
		private final String label;

		public UnitsComboObject(String label, Unit<?> unit) {
			this.label = label;
			this.unit = unit;
		}

		public Unit<?> getUnit() {
			return unit;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
