package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;

/**
 * The Manage Habitat Suitability Indices dialog: the indices panel with OK, Apply and Cancel. OK and Apply set the
 * edited indices on the project (when every table is valid); Cancel drops the edits.
 */
public class ManageHabitatSuitabilityIndicesDialog extends javax.swing.JDialog {

    private final HabitatSuitabilityIndicesPanel indicesPanel = new HabitatSuitabilityIndicesPanel();

    /**
     * Creates new form ManageHabitatSuitabilityIndicesDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public ManageHabitatSuitabilityIndicesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Habitat Suitability Indices");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(evt -> {
            if (indicesPanel.applyTableChanges()) {
                dispose();
            }
        });
        JButton applyButton = new JButton("Apply");
        applyButton.addActionListener(evt -> indicesPanel.applyTableChanges());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(evt -> dispose());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(indicesPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Shows the indices of the project.
     *
     * @param indices The indices to edit (a list of their own, numbered by the project).
     * @param project The project they are set on.
     */
    public void fillForm(HabitatSuitabilityIndices indices, Project project) {
        indicesPanel.fillPanel(indices, project);
    }
}
