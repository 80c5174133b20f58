/*
 * Builds a two-column form for a new object's name and description, with a red error line beneath
 * them that callers fill through setErrorText. The typed name is read, trimmed, through an
 * override of getName, so the component's own name and the typed name share one accessor; setName
 * writes the field the same way.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for the name and description of a new object (e.g. a map layout); shows an error line when the
 * caller rejects what was typed.
 */
public class NewObjectPanel extends JPanel {

    private final JTextField mNameField = new JTextField(25);
    private final JTextArea mDescriptionArea = new JTextArea(4, 25);
    /**
     * Starts as one space rather than empty so the error row keeps a line's height and the form
     * doesn't grow when an error appears.
     */
    private final JLabel mErrorLabel = new JLabel(" ");

    public NewObjectPanel() {
        super(new GridBagLayout());
        mErrorLabel.setForeground(Color.RED);
        Insets insets = new Insets(5, 5, 5, 5);
        add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(mNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
        // Only the description row has a vertical weight, so any extra height goes to the text
        // area.
        add(new JScrollPane(mDescriptionArea), new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
        add(mErrorLabel, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    /**
     * @return the name typed for the new object
     */
    @Override
    public String getName() {
        // The field is still null while the JPanel constructor runs, before field initializers, so
        // calls made during construction fall back to the component name.
        return mNameField == null ? super.getName() : mNameField.getText().trim();
    }

    public void setName(String name) {
        if (mNameField == null) {
            super.setName(name);
        } else {
            mNameField.setText(name);
        }
    }

    public String getDescription() {
        return mDescriptionArea.getText();
    }

    public void setDescription(String description) {
        mDescriptionArea.setText(description);
    }

    public void setErrorText(String text) {
        // Null or empty text resets the label to the single space that holds its height.
        mErrorLabel.setText(text == null || text.isEmpty() ? " " : text);
    }
}
