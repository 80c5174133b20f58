/*
 * A form on an OkCancelDialog holding a language name, a translation file path and a program-wide
 * flag. Callers fill it with the setters, show it, and read the getters when their listener hears
 * "OK". The file field is plain text that the browse button fills from a file chooser, so a typed
 * path is taken as it is.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a language's name, its translation file and whether it belongs to the program (all projects) or to the
 * project only. Its listeners get "OK", "CANCEL" or "CLOSED" (see OkCancelDialog).
 */
public class LangauageDescriptionDialog extends OkCancelDialog {

    private final JTextField _name = new JTextField(24);
    private final JTextField _file = new JTextField(24);
    private final JCheckBox _associate = new JCheckBox("Use in all projects");

    public LangauageDescriptionDialog(Window owner, ModalityType modality) {
        super(owner, "", modality);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel("Name:"), gc);
        panel.add(_name, gc);
        // Row 0 holds the name and row 1 the file with its browse button. gridx stays RELATIVE on
        // those rows, so each add goes to the next cell; gridx 1 on row 2 puts the checkbox under
        // the text fields.
        gc.gridy = 1;
        panel.add(new JLabel("File:"), gc);
        panel.add(_file, gc);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
            // The chooser opens at the typed file, or at its default directory when the field is
            // blank, since getResourceFile then returns null.
            JFileChooser chooser = new JFileChooser(getResourceFile());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                setResourceFile(chooser.getSelectedFile());
            }
        });
        panel.add(browse, gc);
        gc.gridy = 2;
        gc.gridx = 1;
        panel.add(_associate, gc);
        setDialogPanel(panel);
    }

    public void setLanguageName(String name) {
        _name.setText(name);
    }

    public String getLanguageName() {
        // Trimmed, so a name made only of spaces comes back empty.
        return _name.getText().trim();
    }

    public void setResourceFile(File file) {
        _file.setText(file != null ? file.getAbsolutePath() : "");
    }

    public File getResourceFile() {
        String path = _file.getText().trim();
        // A blank field means no file, rather than a File for the working directory.
        return path.isEmpty() ? null : new File(path);
    }

    public void setAssociateWithProgram(boolean associate) {
        _associate.setSelected(associate);
    }

    public boolean associateWithProgram() {
        return _associate.isSelected();
    }
}
