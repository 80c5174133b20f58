/*
 * Supplies a text-field table cell editor whose document rejects any insert that would make the
 * cell text fail the column's attribute restrictions. When the table's model is a
 * ShapefileEditorTableModel, getTableCellEditorComponent looks up the column's descriptor in the
 * shapefile schema. It then installs a new FilteredDocument holding that descriptor's restriction
 * filters before loading the cell value. The public editor methods forward to an EditorDelegate,
 * which lets a single click start editing and fires the editor's stop and cancel events.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;

public class StringCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected JTextField _editorComponent = new JTextField();
    protected EditorDelegate _delegate;

    public StringCellEditor() {
        _editorComponent.setHorizontalAlignment(JTextField.LEFT);
        _delegate = new EditorDelegate() {
            public void setValue(Object value) {
                String selected = "";
                if (value != null) {
                    selected = value.toString();
                }
                _editorComponent.setText(selected);
            }

            public Object getCellEditorValue() {
                return _editorComponent.getText();
            }
        };
    }

    public Object getCellEditorValue() {
        return _delegate.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return _delegate.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return _delegate.shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        return _delegate.stopCellEditing();
    }

    public void cancelCellEditing() {
        _delegate.cancelCellEditing();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){


        TableModel model = table.getModel();
        // For other models no document is installed, so the field keeps whatever document it
        // already had.
        if (model instanceof ShapefileEditorTableModel) {
            try {
                SimpleFeatureType schema = ((ShapefileEditorTableModel)model).getSchema();
                // The name comes from the model, whose columns are only names found in the schema,
                // so the lookup finds a descriptor.
                AttributeDescriptor descriptor = schema.getDescriptor(model.getColumnName(column));
                List<Filter> restrictions = descriptor.getType().getRestrictions();
                _editorComponent.setDocument(new FilteredDocument(restrictions));
            } catch (IOException ex) {
                Logger.getLogger(StringCellEditor.class.getName()).log(Level.SEVERE, "Error getting table schema", ex);
            }
        }
        // setText goes through the new document's insertString, so the starting value is checked
        // against the same restrictions and is not shown if it fails them.
        _delegate.setValue(value);
        return _editorComponent;
    }
    /**
     * Holds the editing policy: with clickCountToStart at 1, any mouse click starts editing. The
     * anonymous subclass in the constructor reads and writes the text field instead of the value
     * field.
     */
    public class EditorDelegate implements ActionListener, ItemListener, Serializable {
        int clickCountToStart = 1;
        protected Object value;
        public Object getCellEditorValue() {
            return value;
        }

        public void setValue(Object x) {
            value = x;
        }

        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
            }
            return true;
        }
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }
        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
        }
        
        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }

        /**
         * A changed item ends editing, while actionPerformed does nothing.
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            stopCellEditing();
        }
    }

    /**
     * Document that applies each insert only if the resulting text passes every restriction
     * filter; an empty filter collection accepts all inserts.
     */
    private class FilteredDocument extends PlainDocument {

        private final StringBuilder _workBuff = new StringBuilder();
        private final Collection<Filter> _filters;

        /**
         * Constructor
         *
         * @param filters A Collection of Filters to apply to incoming/updated
         * Strings
         */
        public FilteredDocument(Collection<Filter> filters) {
            super(new StringContent());
            _filters = filters;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
            double d = 0;
            if (str.length() < 1) {
                return;
            }

            // Insert the proposed chars then check against the filter rule.
            _workBuff.setLength(0);
            // The content string includes the document's implied final newline, so the copied text
            // ends with '\n' before the new characters are spliced in. Example: content "ab" with
            // "c" inserted at offset 1 becomes "acb\n".
            _workBuff.append(getContent().getString(0, getContent().length()));
            _workBuff.insert(offs, str);
            // Drop a trailing '\n' before checking the filters.
            if (_workBuff.length() > 0 && _workBuff.charAt(_workBuff.length() - 1) == '\n') {
                _workBuff.setLength(_workBuff.length() - 1);
            }
            String newstr = _workBuff.toString();
            // Any single failing filter rejects the whole insert and leaves the document
            // unchanged.
            for (Filter _filter :_filters) {
                if (!_filter.evaluate(newstr)) {
                    return; 
                }
            }

            super.insertString(offs, str, attributes);
        }  //  public void insertString(int offs, String str, AttributeSet a)
    }
    }
