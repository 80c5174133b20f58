package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * A boolean cell editor that uses a JCheckBox as the editor UI.
 */
public class BooleanCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JComponent _editorComponent;

    protected EditorDelegate _delegate;

    public BooleanCellEditor() {
        // One checkbox is shared by every cell; it is reloaded from the cell value each time
        // editing starts.
        _editorComponent = new JCheckBox();
        ((JCheckBox) _editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
        // The delegate keeps the value in the checkbox, not in its own value field.
        _delegate = new EditorDelegate() {
            // if you are expecting a boolean, assume false if the object isn't
            // a boolean object.
            @Override
            public void setValue(Object value) {
                // Null and any non-Boolean value read as unchecked; a String counts only if it is
                // exactly "true", case-sensitive.
                boolean selected = false;
                if (value instanceof Boolean) {
                    selected = (Boolean) value;
                } else if (value instanceof String) {
                    selected = value.equals("true");
                }
                ((JCheckBox) _editorComponent).setSelected(selected);
            }

            @Override
            public Object getCellEditorValue() {
                // Always returns a Boolean, whatever type the cell held before.
                return ((JCheckBox) _editorComponent).isSelected();
            }
        };
        ((JCheckBox) _editorComponent).addActionListener(_delegate); // this will simulate one click editing.
    }

    // Implementing the CellEditor Interface
    @Override
    public Object getCellEditorValue() {
        return _delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return _delegate.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return _delegate.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return _delegate.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        _delegate.cancelCellEditing();
    }

    // Implementing the TableCellEditor Interface

    /**
     * Implements the <code>TableCellEditor</code> interface.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The value must be loaded before the shared component is returned, or the previous cell's
        // state would show.
        _delegate.setValue(value);
        return _editorComponent;
    }

    /**
     * Holds the cell value and ends editing on checkbox events.
     */
    public class EditorDelegate implements ActionListener, ItemListener, Serializable {

        /**
         * One click is enough to start editing, so a single click both opens and toggles the
         * checkbox.
         */
        int clickCountToStart = 1;
        protected Object value;

        /**
         * Returns the value of this cell.
         *
         * @return the value of this cell
         */
        public Object getCellEditorValue() {
            return value;
        }

        /**
         * Sets the value of this cell.
         *
         * @param value the new value of this cell
         */
        public void setValue(Object value) {
            this.value = value;
        }

        /**
         * Returns true if <code>anEvent</code> is <b>not</b> a MouseEvent.
         * Otherwise, it returns true if the necessary number of clicks have
         * occurred, and returns false otherwise.
         *
         * @param anEvent the event
         * @return true if cell is ready for editing, false otherwise
         * @see #shouldSelectCell
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // Mouse events need at least clickCountToStart clicks; keyboard and other events
                // may always start editing.
                return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
            }
            return true;
        }

        /**
         * Returns true to indicate that the editing cell may be selected.
         *
         * @param anEvent the event
         * @return true
         * @see #isCellEditable
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Returns true to indicate that editing has begun.
         *
         * @param anEvent the event
         */
        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }

        /**
         * Stops editing and returns true to indicate that editing has stopped.
         * This method calls <code>fireEditingStopped</code>.
         *
         * @return true
         */
        public boolean stopCellEditing() {
            // This fires on the enclosing editor, so the table then reads the new value through
            // getCellEditorValue.
            fireEditingStopped();
            return true;
        }

        /**
         * Cancels editing. This method calls <code>fireEditingCanceled</code>.
         */
        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        /**
         * When an action is performed, editing is ended.
         *
         * @param e the action event
         * @see #stopCellEditing
         */
        public void actionPerformed(ActionEvent e) {
            // Routed through the outer editor so that subclass overrides of stopCellEditing apply.
            BooleanCellEditor.this.stopCellEditing();
        }

        /**
         * When an item's state changes, editing is ended.
         *
         * @param e the item event
         * @see #stopCellEditing
         */
        public void itemStateChanged(ItemEvent e) {
            stopCellEditing();
        }
    }
}
