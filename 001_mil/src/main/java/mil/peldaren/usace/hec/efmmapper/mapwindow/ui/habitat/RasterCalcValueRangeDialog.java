package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.function.BandPassFunction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField;

import rma.swing.list.RmaListModel;

/**
 * Keeps the cells of a raster layer whose value lies in a range (above the minimum, up to the maximum; a blank bound
 * is open) and makes the others no-data, written as an ArcGrid float file (.flt).
 */
public class RasterCalcValueRangeDialog extends javax.swing.JDialog {

    private final JComboBox<MapLayer> rasterCombo = new JComboBox<>();
    private final JTextField minField = new JTextField(10);
    private final JTextField maxField = new JTextField(10);
    private final FileChooserField outputFileChooser = new FileChooserField();
    private final JLabel statusLabel = new JLabel(" ");

    /**
     * Creates new form RasterCalcValueRangeDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public RasterCalcValueRangeDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Raster Value Range");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        JPanel formPanel = new JPanel(new java.awt.GridBagLayout());
        ApplyHSIDialog.addRow(formPanel, 0, "Raster:", rasterCombo);
        ApplyHSIDialog.addRow(formPanel, 1, "Minimum (exclusive):", minField);
        ApplyHSIDialog.addRow(formPanel, 2, "Maximum (inclusive):", maxField);
        ApplyHSIDialog.addRow(formPanel, 3, "Output file (.flt):", outputFileChooser);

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
        setSize(520, 230);
    }

    /**
     * @param project The project.
     * @param mapLayers The raster layers to choose from.
     */
    public void fillForm(Project project, List<MapLayer> mapLayers) {
        rasterCombo.setModel(new RmaListModel<>(false, mapLayers));
        if (!mapLayers.isEmpty()) {
            rasterCombo.setSelectedIndex(0);
        }
        if (project.getFile() != null) {
            outputFileChooser.setText(new File(project.getFile().getParentFile(), "range.flt").getAbsolutePath());
        }
    }

    /**
     * Writes the cells of the selected raster within the range to the output file.
     *
     * @return whether it was written.
     */
    public boolean apply() {
        MapLayer raster = (MapLayer) rasterCombo.getSelectedItem();
        String output = outputFileChooser.getText().trim();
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
        return RasterCalculator.calculate(this, errors, raster, output, statusLabel,
                noData -> new BandPassFunction(low, high, noData));
    }

    public JTextField getMinField() {
        return minField;
    }

    public JTextField getMaxField() {
        return maxField;
    }

    public FileChooserField getOutputFileChooser() {
        return outputFileChooser;
    }
}
