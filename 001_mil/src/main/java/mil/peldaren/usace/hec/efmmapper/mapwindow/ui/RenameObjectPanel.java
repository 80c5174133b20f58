package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a new name for an object, starting from its present name (its toString).
 *
 * @param <T> the kind of object renamed
 */
public class RenameObjectPanel<T> extends JPanel {

    private final JTextField mNameField = new JTextField(25);
    private T mObject;

    public RenameObjectPanel() {
        super(new GridBagLayout());
        Insets insets = new Insets(5, 5, 5, 5);
        add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(mNameField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    public void setObject(T object) {
        mObject = object;
        mNameField.setText(object != null ? object.toString() : "");
    }

    public T getObject() {
        return mObject;
    }

    public String getObjectName() {
        return mNameField.getText().trim();
    }
}
