package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.function.PiecewiseLinearFunction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField;

import rma.swing.list.RmaListModel;

/**
 * Applies a habitat suitability index to a raster layer: each cell's value is mapped through the index's curve
 * (linear between its points, its first or last suitability outside them) into a suitability grid written as an
 * ArcGrid float file (.flt) with {@link mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt.ArcFltWriter}.
 */
public class ApplyHSIDialog extends javax.swing.JDialog {

    private final JComboBox<HabitatSuitabilityIndex> indexCombo = new JComboBox<>();
    private final JComboBox<MapLayer> rasterCombo = new JComboBox<>();
    private final FileChooserField outputFileChooser = new FileChooserField();
    private final JLabel statusLabel = new JLabel(" ");
    private Project _project;

    /**
     * Creates new form ApplyHSIDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public ApplyHSIDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Apply Habitat Suitability Index");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        JPanel formPanel = new JPanel(new GridBagLayout());
        addRow(formPanel, 0, "Habitat suitability index:", indexCombo);
        addRow(formPanel, 1, "Raster:", rasterCombo);
        addRow(formPanel, 2, "Output file (.flt):", outputFileChooser);

        JButton applyButton = new JButton("Apply");
        applyButton.addActionListener(evt -> apply());
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(evt -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(statusLabel);
        buttonPanel.add(applyButton);
        buttonPanel.add(closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(520, 200);
    }

    static void addRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 0, 5);
        panel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add(field, constraints);
    }

    /**
     * @param project The project.
     * @param indices The indices to choose from.
     * @param mapLayers The raster layers to choose from.
     */
    public void fillForm(Project project, List<HabitatSuitabilityIndex> indices, List<MapLayer> mapLayers) {
        _project = project;
        indexCombo.setModel(new RmaListModel<>(false, indices));
        rasterCombo.setModel(new RmaListModel<>(false, mapLayers));
        if (!indices.isEmpty()) {
            indexCombo.setSelectedIndex(0);
        }
        if (!mapLayers.isEmpty()) {
            rasterCombo.setSelectedIndex(0);
        }
        if (project.getFile() != null) {
            outputFileChooser.setText(new File(project.getFile().getParentFile(), "suitability.flt").getAbsolutePath());
        }
    }

    /**
     * Writes the suitability grid of the selected index and raster to the output file.
     *
     * @return whether it was written.
     */
    public boolean apply() {
        HabitatSuitabilityIndex index = (HabitatSuitabilityIndex) indexCombo.getSelectedItem();
        MapLayer raster = (MapLayer) rasterCombo.getSelectedItem();
        String output = outputFileChooser.getText().trim();
        StringBuilder errors = new StringBuilder();
        if (index == null) {
            errors.append("A habitat suitability index must be selected.\n");
        } else if (index.getIndices().isEmpty()) {
            errors.append("The habitat suitability index has no values.\n");
        }
        return RasterCalculator.calculate(this, errors, raster, output, statusLabel, noData -> {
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

    public FileChooserField getOutputFileChooser() {
        return outputFileChooser;
    }

    public JComboBox<HabitatSuitabilityIndex> getIndexCombo() {
        return indexCombo;
    }

    public JComboBox<MapLayer> getRasterCombo() {
        return rasterCombo;
    }
}
