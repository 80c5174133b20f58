package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField;

import rma.swing.list.RmaListModel;

/**
 * A dialog making a float grid from a raster layer: the raster, the fields of the calculation, the output file, and
 * Apply (the file written is named beside the buttons) and Close.
 */
abstract class RasterCalculationDialog extends javax.swing.JDialog {

    private final JComboBox<MapLayer> rasterCombo = new JComboBox<>();
    private final FileChooserField outputFileChooser = new FileChooserField();
    private final JLabel statusLabel = new JLabel(" ");
    private final JPanel formPanel = new JPanel(new GridBagLayout());
    private final String defaultOutputName;

    RasterCalculationDialog(java.awt.Frame parent, boolean modal, String title, String defaultOutputName) {
        super(parent, modal);
        this.defaultOutputName = defaultOutputName;
        setTitle(title);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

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
    }

    /** Adds a labelled field below the others. */
    void addRow(String label, JComponent field) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = formPanel.getComponentCount() / 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 0, 5);
        formPanel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        formPanel.add(field, constraints);
    }

    /** Adds the raster and output file rows. */
    void addRasterRows() {
        addRow("Raster:", rasterCombo);
        addRow("Output file (.flt):", outputFileChooser);
    }

    /** Lists the rasters, the first selected; the output goes beside the project file. */
    void fillRasters(Project project, List<MapLayer> mapLayers) {
        rasterCombo.setModel(new RmaListModel<>(false, mapLayers));
        if (!mapLayers.isEmpty()) {
            rasterCombo.setSelectedIndex(0);
        }
        if (project.getFile() != null) {
            outputFileChooser.setText(new File(project.getFile().getParentFile(), defaultOutputName).getAbsolutePath());
        }
    }

    /**
     * Writes the grid of the selected raster through the function, when no error was found.
     *
     * @return whether it was written.
     */
    boolean calculate(StringBuilder errors, Function<Double, Function<Double, Double>> function) {
        return RasterCalculator.calculate(this, errors, (MapLayer) rasterCombo.getSelectedItem(),
                outputFileChooser.getText().trim(), statusLabel, function);
    }

    /**
     * Writes the grid to the output file.
     *
     * @return whether it was written.
     */
    public abstract boolean apply();
}
