package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.function.PiecewiseLinearFunction;

import rma.swing.list.RmaListModel;

/**
 * Applies a habitat suitability index to a raster layer: each cell's value is mapped through the index's curve
 * (linear between its points, its first or last suitability outside them) into a suitability grid written as an
 * ArcGrid float file (.flt) with {@link mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt.ArcFltWriter}.
 */
public class ApplyHSIDialog extends RasterCalculationDialog {

    private final JComboBox<HabitatSuitabilityIndex> indexCombo = new JComboBox<>();

    /**
     * Creates new form ApplyHSIDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public ApplyHSIDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal, "Apply Habitat Suitability Index", "suitability.flt");
        addRow("Habitat suitability index:", indexCombo);
        addRasterRows();
        setSize(520, 200);
    }

    /**
     * @param project The project.
     * @param indices The indices to choose from.
     * @param mapLayers The raster layers to choose from.
     */
    public void fillForm(Project project, List<HabitatSuitabilityIndex> indices, List<MapLayer> mapLayers) {
        indexCombo.setModel(new RmaListModel<>(false, indices));
        if (!indices.isEmpty()) {
            indexCombo.setSelectedIndex(0);
        }
        fillRasters(project, mapLayers);
    }

    /**
     * Writes the suitability grid of the selected index and raster to the output file.
     *
     * @return whether it was written.
     */
    @Override
    public boolean apply() {
        HabitatSuitabilityIndex index = (HabitatSuitabilityIndex) indexCombo.getSelectedItem();
        StringBuilder errors = new StringBuilder();
        if (index == null) {
            errors.append("A habitat suitability index must be selected.\n");
        } else if (index.getIndices().isEmpty()) {
            errors.append("The habitat suitability index has no values.\n");
        }
        return calculate(errors, noData -> {
            double[] variables = new double[index.getIndices().size()];
            double[] suitabilities = new double[variables.length];
            int i = 0;
            for (Map.Entry<Double, Double> entry : index.getIndices().entrySet()) {
                variables[i] = entry.getKey();
                suitabilities[i++] = entry.getValue();
            }
            return new PiecewiseLinearFunction(variables, suitabilities, noData);
        });
    }
}
