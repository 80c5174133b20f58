package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.List;

import javax.swing.JTextField;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.function.BandPassFunction;

/**
 * Keeps the cells of a raster layer whose value lies in a range (above the minimum, up to the maximum; a blank bound
 * is open) and makes the others no-data, written as an ArcGrid float file (.flt).
 */
public class RasterCalcValueRangeDialog extends RasterCalculationDialog {

    private final JTextField minField = new JTextField(10);
    private final JTextField maxField = new JTextField(10);

    /**
     * Creates new form RasterCalcValueRangeDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public RasterCalcValueRangeDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal, "Raster Value Range", "range.flt");
        addRow("Minimum (exclusive):", minField);
        addRow("Maximum (inclusive):", maxField);
        addRasterRows();
        setSize(520, 230);
    }

    /**
     * @param project The project.
     * @param mapLayers The raster layers to choose from.
     */
    public void fillForm(Project project, List<MapLayer> mapLayers) {
        fillRasters(project, mapLayers);
    }

    /**
     * Writes the cells of the selected raster within the range to the output file.
     *
     * @return whether it was written.
     */
    @Override
    public boolean apply() {
        StringBuilder errors = new StringBuilder();
        Double min = null;
        Double max = null;
        try {
            min = minField.getText().isBlank() ? null : Double.valueOf(minField.getText().trim());
            max = maxField.getText().isBlank() ? null : Double.valueOf(maxField.getText().trim());
        } catch (NumberFormatException ex) {
            errors.append("The minimum and maximum must be numbers.\n");
        }
        if (min == null && max == null) {
            errors.append("A minimum or a maximum is required.\n");
        } else if (min != null && max != null && min >= max) {
            errors.append("The minimum must be less than the maximum.\n");
        }
        Double low = min;
        Double high = max;
        return calculate(errors, noData -> new BandPassFunction(low, high, noData));
    }
}
