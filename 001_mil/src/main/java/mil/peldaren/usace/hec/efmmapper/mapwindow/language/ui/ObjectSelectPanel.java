/*
 * A left-aligned label and combo box. setData replaces the label text and all items, and
 * getSelectedItem returns the current choice cast back to the item type, or null when the list is
 * empty.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A labelled choice of one object out of a list.
 */
public class ObjectSelectPanel<T> extends JPanel {

    private final JLabel _label = new JLabel();
    private final JComboBox<T> _choice = new JComboBox<>();

    public ObjectSelectPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(_label);
        add(_choice);
    }

    public void setData(String label, T[] objects) {
        _label.setText(label);
        _choice.removeAllItems();
        for (T o : objects) {
            _choice.addItem(o);
        }
    }

    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        // The unchecked cast holds while items come only through setData and the combo box is not
        // editable.
        return (T) _choice.getSelectedItem();
    }
}
